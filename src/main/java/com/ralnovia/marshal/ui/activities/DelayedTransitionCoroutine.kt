/*
 * Suspends five seconds, then calls onDelayElapsed on the given ExploreDutyActivity.
 */
package com.ralnovia.marshal.ui.activities

import kotlinx.coroutines.delay

class DelayedTransitionCoroutine(private val activity: ExploreDutyActivity) {
    suspend fun run() {
        delay(5000)
        activity.onDelayElapsed()
    }
}
