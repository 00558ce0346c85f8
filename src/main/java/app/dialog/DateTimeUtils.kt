package app.dialog

import android.util.Log
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * A single instance shares these SimpleDateFormat objects, which are not thread-safe, so calls are
 * expected one at a time.
 */
class DateTimeUtils private constructor() {

    companion object {
        // Singleton instance
        @Volatile
        private var instance: DateTimeUtils? = DateTimeUtils()

        // Get the singleton instance of the DateTimeUtils class
        @Synchronized
        fun getInstance(): DateTimeUtils {
            // The instance is created when the class loads and is never reassigned.
            return instance!!
        }
    }

    // SimpleDateFormat instances for parsing and formatting dates
    // Locale.US keeps the digits ASCII whatever the device language, as the server reads them.
    private val localMillisFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    private val utcSecondsFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    private val utcMillisFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    // Calendar instance created at construction
    private var calendar: Calendar

    /**
     * Only the two UTC formatters are switched to UTC. localMillisFormat keeps the device time
     * zone.
     */
    init {
        // Set the time zone for the UTC formatters to UTC
        utcSecondsFormat.timeZone = TimeZone.getTimeZone("UTC")
        utcMillisFormat.timeZone = TimeZone.getTimeZone("UTC")
        calendar = Calendar.getInstance()
    }

    // Method to format Calendar instance with "\n" separator
    private fun formatCalendarWithNewline(calendar: Calendar): String {
        // Calendar.MONTH is zero-based, hence the +1. The output is year-MM-dd, then a newline,
        // then HH:mm:ss.
        return "${calendar.get(Calendar.YEAR)}-${padTwoDigits(
            calendar.get(Calendar.MONTH) + 1
        ) }" + "-${padTwoDigits(
            calendar.get(Calendar.DAY_OF_MONTH)
        ) }" + "\n${padTwoDigits(
            calendar.get(Calendar.HOUR_OF_DAY)
        ) }:" + "${padTwoDigits(
            calendar.get(
                Calendar.MINUTE
            )
        ) }:" +
                "${padTwoDigits(
                    calendar.get(Calendar.SECOND)
                ) }"
    }

    // Method to pad milliseconds with leading zeros to ensure three digits
    fun padMillis(millis: Int): String {
        // Pads to three digits: 7 gives "007", 45 gives "045", and 123 is unchanged.
        return if (millis < 10) {
            "00$millis"
        } else if (millis < 100) {
            "0$millis"
        }
        else {
            millis.toString()
        }
    }

    // Method to pad two-digit numbers with leading zeros
    fun padTwoDigits(number: Int): String {
        // Pads to two digits: 5 gives "05" and 12 stays "12". Values of 100 or more are returned
        // unpadded.
        return if (number > 9)
            "$number"
        else
            "0$number"
    }

    // Method to parse a datetime string in UTC (second format) and return a Calendar instance
    fun parseToCalendar(timeStamp: String): Calendar {
        val calendar = Calendar.getInstance()
        try {
            // The string is read as UTC. If it fails to parse, the calendar keeps the current
            // time.
            val date = utcSecondsFormat.parse(timeStamp)
            calendar.time = date!!
            // Changing the zone after setting the time keeps the same instant, so later get()
            // calls return local-time fields.
            calendar.timeZone = TimeZone.getDefault()
        }
        catch (e: ParseException) {
            // If parsing fails, the current time is returned
        }
        return calendar
    }

    // Method to convert a UTC datetime string to the local time zone
    fun convertUtcToLocal(utcTimeStamp: String): String {
        try {
            // Create a Calendar instance with the UTC time zone
            val utcCalendar = Calendar.getInstance()
            utcCalendar.timeZone = TimeZone.getTimeZone("UTC")

            // Parse the UTC datetime string and set it to the UTC Calendar instance
            val utcDate = utcSecondsFormat.parse(utcTimeStamp.replace("T".toRegex(), " "))
            // Every "T" is replaced by a space first, so ISO "T"-separated input parses.
            // parse(String) ignores text after the pattern, so a trailing "Z" is accepted here.
            utcCalendar.time = utcDate!!

            // Convert the UTC Calendar instance to the local time zone
            utcCalendar.timeZone = TimeZone.getDefault()

            // Format the localized Calendar instance with formatCalendarWithNewline
            return formatCalendarWithNewline(
                utcCalendar
            )
        }
        catch (e: ParseException) {
            // If parsing or conversion fails, return the original UTC datetime string
            return utcTimeStamp
        }
    }

    // Method to format a UTC datetime string in the local time zone with optional truncation to a specified precision level
    fun formatUtcWithPrecision(utcTimeStamp: String, precision: Int?): String {
        var localizedDateTime: String
        try {
            // Create a Calendar instance with the UTC time zone
            val utcCalendar = Calendar.getInstance()
            utcCalendar.timeZone = TimeZone.getTimeZone("UTC")

            // Parse the UTC datetime string and set it to the UTC Calendar instance
            val parsedUtcDate: Date
            // "yyyy-MM-dd HH:mm:ss" is 19 characters, so anything longer takes the millis pattern.
            // A seconds value ending in "Z" (20 characters) therefore fails and is returned
            // unchanged. SSS reads ".5" as 5 ms, not 500.
            if (utcTimeStamp.length > 19) {
                parsedUtcDate =
                    utcMillisFormat.parse(utcTimeStamp.replace("T".toRegex(), " "))!!
            }
            else {
                parsedUtcDate =
                    utcSecondsFormat.parse(utcTimeStamp.replace("T".toRegex(), " "))!!
            }
            utcCalendar.time = parsedUtcDate

            // Convert the UTC Calendar instance to the local time zone
            utcCalendar.timeZone = TimeZone.getDefault()

            // Format the localized Calendar instance with a newline character between the date and time
            localizedDateTime = "${utcCalendar.get(
                Calendar.YEAR
            )}-${padTwoDigits(
                utcCalendar.get(Calendar.MONTH) + 1
            )}" + "-${padTwoDigits(
                utcCalendar.get(Calendar.DAY_OF_MONTH)
            )}" + "\n" +
                    "${padTwoDigits(
                        utcCalendar.get(Calendar.HOUR_OF_DAY)
                    )}:" + "${padTwoDigits(
                        utcCalendar.get(Calendar.MINUTE)
                    )}:" + "${padTwoDigits(
                        utcCalendar.get(Calendar.SECOND)
                    )}"

            // Apply truncation based on the specified precision
            if (precision == 3) {
                // Precision 3 appends all three millisecond digits, while 2 and 1 cut the padded
                // value: 47 ms becomes "047", then ".04" or ".0". Any other precision, including
                // null, stops at seconds.
                localizedDateTime =
                    "$localizedDateTime.${padMillis(
                        utcCalendar.get(Calendar.MILLISECOND)
                    )}"
            }
            else if (precision == 2) {
                localizedDateTime =
                    "$localizedDateTime.${padMillis(
                        utcCalendar.get(
                                Calendar.MILLISECOND
                        )
                    ).substring(0,2)}"
            } else if (precision == 1) {
                localizedDateTime =
                    "$localizedDateTime.${padMillis(
                        utcCalendar.get(
                                Calendar.MILLISECOND
                        )
                    )[0]}"
            }
        }
        catch (e: ParseException) {
            // If parsing or conversion fails, return the original UTC datetime string
            return utcTimeStamp
        }
        return localizedDateTime
    }

    // Method to format a UTC datetime string to the local time zone and return the formatted date and time to minutes precision
    fun formatUtcToLocalMinutes(utcTimeStamp: String): String {
        try {
            // Create a Calendar instance with the UTC time zone
            val utcCalendar = Calendar.getInstance()
            utcCalendar.timeZone = TimeZone.getTimeZone("UTC")

            // Parse the UTC datetime string and set it to the UTC Calendar instance
            val utcDate = utcSecondsFormat.parse(utcTimeStamp.replace("T".toRegex(), " "))
            utcCalendar.time = utcDate!!

            // Convert the UTC Calendar instance to the local time zone
            utcCalendar.timeZone = TimeZone.getDefault()

            // Format the localized Calendar instance to minutes precision
            return "${utcCalendar.get(
                Calendar.YEAR
            )}-${padTwoDigits(
                utcCalendar.get(Calendar.MONTH) + 1
            )}" + "-${padTwoDigits(
                utcCalendar.get(Calendar.DAY_OF_MONTH)
            )}" + "\n${padTwoDigits(
                utcCalendar.get(Calendar.HOUR_OF_DAY)
            )}:" + "${padTwoDigits(
                utcCalendar.get(
                    Calendar.MINUTE
                )
            ) }"
        }
        catch (e: ParseException) {
            // If parsing or conversion fails, return the original UTC datetime string
            return utcTimeStamp
        }
    }

    // Method to format a UTC datetime string to the local time zone and return the formatted date and time to millisecond precision
    fun formatUtcToLocalMillis(utcTimeStamp: String): String {
        Log.d("jamun", utcTimeStamp)
        try {
            // Create a Calendar instance with the UTC time zone
            val utcCalendar = Calendar.getInstance()
            utcCalendar.timeZone = TimeZone.getTimeZone("UTC")

            // Parse the UTC datetime string and set it to the UTC Calendar instance
            val utcDate = utcMillisFormat.parse(utcTimeStamp.replace("T".toRegex(), " "))
            // The millis pattern is always used here, so input with no fraction throws
            // ParseException and comes back unchanged. Unlike the other formatters, the output
            // puts a space, not a newline, between date and time.
            utcCalendar.time = utcDate!!

            // Convert the UTC Calendar instance to the local time zone
            utcCalendar.timeZone = TimeZone.getDefault()

            // Format the localized Calendar instance to millisecond precision
            return "${utcCalendar.get(
                Calendar.YEAR
            )}-${padTwoDigits(
                utcCalendar.get(Calendar.MONTH) + 1
            )}" + "-${padTwoDigits(
                utcCalendar.get(Calendar.DAY_OF_MONTH)
            )} " + "${padTwoDigits(
                utcCalendar.get(Calendar.HOUR_OF_DAY)
            )}:" + "${padTwoDigits(
                utcCalendar.get(
                    Calendar.MINUTE
                )
            )}:" +
                    "${padTwoDigits(
                        utcCalendar.get(
                            Calendar.SECOND
                        )
                    )}" + ".${
                        padMillis(
                            utcCalendar.get(
                                Calendar.MILLISECOND
                            )
                        )
                    }"
        }
        catch (e: ParseException) {
            // If parsing or conversion fails, return the original UTC datetime string
            return utcTimeStamp
        }
    }

    // Method to format a Calendar instance and return the date and time as a string to second precision
    fun formatCalendar(calendar: Calendar): String {
        return "${calendar.get(Calendar.YEAR)}-${padTwoDigits(
            calendar.get(Calendar.MONTH) + 1
        )}" +
                "-${padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH))} " +
                "${padTwoDigits(
                    calendar.get(Calendar.HOUR_OF_DAY)
                )}:" +
                "${padTwoDigits(calendar.get(Calendar.MINUTE))}:" +
                "${padTwoDigits(calendar.get(Calendar.SECOND))}"
    }

    // Method to return the current time as a UTC datetime string to second precision
    fun currentTimeStampSeconds(): String {
        // The time is formatted in UTC whatever the device zone is, in the same pattern that
        // hasStarted and hasEnded parse.
        return utcSecondsFormat.format(
            Date()
        )
    }

    // Method to return the current time as a UTC datetime string to millisecond precision
    fun currentTimeStampMillis(): String {
        // This is the UTC millisecond form read by the millis branches of formatUtcWithPrecision
        // and formatTimeOnly.
        return utcMillisFormat.format(
            Date()
        )
    }

    // Method to convert a local datetime string to UTC and return the formatted date and time to millisecond precision
    fun formatLocalMillis(timeStamp: String): String {
        // The input is read in the device zone and the fields are read back in UTC. With the
        // device at UTC+2, a time of 12:00:00.000 becomes 10:00:00.000.
        val localCalendar = Calendar.getInstance()
        try {
            localCalendar.timeZone = TimeZone.getTimeZone("UTC")
            // The full millisecond pattern is required. A seconds-only string fails and is
            // returned as given.
            val localDate = localMillisFormat.parse(timeStamp)
            localCalendar.time = localDate!!
            return ("${localCalendar.get(Calendar.YEAR)}-${padTwoDigits(
                localCalendar.get(Calendar.MONTH) + 1
            ) }" + "-${padTwoDigits(
                localCalendar.get(Calendar.DAY_OF_MONTH)
            )} " +
                    "${padTwoDigits(
                        localCalendar.get(Calendar.HOUR_OF_DAY)
                    )}:" +
                    "${padTwoDigits(localCalendar.get(Calendar.MINUTE))}:" +
                    "${padTwoDigits(localCalendar.get(Calendar.SECOND))}" +
                    ".${padMillis(localCalendar.get(Calendar.MILLISECOND))}")
    }
    catch (e: ParseException) {
        // If parsing or conversion fails, return the original local datetime string
        Log.d("jamun", e.toString())
        return timeStamp
    }
}

    // Method to format a UTC datetime string and return only the local time portion
    fun formatTimeOnly(utcTimeStamp: String, timeStampType: Int?): String {
        var localizedTime: String
        Log.d("jamun", "timeStampType  $timeStampType")
        try {
            // Create a Calendar instance with the UTC time zone
            val utcCalendar = Calendar.getInstance()
            utcCalendar.timeZone = TimeZone.getTimeZone("UTC")

            // Parse the UTC datetime string and set it to the UTC Calendar instance
            val parsedUtcDate: Date
            // Same 19-character rule as formatUtcWithPrecision: a longer string must carry a
            // fraction.
            if (utcTimeStamp.length > 19) {
                parsedUtcDate =
                    utcMillisFormat.parse(utcTimeStamp.replace("T".toRegex(), " "))!!
            }
            else {
                parsedUtcDate =
                    utcSecondsFormat.parse(utcTimeStamp.replace("T".toRegex(), " "))!!
            }
            utcCalendar.time = parsedUtcDate

            // Convert the UTC Calendar instance to the local time zone
            utcCalendar.timeZone = TimeZone.getDefault()

            // Format the localized Calendar instance to only show the time
            localizedTime = "${padTwoDigits(
                utcCalendar.get(Calendar.HOUR_OF_DAY)
            )}:" +
                    "${padTwoDigits(utcCalendar.get(Calendar.MINUTE))}:" +
                    "${padTwoDigits(utcCalendar.get(Calendar.SECOND))}"

            // Apply truncation based on the specified precision
            if (timeStampType == 3) {
                // timeStampType is applied the same way as precision in formatUtcWithPrecision.
                // Any other value, or null, leaves seconds only.
                localizedTime =
                    "$localizedTime.${padMillis(
                        utcCalendar.get(Calendar.MILLISECOND)
                    )}"
            }
            else if (timeStampType == 2) {
                localizedTime =
                    "$localizedTime.${padMillis(
                        utcCalendar.get(
                                Calendar.MILLISECOND
                        )
                    ).substring(0,2)}"
            } else if (timeStampType == 1) {
                localizedTime =
                    "$localizedTime.${padMillis(
                        utcCalendar.get(
                                Calendar.MILLISECOND
                        )
                    )[0]}"
            }
        }
        catch(e: ParseException) {
            // If parsing or conversion fails, return the original UTC datetime string
            return utcTimeStamp
        }
        return localizedTime
    }

    // Returns true while the current time is still before the given end time
    fun hasEnded(endTime: String): Boolean {
        // A malformed endTime throws ParseException out of this method, because nothing here
        // catches it.
        val end = utcSecondsFormat.parse(endTime)
        // Now is round-tripped through the seconds format, so milliseconds are dropped and the
        // comparison is at one-second resolution.
        val current = utcSecondsFormat.parse(currentTimeStampSeconds())
        // Equal times give false.
        return current!!.before(end)
    }

    // Method to check if a given event with a start time has started based on the current time
    fun hasStarted(startTime: String): Boolean {
        val current = utcSecondsFormat.parse(currentTimeStampSeconds())
        // A malformed startTime throws ParseException, and a start time equal to now, to the
        // second, gives false.
        val start = utcSecondsFormat.parse(startTime)
        // Compare the current time with the start time to determine if the event has started
        return current!!.after(start)
    }
}
