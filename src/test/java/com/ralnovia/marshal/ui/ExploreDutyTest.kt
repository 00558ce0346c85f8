/*
 * Drives the duty screen through Robolectric against the stub. Each test signs in, opens Home,
 * taps a duty row and builds ExploreDutyActivity from the intent Home started for a result.
 * Helpers then press the screen's entry, participant and dialog buttons. Assertions read the
 * stub's duty maps, the app's userStorage and the screen's lists. Location, connectivity and
 * Bluetooth are steered through shadows of the system services, and the stub is stopped after
 * every test.
 */
package com.ralnovia.marshal.ui

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.content.ComponentName
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.ralnovia.marshal.R
import com.ralnovia.marshal.connectTimingDevice
import com.ralnovia.marshal.loginAs
import com.ralnovia.marshal.row
import com.ralnovia.marshal.services.get.BluetoothLeService
import com.ralnovia.marshal.startStub
import com.ralnovia.marshal.ui.activities.DutyFinishActivity
import com.ralnovia.marshal.ui.activities.ExploreDutyActivity
import com.ralnovia.marshal.ui.activities.HomeActivity
import com.ralnovia.marshal.utils.MyApplication
import com.ralnovia.marshal.visibleTexts
import com.ralnovia.marshal.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/** The duty screen, opened as Home opens it for a running duty of the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ExploreDutyTest {
    private val stub = startStub()
    private val app = MyApplication.instance
    private lateinit var home: HomeActivity
    private lateinit var screen: ActivityController<ExploreDutyActivity>

    /**
     * Runs in the constructor, before any test body: the permissions the duty screen asks for are
     * granted first, then anna is signed in, so every test opens her duties.
     */
    init {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        loginAs(stub, "anna@marshal.test", "secret1")
    }

    @After
    fun stop() = stub.stop()

    /**
     * The stub's duty map holds the times it received under "racerData"; the cast is unchecked, so
     * a different shape fails only when an element is read.
     */
    @Suppress("UNCHECKED_CAST")
    private fun recorded(checkPointId: Long) = stub.duty(checkPointId)["racerData"] as List<Map<String, Any>>

    /** Home lists the marshal's duties; a tap on the row of this one opens it. */
    private fun open(checkPointId: Int): ExploreDutyActivity {
        // Home is kept in a field so a test can later feed the duty screen's result back to it.
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitUntil { (home.binding.list.adapter?.itemCount ?: 0) > 0 }
        // Home is expected to list anna's duties in the order 101, 102, 103, so the position is
        // the index in that list: 102 gives row 1, and an id outside the list gives -1.
        val position = listOf(101, 102, 103).indexOf(checkPointId)
        row(home.binding.list, position)!!.findViewById<View>(R.id.headerLayout).performClick()
        // Robolectric records the activity Home launches but does not start it, so its intent is
        // taken and used to build the duty screen, which then carries the same duty extra.
        val intent = shadowOf(home).nextStartedActivityForResult.intent
        screen = Robolectric.buildActivity(ExploreDutyActivity::class.java, intent).setup()
        val duty = screen.get()
        // Waits until the participants have loaded and the recorded list has its adapter, since
        // the tests tap into both right away.
        waitUntil { (duty.bind().rvParticipants.adapter?.itemCount ?: 0) > 0 && duty.bind().rvRecorded.adapter != null }
        return duty
    }

    /**
     * Adds an entry row, which lands at the end of rvEntries, types the number when one is given
     * and presses its start button; with null the field stays empty.
     */
    private fun enter(duty: ExploreDutyActivity, number: String?) {
        duty.bind().btnNewEntry.performClick()
        val entry = row(duty.bind().rvEntries, duty.bind().rvEntries.adapter!!.itemCount - 1)!!
        if (number != null) entry.findViewById<EditText>(R.id.description).setText(number)
        entry.findViewById<Button>(R.id.buttonStart).performClick()
    }

    private fun confirm() {
        // Confirms whichever dialog was shown last, so it must be called right after the action
        // that opens the dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positiveButton).performClick()
    }

    @Test
    fun timesOfTwoParticipantsReachTheServerAndShowAsRecorded() {
        val duty = open(102)
        assertEquals("Bridge", duty.supportActionBar!!.title)
        // The first time is entered as number 11; once started it leaves the entry list, which is
        // why the second entry sits at position 0 below.
        enter(duty, "11")
        duty.bind().btnNewEntry.performClick()
        // The second entry takes its number from a tap on the second participant row rather than
        // from typing; the later checks expect it to record as P-2 and show as Comp #12.
        row(duty.bind().rvParticipants, 1)!!.performClick()
        row(duty.bind().rvEntries, 0)!!.findViewById<Button>(R.id.buttonStart).performClick()
        // All three conditions must hold together: the stub has both times, the recorded list
        // shows both, and no stored checkpoint still carries the upload flag. An empty store also
        // passes that last check.
        assertTrue(waitUntil { recorded(102).size == 2 && duty.bind().rvRecorded.adapter!!.itemCount == 2 && app.userStorage.getCheckPoints("102").none { it.upload } })
        assertEquals(listOf("P-1", "P-2"), recorded(102).map { it["participantUID"] })
        assertEquals(0, duty.bind().rvEntries.adapter!!.itemCount)
        assertTrue(visibleTexts(duty).containsAll(listOf("Comp #11, ", "Comp #12, ")))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun onAPhone360dpWideTheNumberFieldHasRoomForFourDigits() {
        val duty = open(102)
        duty.bind().btnNewEntry.performClick()
        // The row is measured only once it spans the list's full width; before layout its width
        // would be 0 and the check below would mean nothing.
        assertTrue(waitUntil { duty.bind().rvEntries.findViewHolderForAdapterPosition(0)?.itemView?.width == duty.bind().rvEntries.width })
        val entry = duty.bind().rvEntries.findViewHolderForAdapterPosition(0)!!.itemView
        val field = entry.findViewById<EditText>(R.id.description)
        // The field's content width, its width minus the total left and right padding, must be at
        // least the drawn width of "8888" in the field's own paint.
        assertTrue(field.width - field.totalPaddingLeft - field.totalPaddingRight >= field.paint.measureText("8888"))
        field.setText("11")
        entry.findViewById<Button>(R.id.buttonStart).performClick()
        assertTrue(waitUntil { recorded(102).map { it["participantUID"] } == listOf("P-1") })
    }

    @Test
    fun activeTimeIsOpenWhileRunningAndSentWhenLeaving() {
        open(102)
        // While the screen runs, duty 102 has exactly one stored entry, and it has no end time
        // yet.
        assertEquals(null, app.userStorage.getCheckPointEntries("102").single().endTimestamp)
        // Pausing and stopping the activity is what closes the open entry: the stub then holds one
        // activeTime item and the local entries are emptied.
        screen.pause().stop()
        assertTrue(waitUntil { (stub.duty(102)["activeTime"] as List<*>).size == 1 })
        assertTrue(waitUntil { app.userStorage.getCheckPointEntries("102").isEmpty() })
    }

    @Test
    fun aStartClueRowFlagsOffAndAnEmptyNumberIsRefused() {
        val duty = open(101)
        // No number is typed for duty 101. The start button reads Flag Off there, and pressing it
        // is refused with a message; nothing is stored and the entry row stays.
        enter(duty, null)
        assertEquals("Flag Off", row(duty.bind().rvEntries, 0)!!.findViewById<Button>(R.id.buttonStart).text)
        assertTrue(waitUntil { "Enter the participant number." in visibleTexts(duty) })
        assertTrue(app.userStorage.getCheckPoints("101").isEmpty())
        assertEquals(1, duty.bind().rvEntries.adapter!!.itemCount)
    }

    @Test
    fun aPendingTimeIsDeletedAfterAsking() {
        // With no active network the time cannot be sent, so it stays pending with its upload text
        // visible. Deleting it after confirmation removes it from both the list and storage.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val duty = open(102)
        enter(duty, "12")
        val pending = row(duty.bind().rvRecorded, 0)!!
        assertEquals(View.VISIBLE, pending.findViewById<View>(R.id.uploadText).visibility)
        pending.findViewById<View>(R.id.deleteImage).performClick()
        confirm()
        assertTrue(waitUntil { duty.bind().rvRecorded.adapter!!.itemCount == 0 })
        assertTrue(app.userStorage.getCheckPoints("102").isEmpty())
    }

    @Test
    fun finishingClosesHomeAndShowsDutyFinished() {
        val duty = open(102)
        duty.bind().btnFinish.performClick()
        confirm()
        // Finishing asks first. After confirmation the stub marks duty 102 finished, and the duty
        // screen starts DutyFinishActivity and closes with RESULT_OK.
        assertTrue(waitUntil { duty.isFinishing })
        assertEquals(true, stub.duty(102)["finished"])
        assertEquals(DutyFinishActivity::class.java.name, shadowOf(duty).nextStartedActivity.component!!.className)
        assertEquals(Activity.RESULT_OK, shadowOf(duty).resultCode)
        // Delivers that result code back to Home as the framework would, which makes Home finish
        // too.
        shadowOf(home).receiveResult(Intent(home, ExploreDutyActivity::class.java), shadowOf(duty).resultCode, null)
        assertTrue(home.isFinishing)
    }

    @Test
    fun theCountdownsEndLeadsToTheSameFinish() {
        // The end time goes to the stub as a UTC string in the pattern yyyy-MM-dd HH:mm:ss, 6000
        // ms from now, so the countdown runs out during the test. Dropping the milliseconds can
        // shorten that to just over 5 s.
        val soon = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date(System.currentTimeMillis() + 6000))
        stub.duty(101)["endTimeStamp"] = soon
        val duty = open(101)
        // Both waits allow 30 000 ms, well beyond the 6 s countdown plus the finish request.
        assertTrue(waitUntil(30_000) { "Duty time is over." in visibleTexts(duty) })
        assertTrue(waitUntil(30_000) { duty.isFinishing })
        assertEquals(true, stub.duty(101)["finished"])
        assertEquals(Activity.RESULT_OK, shadowOf(duty).resultCode)
    }

    @Test
    fun aFixOutsideTheRadiusShowsAsOutside() {
        val locations = app.getSystemService(LocationManager::class.java)
        // The GPS provider must be on before the screen opens; otherwise the screen asks for
        // location settings instead, as the next test shows.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val duty = open(102)
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 51.5200
            longitude = -0.0754
            time = System.currentTimeMillis()
        })
        // For a fix at these coordinates the text must begin with the radius message. The fix's
        // latitude is stored and compared exactly, since 51.5200 and 51.52 are the same double.
        assertTrue(waitUntil { duty.bind().tvLocation.text.startsWith("Outside the checkpoint's 150 m radius") })
        assertEquals(51.52, app.userStorage.getLatitude(), 0.0)
    }

    @Test
    fun locationTurnedOnInTheSettingsBringsAFix() {
        val locations = app.getSystemService(LocationManager::class.java)
        // With GPS off, the screen asks to turn location on through an IntentSender request with
        // code 11. The test then enables the provider and answers that request with RESULT_OK
        // before sending a fix.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        val duty = open(102)
        assertEquals(11, shadowOf(duty).lastIntentSenderRequest.requestCode)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(duty).callOnActivityResult(11, Activity.RESULT_OK, null)
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 51.5056
            longitude = -0.0754
            time = System.currentTimeMillis()
        })
        assertTrue(waitUntil { duty.bind().tvLocation.text.startsWith("Within the checkpoint") })
    }

    @Test
    fun theTimingDevicesDataAddsAnEntry() {
        val adapter = app.getSystemService(BluetoothManager::class.java).adapter
        // The adapter must be on, and bindService must hand back the binder of the service built
        // here, so the screen talks to this instance and the test can reach its gatt.
        shadowOf(adapter).setEnabled(true)
        val binder = Robolectric.buildService(BluetoothLeService::class.java).create().get().onBind(Intent())
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BluetoothLeService::class.java), binder)
        val duty = open(102)
        duty.bind().btnDevice.performClick()
        // A press on the device button starts a scan; the test waits for the scan callback to be
        // registered before delivering a result.
        waitUntil { shadowOf(adapter.bluetoothLeScanner).scanCallbacks.isNotEmpty() }
        val timer = adapter.getRemoteDevice("00:11:22:33:44:09").also { shadowOf(it).setName("LIDAR-7") }
        // One scan result for the named device, with rssi -50, is expected to bring up a picker
        // dialog, whose first item is then tapped.
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.single().onScanResult(1, ScanResult(timer, null, -50, 0))
        assertTrue(waitUntil(5000) { ShadowDialog.getLatestDialog()?.isShowing == true })
        val picker = ShadowDialog.getLatestDialog()
        picker.findViewById<View>(R.id.itemContent).performClick()
        val service = (binder as BluetoothLeService.LocalBinder).getService()
        val reading = connectTimingDevice(service, timer.address)
        val gatt = shadowOf(service.gatt)
        // The condition never holds, so the call just lets 500 ms pass before any data arrives.
        waitUntil(500) { false }
        // An "ack" value is sent first and then the timing value "12.345"; after these the test
        // expects one entry and a device text naming LIDAR-7 as receiving data.
        reading.value = "ack".toByteArray()
        gatt.readIncomingCharacteristic(reading)
        reading.value = "12.345".toByteArray()
        gatt.readIncomingCharacteristic(reading)
        assertTrue(waitUntil { duty.bind().rvEntries.adapter!!.itemCount == 1 })
        assertEquals("Receiving data LIDAR-7", duty.bind().tvDevice.text)
    }
}
