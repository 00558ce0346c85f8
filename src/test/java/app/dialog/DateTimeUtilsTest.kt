/*
 * Checks how DateTimeUtils converts between UTC stamps and the default time zone, and how it
 * compares a UTC stamp with the current clock. Each test pins the default zone to GMT+02:00 and
 * puts it back afterwards, because the default zone is shared by the whole JVM.
 */
package app.dialog

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class DateTimeUtilsTest {
    private val saved = TimeZone.getDefault()
    private val utils = DateTimeUtils.getInstance()

    @Before
    fun zone() = TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"))

    @After
    fun restore() = TimeZone.setDefault(saved)

    /**
     * Formats now plus the given seconds as a UTC stamp without milliseconds; negative seconds
     * give a past time, so -60 is one minute ago.
     */
    private fun utcIn(seconds: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }.format(Date(System.currentTimeMillis() + seconds * 1000))

    @Test
    fun utcTimesShowInTheLocalZoneAtTheirPrecision() {
        // At GMT+02:00, 09:12:30 UTC shows as 11:12:30. A newline splits date from time, and the
        // fraction is cut rather than rounded: .047 kept to 2 digits gives .04, not .05.
        val stamp = "2026-03-01 09:12:30.047"
        assertEquals("2026-03-01\n11:12:30.047", utils.formatUtcWithPrecision(stamp, 3))
        assertEquals("2026-03-01\n11:12:30.04", utils.formatUtcWithPrecision(stamp, 2))
        assertEquals("2026-03-01\n11:12:30.0", utils.formatUtcWithPrecision(stamp, 1))
        assertEquals("2026-03-01\n11:12:30", utils.formatUtcWithPrecision("2026-03-01 09:12:30", 0))
        assertEquals("11:12:30.04", utils.formatTimeOnly(stamp, 2))
        // A string that does not parse comes back unchanged.
        assertEquals("not a time", utils.formatTimeOnly("not a time", 2))
        assertEquals("2026-01-05 09:07:03", utils.formatCalendar(GregorianCalendar(2026, Calendar.JANUARY, 5, 9, 7, 3)))
    }

    @Test
    fun localMillisTurnIntoUtc() {
        // Uses the JVM's own zone instead of GMT+02:00. The expected value is worked out in that
        // same zone, so the check holds wherever it runs.
        TimeZone.setDefault(saved)
        val local = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse("2026-03-01 12:00:00.250")!!
        val utc = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(local)
        assertEquals(utc, utils.formatLocalMillis("2026-03-01 12:00:00.250"))
        // A stamp without milliseconds is returned as given.
        assertEquals("2026-03-01 12:00:00", utils.formatLocalMillis("2026-03-01 12:00:00"))
        // Keeps the given number of fraction digits and pads with zeros back to three: .257 kept
        // to 2 gives .250, and kept to 0 gives .000.
        assertEquals("2026-03-01 09:12:30.250", "2026-03-01 09:12:30.257".truncateToPrecision(2))
        assertEquals("2026-03-01 09:12:30.000", "2026-03-01 09:12:30.257".truncateToPrecision(0))
    }

    @Test
    fun startedAndEndedAgainstNow() {
        // The stamps lie a minute on either side of now, so the few milliseconds the checks take
        // cannot move them across the current time.
        assertTrue(utils.hasStarted(utcIn(-60)))
        assertFalse(utils.hasStarted(utcIn(60)))
        assertTrue(utils.hasEnded(utcIn(60)))
        assertFalse(utils.hasEnded(utcIn(-60)))
    }
}
