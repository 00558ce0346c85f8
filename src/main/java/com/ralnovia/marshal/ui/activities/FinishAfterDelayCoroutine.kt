/*
 * Suspends half a second, then finishes the given ExploreDutyActivity.
 */
package com.ralnovia.marshal.ui.activities

import kotlinx.coroutines.delay

class FinishAfterDelayCoroutine(private val activity: ExploreDutyActivity) {
    suspend fun run() {
        delay(500)
        activity.finish()
    }
}
