/*
 * Runs ScheduleMessageWorker through WorkManager against a signed-in MarshalApiStub server and
 * checks what reaches the server, storage, broadcasts and notifications. record stores a pending
 * entry for a checkpoint and queues its upload. The worker then posts the entry, broadcasts
 * br_data_upload with the checkpoint id, clears the entry's upload flag and shows a notice. The
 * active-time task follows the same path with br_marshal_time. Failure paths point the app at
 * serverAnswering or at an unreachable port.
 */
package com.ralnovia.marshal.services

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.dialog.DateTimeUtils
import app.notification.NotificationChannelHelper
import com.ralnovia.marshal.jetpacks.entities.ParticipantModel
import com.ralnovia.marshal.jetpacks.entities.TimestampModel
import com.ralnovia.marshal.loginAs
import com.ralnovia.marshal.services.post.ScheduleMessageWorker
import com.ralnovia.marshal.serverAnswering
import com.ralnovia.marshal.startStub
import com.ralnovia.marshal.utils.MyApplication
import com.ralnovia.marshal.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UploadWorkerTest {
    /**
     * Started once per test instance, which also resets WorkManager and the network state for that
     * test.
     */
    private val stub = startStub()
    private val app = MyApplication.instance
    private val storage = app.userStorage
    /**
     * Holds each local broadcast as its action and its "1" extra joined by a colon, such as
     * "br_data_upload:102".
     */
    private val broadcasts = ArrayList<String>()

    init {
        // Signs in before any upload, so the worker has a stored token.
        loginAs(stub, "anna@marshal.test", "secret1")
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        NotificationChannelHelper(Robolectric.buildActivity(Activity::class.java).get())
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                broadcasts.add(intent.action + ":" + intent.getStringExtra("1"))
            }
        }
        // One receiver listens for both the timestamp and the active-time broadcasts.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, IntentFilter("br_data_upload").apply { addAction("br_marshal_time") })
    }

    @After
    fun stop() = stub.stop()

    @Suppress("UNCHECKED_CAST")
    private fun recorded(checkPointId: Long) = stub.duty(checkPointId)["racerData"] as List<Map<String, Any>>

    private fun record(checkPointId: Int, uid: String?, number: String, type: Int): ParticipantModel {
        // The entry is stored before the upload is queued; withoutAPendingEntryNothingIsSent shows
        // that nothing is sent without it.
        val model = ParticipantModel(participantUid = uid, participantNumber = number,
            timeStamp = DateTimeUtils.getInstance().currentTimeStampMillis(), timeStampType = 3, upload = true)
        val entries = storage.getCheckPoints("$checkPointId").apply { add(model) }
        storage.saveCheckPoints("$checkPointId", entries)
        // As the tests below use it, type 0 is a plain time, 1 a start clue and 2 a last clue.
        ScheduleMessageWorker.enqueueUpload(app, ScheduleMessageWorker.TASK_TYPE_UPLOAD_TIMESTAMP, "$checkPointId", "Participant $number", type, model)
        return model
    }

    @Test
    fun aTimeIsUploadedAndTheEntryMarkedDone() {
        record(102, "P-2", "12", 0)
        assertTrue(waitUntil { "br_data_upload:102" in broadcasts })
        assertEquals(listOf("P-2"), recorded(102).map { it["participantUID"] })
        // After the upload, the stored entry remains but its upload flag is false.
        assertFalse(storage.getCheckPoints("102").single().upload)
        // A plain time sends neither a race start nor a completion.
        assertTrue(stub.raceStarts.isEmpty() && stub.raceCompletions.isEmpty())
        val shown = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals("Timestamp Uploaded!!", shown.single().extras.getString("android.title"))
    }

    @Test
    fun atAStartClueTheRaceStartGoesFirst() {
        record(101, "P-1", "11", 1)
        assertTrue(waitUntil { "br_data_upload:101" in broadcasts })
        // At a start clue, the race start is posted as well as the time.
        assertEquals(listOf("P-1"), stub.raceStarts)
        assertEquals(listOf("P-1"), recorded(101).map { it["participantUID"] })
    }

    @Test
    fun atALastClueTheCompletionFollowsTheTime() {
        record(103, "P-1", "11", 2)
        assertTrue(waitUntil { "br_data_upload:103" in broadcasts })
        assertEquals(listOf("P-1"), recorded(103).map { it["participantUID"] })
        assertEquals("P-1", stub.raceCompletions.single()["participationUID"])
    }

    @Test
    fun anUploadCutOffOnTheWayIsTriedAgain() {
        // Port 1 on the local host refuses connections, so the first try fails.
        System.setProperty("marshal.api.base", "http://127.0.0.1:1")
        record(102, "P-2", "12", 0)
        fun work() = WorkManager.getInstance(app).getWorkInfosForUniqueWork(ScheduleMessageWorker.TASK_TYPE_UPLOAD_TIMESTAMP).get().single()
        // The unique work returns to ENQUEUED after one attempt, showing a retry is scheduled
        // while the entry stays pending.
        assertTrue(waitUntil { work().let { it.state == WorkInfo.State.ENQUEUED && it.runAttemptCount == 1 } })
        assertTrue(storage.getCheckPoints("102").single().upload)
    }

    @Test
    fun aFailedCompletionEndsTheProgressWithTheFailureNotice() {
        // Every path answers 500 except the time post, which answers 200, so only the completion
        // fails.
        val server = serverAnswering(500, "{\"status\":true}", mapOf("/api/marshal/post/participant/time" to 200))
        // A null uid still lets the time post and the broadcast go out.
        record(103, null, "11", 2)
        assertTrue(waitUntil { "br_data_upload:103" in broadcasts })
        server.stop(0)
        val shown = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals("Timestamp Uploading Failed!!", shown.single().extras.getString("android.title"))
    }

    @Test
    fun withoutAPendingEntryNothingIsSent() {
        val model = ParticipantModel(participantUid = "P-2", participantNumber = "12", upload = true)
        ScheduleMessageWorker.enqueueUpload(app, ScheduleMessageWorker.TASK_TYPE_UPLOAD_TIMESTAMP, "102", "Participant 12", 0, model)
        // No condition can hold, so this waits 1.5 s for any work to run.
        waitUntil(1500) { false }
        assertTrue(recorded(102).isEmpty() && broadcasts.isEmpty())
    }

    @Test
    fun theMarshalsActiveTimeIsPosted() {
        // Only the first entry has an end time.
        storage.saveCheckPointEntries("101", arrayListOf(TimestampModel("2026-12-16 08:00:00", "2026-12-16 08:30:00"), TimestampModel("2026-12-16 09:00:00")))
        ScheduleMessageWorker.enqueueUpload(app, ScheduleMessageWorker.TASK_TYPE_UPLOAD_MARSHAL_TIMESTAMP, "101", "Active time", 0)
        assertTrue(waitUntil { "br_marshal_time:101" in broadcasts })
        val posted = stub.duty(101)["activeTime"] as List<*>
        // Only the closed period is posted, and afterwards all of the checkpoint's entries are
        // cleared, the open one included.
        assertEquals(listOf(mapOf("startTimeStamp" to "2026-12-16 08:00:00", "endTimeStamp" to "2026-12-16 08:30:00")), posted)
        assertTrue(storage.getCheckPointEntries("101").isEmpty())
        storage.saveCheckPointEntries("101", arrayListOf(TimestampModel("2026-12-16 10:00:00", "2026-12-16 10:30:00")))
        // A 200 reply whose "status" is false counts as a refusal.
        val refusing = serverAnswering(200, "{\"status\":false,\"message\":\"Duty is closed.\"}")
        ScheduleMessageWorker.enqueueUpload(app, ScheduleMessageWorker.TASK_TYPE_UPLOAD_MARSHAL_TIMESTAMP, "101", "Active time", 0)
        waitUntil(3000) { false }
        refusing.stop(0)
        // The refused post sends no second broadcast, and the new entry stays stored.
        assertEquals(1, broadcasts.count { it == "br_marshal_time:101" })
        assertEquals(1, storage.getCheckPointEntries("101").size)
    }
}
