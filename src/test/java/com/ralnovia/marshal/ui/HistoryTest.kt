/*
 * Checks the History list, the Logs screen it opens and the duty finished screen, each built with
 * Robolectric against a fresh stub. Tests sign in as different marshals to get one finished duty,
 * a long paged history or none. Results are read from views, started intents and the duty
 * parcelled under extra key "13". The default time zone is saved at construction and restored
 * after every test, because the log timestamps depend on it.
 */
package com.ralnovia.marshal.ui

import android.content.Intent
import android.view.View
import com.ralnovia.marshal.R
import com.ralnovia.marshal.jetpacks.entities.DutyModel
import com.ralnovia.marshal.loginAs
import com.ralnovia.marshal.openNext
import com.ralnovia.marshal.row
import com.ralnovia.marshal.startStub
import com.ralnovia.marshal.ui.activities.DutyFinishActivity
import com.ralnovia.marshal.ui.activities.HistoryDutyActivity
import com.ralnovia.marshal.ui.activities.HomeActivity
import com.ralnovia.marshal.ui.activities.LogsActivity
import com.ralnovia.marshal.visibleTexts
import com.ralnovia.marshal.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.TimeZone

/** History, Logs and the duty finished screen. */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    private val stub = startStub()

    /**
     * Saved when the test instance is built so stop() can restore it; one test switches the
     * default to UTC, and that change would otherwise outlive the test.
     */
    private val zone = TimeZone.getDefault()

    @After
    fun stop() {
        stub.stop()
        TimeZone.setDefault(zone)
    }

    /**
     * Returns once either the empty panel is visible or the list has rows, so callers can assert
     * either outcome.
     */
    private fun history(): HistoryDutyActivity {
        val history = Robolectric.buildActivity(HistoryDutyActivity::class.java).setup().get()
        waitUntil { history.bind().includedPanel.emptyContainer.visibility == View.VISIBLE || (history.bind().list.adapter?.itemCount ?: 0) > 0 }
        row(history.bind().list)
        return history
    }

    @Test
    fun finishedDutiesListAndOpenTheirLogs() {
        // Set before the screens open, so logged times are formatted in UTC and match the expected
        // text.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        loginAs(stub, "anna@marshal.test", "secret1")
        val history = history()
        assertEquals(1, history.bind().list.adapter!!.itemCount)
        assertTrue(visibleTexts(history).containsAll(listOf("History", "Hill Top", "Entries Done", "2", "See Logs")))
        row(history.bind().list)!!.findViewById<View>(R.id.headerLayout).performClick()
        // Tapping the row's header opens Logs with the duty parcelled under key "13"; the duty
        // carried is checkpoint 90.
        val logs = openNext(history, LogsActivity::class.java)
        assertEquals(90, logs.intent.getParcelableExtra<DutyModel>("13")!!.checkPointId)
        row(logs.binding.list)
        assertTrue(visibleTexts(logs).containsAll(listOf("Duty Logs", "Hill Top", "Organiser : Trail Friends", "Spring Trail", "# 7", "2026-03-01\n09:12:30.25", "# 8")))
        assertEquals(View.GONE, logs.binding.includedPanel.emptyContainer.visibility)
        // The toolbar's home item closes History.
        shadowOf(history).clickMenuItem(android.R.id.home)
        assertTrue(history.isFinishing)
    }

    @Test
    fun theNextPageLoadsAtTheEndOfTheList() {
        loginAs(stub, "dan@marshal.test", "secret4")
        val history = history()
        val list = history.bind().list
        // The first page holds 25 duties. Scrolling to the last one, position 24, and laying the
        // list out loads the next page, which adds one more.
        assertEquals(25, list.adapter!!.itemCount)
        list.scrollToPosition(24)
        // The explicit layout pass makes the scroll position take effect, so the list sees that
        // its end is reached.
        list.layout(0, 0, 1080, 4000)
        assertTrue(waitUntil { list.adapter!!.itemCount == 26 })
        // Reaching the new end, position 25, must load nothing more: after 500 ms the count is
        // still 26.
        list.scrollToPosition(25)
        list.layout(0, 0, 1080, 4000)
        waitUntil(500) { false }
        assertEquals(26, list.adapter!!.itemCount)
    }

    @Test
    fun noHistoryShowsTheEmptyPanel() {
        loginAs(stub, "cara@marshal.test", "secret3")
        val history = history()
        assertEquals(View.VISIBLE, history.bind().includedPanel.emptyContainer.visibility)
        assertTrue(visibleTexts(history).containsAll(listOf("Opps!! \n History Not Found!", "You have not completed any duty.")))
    }

    @Test
    fun logsOfADutyWithoutTimesShowTheEmptyPanel() {
        // A duty built without any log times, so Logs shows its empty panel and texts.
        val duty = DutyModel(checkPointId = 5, name = "Gate", eventDateTime = "2026-03-01 09:00:00")
        val logs = Robolectric.buildActivity(LogsActivity::class.java, Intent().putExtra("13", duty)).setup().get()
        assertEquals(View.VISIBLE, logs.binding.includedPanel.emptyContainer.visibility)
        assertTrue(visibleTexts(logs).containsAll(listOf("No Duty Logs", "This is usually due to no logs are saved by you.")))
    }

    @Test
    fun logsWithoutADutyCloseAtOnce() {
        // Without a duty extra, Logs finishes as soon as it is set up.
        val logs = Robolectric.buildActivity(LogsActivity::class.java).setup().get()
        assertTrue(logs.isFinishing)
    }

    @Test
    fun dutyFinishedGoesHome() {
        val finished = Robolectric.buildActivity(DutyFinishActivity::class.java).setup().get()
        // The light status bar flag must be set on the decor view; a bitwise and checks it.
        assertTrue(finished.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0)
        // Go Home closes this screen and starts HomeActivity.
        finished.bind().mbGoHome.performClick()
        assertTrue(finished.isFinishing)
        assertEquals(HomeActivity::class.java.name, shadowOf(finished).nextStartedActivity.component!!.className)
    }
}
