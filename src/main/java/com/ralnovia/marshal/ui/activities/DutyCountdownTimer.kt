/*
 * Counts down in one-second ticks, writes the remaining time to the activity's tvTimer on each
 * tick, and calls onCountdownFinished at the end.
 */
package com.ralnovia.marshal.ui.activities

import android.os.CountDownTimer

class DutyCountdownTimer(millis: Long, private val activity: ExploreDutyActivity) :
    CountDownTimer(millis, 1000) {

    override fun onFinish() {
        activity.onCountdownFinished()
    }

    override fun onTick(millisLeft: Long) {
        val diff = millisLeft / 1000
        // Seconds are dropped: 3,725,000 ms gives 3725 s and 62 minutes, shown as 01:02, while
        // 59,999 ms shows 00.
        val value = diff.toInt() / 60
        with(activity.bind()) {
            // Minutes only below one hour, otherwise hours:minutes
            if (value < 60) {
                tvTimer.text = String.format("%02d", value)
            } else {
                val h = value / 60
                val m = value % 60
                tvTimer.text = String.format("%02d", h) + ":" + String.format("%02d", m)
            }
        }

    }
}
