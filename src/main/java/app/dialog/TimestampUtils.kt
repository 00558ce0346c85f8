/*
 * Keeps the chosen number of fractional-second digits and pads the rest with zeros to three; empty
 * strings pass through unchanged.
 */
package app.dialog

fun String.truncateToPrecision(precision:Int): String {
    var tsCopy = this
    if (tsCopy == "") {
        return tsCopy
    }
    if (precision == 2) {
        // Keeps 19 characters plus the dot and two digits; a shorter input throws.
        tsCopy = tsCopy.substring(0, 22)
        tsCopy = "${tsCopy}0"
    }
    else if (precision == 1) {
        tsCopy = tsCopy.substring(0, 21)
        tsCopy = "${tsCopy}00"
    }
    else if (precision == 0) {
        tsCopy = tsCopy.substring(0, 19)
        tsCopy = "${tsCopy}.000"
    }
    return tsCopy
}
