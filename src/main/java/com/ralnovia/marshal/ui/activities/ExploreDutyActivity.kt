/*
 * Times participants at one checkpoint for the DutyModel passed in, until the duty is finished by
 * hand or its countdown ends. Each entry starts with the current time and gets a number; it can
 * come from the new-entry button, a participant tap or a timing-device message. Recording an entry
 * turns it into a ParticipantModel, saves it in UserPreferences under the checkpoint id and queues
 * its upload through ScheduleMessageWorker. The recorded list merges the server's rows with local
 * rows still marked for upload. Local broadcasts refresh that list and feed the device status,
 * while onStart and onStop open and close an active-time interval. All of this needs the duty set
 * in onCreate, so the lifecycle methods check for it first.
 */
package com.ralnovia.marshal.ui.activities

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.IBinder
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.BluetoothDeviceAdapter
import app.adapters.CompetitionAdapter
import app.adapters.DutyListAdapter
import app.api.callback.ApiCallback
import app.control.LocationTracker
import app.control.UiUtils
import app.dialog.AppBarScrollHelper
import app.dialog.CustomDialog
import app.dialog.DateTimeUtils
import app.duty.DutyAction
import app.location.LocationUpdateListener
import app.prefs.UserPreferences
import app.viewmodel.JetpackViewModel
import com.google.android.gms.maps.model.LatLng
import com.ralnovia.marshal.jetpacks.entities.DutyModel
import com.ralnovia.marshal.jetpacks.entities.EnterTimeStampModel
import com.ralnovia.marshal.jetpacks.entities.ParticipantModel
import com.ralnovia.marshal.jetpacks.entities.TimestampModel
import com.ralnovia.marshal.services.get.BluetoothLeService
import com.ralnovia.marshal.services.post.ScheduleMessageWorker
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Runs a duty at its checkpoint. HomeActivity opens it with the DutyModel under extra "13" and
 * closes itself when this screen returns RESULT_OK after the duty is finished.
 */
class ExploreDutyActivity : BaseExploreDutyActivity(ExploreDutyInflater) {

    /**
     * Assigned from outside by ExploreDutyActivityMembers.injectUserStorage, hence public; it
     * holds pending recordings and active-time intervals, both keyed by the checkpoint id as a
     * string.
     */
    lateinit var userStorage: UserPreferences

    private lateinit var duty: DutyModel
    /**
     * Read through duty on every use, so it is valid only after onCreate has set duty.
     */
    private val checkPointId get() = duty.checkPointId
    private val scope = MainScope()
    private var timer: DutyCountdownTimer? = null
    private val tracker = LocationTracker()
    /**
     * Participants expected at this checkpoint; record looks numbers up here, so a time can be
     * saved only once this fetch has succeeded.
     */
    private var participants: List<ParticipantModel> = emptyList()
    /**
     * Times the server already holds; showRecorded uses their uids to tell which local rows are
     * still pending.
     */
    private var recorded: List<ParticipantModel> = emptyList()
    /**
     * Unsaved entries; the same list is handed to entryAdapter on each change, and an entry leaves
     * it only when recorded or deleted.
     */
    private val entries = ArrayList<EnterTimeStampModel>()
    private lateinit var entryAdapter: DutyListAdapter
    private var device: BluetoothLeService? = null
    /**
     * True only between a scan started by connectDevice and its stop message, so only that scan
     * opens the device picker.
     */
    private var devicePicker = false

    override fun getViewModelClass(): Class<JetpackViewModel> = JetpackViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Leaves before setContentView when the extra is missing, as LogsActivity does.
        val extra = intent.getParcelableExtra<DutyModel>("13")
        if (extra == null) {
            finish()
            return
        }
        duty = extra
        setContentView(bind().root)
        setSupportActionBar(bind().toolbar)
        AppBarScrollHelper.setActionBarTitle(supportActionBar, duty.name ?: "")
        // Milliseconds left until the duty's end; an end 30 minutes away gives 1 800 000.
        val millisLeft = DateTimeUtils.getInstance().parseToCalendar(duty.endTimeStamp!!).timeInMillis - System.currentTimeMillis()
        timer = DutyCountdownTimer(millisLeft, this).also { it.start() }

        // A start-clue checkpoint flags the participant off instead of recording a time.
        entryAdapter = DutyListAdapter(duty.checkPointType,
            if (duty.checkPointType == DutyModel.getTypeClueStart()) "Flag Off" else "Record", entryListener)
        bind().rvEntries.layoutManager = LinearLayoutManager(this)
        bind().rvEntries.adapter = entryAdapter
        bind().rvParticipants.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        bind().rvRecorded.layoutManager = LinearLayoutManager(this)
        // Listeners and fetches come after the adapters and layout managers are set, since their
        // callbacks write into them.
        setupListeners()
        loadParticipants()
        loadRecorded()
        // One receiver serves three actions; it is unregistered in onDestroy under the same duty
        // check.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
            IntentFilter("br_data_upload").apply { addAction("br_marshal_time"); addAction("ACTION_GATT_DATA") })
        // Fixes go to locationListener; a permission grant for request 121 or a good settings
        // result starts tracking again.
        tracker.start(this, 0, locationListener)
    }

    override fun setupListeners() {
        bind().btnNewEntry.setOnClickListener { addEntry() }
        bind().btnDevice.setOnClickListener { connectDevice() }
        // Finishing always asks for confirmation first, and the dialog closes before finishDuty
        // runs.
        bind().btnFinish.setOnClickListener {
            CustomDialog(this).setMessage("Finish this duty?")
                .setPositiveButton("Finish") { it.dismiss(); finishDuty() }
                .setNegativeButton("Cancel") { it.dismiss() }
                .applyDefaults().show()
        }
    }

    private fun loadParticipants() {
        getViewModel().fetchParticipants(checkPointId, object : ApiCallback() {
            override fun onSuccess(any: Any) {
                @Suppress("UNCHECKED_CAST")
                participants = any as List<ParticipantModel>
                // Suggestions are cleared and refilled in place, so entryAdapter keeps its own
                // list; mapNotNullTo skips participants without a number.
                entryAdapter.suggestions.clear()
                participants.mapNotNullTo(entryAdapter.suggestions) { it.participantNumber }
                // Row type 2 is the one AdaptersTest shows as a single-text row with the number;
                // taps go to participantListener.
                bind().rvParticipants.adapter = CompetitionAdapter(participants, 2, participantListener)
            }
        })
    }

    private fun loadRecorded() {
        getViewModel().fetchAddedParticipants(checkPointId, object : ApiCallback() {
            override fun onSuccess(any: Any) {
                @Suppress("UNCHECKED_CAST")
                recorded = any as List<ParticipantModel>
                showRecorded()
            }

            // A failed fetch still draws the list from the last server result plus local pending
            // rows, so times kept offline stay visible.
            override fun onError(any: Any, message: String?) {
                showRecorded()
            }
        })
    }

    /** The times on the server, then the entries still waiting in UserPreferences for upload. */
    private fun showRecorded() {
        // Pending means stored with upload still true and its participantUid absent from the
        // server list; e.g., local uids 5 and 9 against server uid 5 leave only 9 as pending.
        val pending = userStorage.getCheckPoints("$checkPointId").filter { local ->
            local.upload && recorded.none { it.participantUid == local.participantUid }
        }
        // Server rows come first, then pending ones; type 0 is the recorded-row layout with its
        // upload marker.
        val adapter = CompetitionAdapter(recorded + pending, 0, recordedListener)
        adapter.setTimeStampType(duty.timeStampType)
        bind().rvRecorded.adapter = adapter
    }

    /** A new entry takes the current time; the marshal then types or picks the number. */
    private fun addEntry() {
        entries.add(EnterTimeStampModel(DateTimeUtils.getInstance().currentTimeStampMillis()))
        entryAdapter.updateItems(duty.timeStampType, entries)
    }

    private val participantListener = object : ApiCallback() {
        override fun onUpdate(any: Any, action: DutyAction?, progress: Int) {
            // Only add actions fill a number; with no open entry a new one is made first, and a
            // tap always writes into the newest entry, replacing any number it had.
            if (action != DutyAction.ACTION_ADD) return
            if (entries.isEmpty()) addEntry()
            entries.last().setParticipantNumber((any as ParticipantModel).participantNumber)
            entryAdapter.updateItems(duty.timeStampType, entries)
        }
    }

    private val entryListener = object : ApiCallback() {
        override fun onUpdate(any: Any, action: DutyAction?, progress: Int) {
            val entry = any as EnterTimeStampModel
            when (action) {
                DutyAction.ACTION_EXPLORE -> record(entry)
                // Deleting drops only the unsaved entry, since nothing was stored for it yet.
                DutyAction.ACTION_DELETE -> entries.remove(entry)
                else -> return
            }
            entryAdapter.updateItems(duty.timeStampType, entries)
        }
    }

    /** Stores the entry as a ParticipantModel pending upload and queues its upload. */
    private fun record(entry: EnterTimeStampModel) {
        // A picked number wins; the typed one is used only when none was picked.
        val number = entry.getParticipantNumber() ?: entry.getTempParticipantNumber()
        // Blank numbers never match, so an empty entry reaches the prompt below; if two
        // participants share a number, the first is taken.
        val participant = participants.firstOrNull { !number.isNullOrBlank() && it.participantNumber == number }
        if (participant == null) {
            UiUtils.showSnackbar(this, if (number.isNullOrBlank()) "Enter the participant number." else "No participant #$number here.")
            return
        }
        val model = ParticipantModel(participantUid = participant.participantUid, participantNumber = number,
            timeStamp = entry.getTimeStamp(), timeStampType = duty.timeStampType, upload = true)
        // The stored list is read, appended to and written back whole under the checkpoint key.
        userStorage.saveCheckPoints("$checkPointId", userStorage.getCheckPoints("$checkPointId").apply { add(model) })
        upload(model)
        // The entry is removed only after saving and queueing; after a failed lookup above it
        // stays for correction.
        entries.remove(entry)
        showRecorded()
    }

    private fun upload(model: ParticipantModel) {
        // The label names the participant; the model goes with the checkpoint id and type as the
        // work's payload.
        ScheduleMessageWorker.enqueueUpload(this, ScheduleMessageWorker.TASK_TYPE_UPLOAD_TIMESTAMP,
            "$checkPointId", "Participant #${model.participantNumber}", duty.checkPointType, model)
    }

    private val recordedListener = object : ApiCallback() {
        override fun onUpdate(any: Any, action: DutyAction?, progress: Int) {
            val model = any as ParticipantModel
            // An update queues the same model again without touching local storage; a delete asks
            // first and then calls delete.
            if (action == DutyAction.ACTION_UPDATE) upload(model)
            if (action == DutyAction.ACTION_DELETE) {
                CustomDialog(this@ExploreDutyActivity).setMessage("Delete the time of #${model.participantNumber}?")
                    .setPositiveButton("Delete") { it.dismiss(); delete(model) }
                    .setNegativeButton("Cancel") { it.dismiss() }
                    .applyDefaults().show()
            }
        }
    }

    private fun delete(model: ParticipantModel) {
        getViewModel().deleteParticipantTime(model, checkPointId, object : ApiCallback() {
            override fun onSuccess(any: Any) {
                // Local rows go only after the server confirms, and every local row with that uid
                // is removed, not just one.
                userStorage.saveCheckPoints("$checkPointId",
                    ArrayList(userStorage.getCheckPoints("$checkPointId").filter { it.participantUid != model.participantUid }))
                recorded = recorded.filter { it.participantUid != model.participantUid }
                showRecorded()
            }

            override fun onError(any: Any, message: String?) {
                UiUtils.showSnackbar(this@ExploreDutyActivity, message)
            }
        })
    }

    private val locationListener = object : LocationUpdateListener {
        override fun onLocation(latLng: LatLng, speed: Float, accuracy: Int, bearing: Float, bearingAccuracy: Float) {
            // Each fix is saved before the server is asked whether it lies inside this checkpoint.
            userStorage.saveLocation(latLng.latitude, latLng.longitude)
            getViewModel().fetchAccuracy(latLng.latitude, latLng.longitude, checkPointId, object : ApiCallback() {
                override fun onSuccess(any: Any) {
                    // The distance is read back from UserPreferences after the call and cut to
                    // whole metres by toInt, so 37.9 shows as 37.
                    val distance = userStorage.getDistance().toInt()
                    bind().tvLocation.text = if (any as Boolean) "Within the checkpoint ($distance m away)"
                        else "Outside the checkpoint's ${duty.radius} m radius ($distance m away)"
                }
            })
        }
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Device data needs no checkpoint match; a missing message becomes an empty string.
            if (intent.action == "ACTION_GATT_DATA") {
                onDeviceMessage(intent.getStringExtra("message") ?: "")
                return
            }
            // Upload broadcasts carry the checkpoint id as extra "1", and those for other
            // checkpoints are dropped; a finished upload reloads the server list, while a
            // marshal-time one only shows a notice.
            if (intent.getStringExtra("1") != "$checkPointId") return
            if (intent.action == "br_data_upload") loadRecorded()
            else UiUtils.showSnackbar(this@ExploreDutyActivity, "Active time sent.")
        }
    }

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            // The first connectDevice only binds; once the service is bound and initialized it is
            // kept and connectDevice runs again, this time scanning.
            device = (binder as BluetoothLeService.LocalBinder).getService().also { it.initialize() }
            connectDevice()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Cleared so that the next tap binds again.
            device = null
        }
    }

    /** Binds the timing device service, then scans; the named devices found are offered after the scan. */
    private fun connectDevice() {
        val service = device
        if (service == null) {
            bindService(Intent(this, BluetoothLeService::class.java), connection, BIND_AUTO_CREATE)
            return
        }
        devicePicker = true
        service.toggleScan()
    }

    private fun onDeviceMessage(message: String) {
        bind().tvDevice.text = message
        // A message starting with "Receiving data" opens an entry at the current time, just as the
        // new-entry button does.
        if (message.startsWith("Receiving data")) addEntry()
        // Every message updates the status, but only the stop of a scan started here goes on to
        // offer devices.
        if (message != "Scanning stopped" || !devicePicker) return
        devicePicker = false
        // A missing service or device map gives an empty list.
        val devices = device?.discoveredDevices?.values?.toList().orEmpty()
        if (devices.isEmpty()) {
            UiUtils.showSnackbar(this, "No timing device found.")
            return
        }
        // lateinit lets the item callback dismiss a dialog that is built after the adapter; taps
        // come only after show has assigned it.
        lateinit var picker: AlertDialog
        val list = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@ExploreDutyActivity)
            adapter = BluetoothDeviceAdapter(devices, object : ApiCallback() {
                override fun onSuccess(any: Any) {
                    picker.dismiss()
                    // A false result, or null when the service is gone, is reported as not a
                    // timing device.
                    if (device?.connectIfSupported(any as BluetoothDevice) != true) {
                        UiUtils.showSnackbar(this@ExploreDutyActivity, "This is not a timing device.")
                    }
                }
            })
        }
        picker = AlertDialog.Builder(this).setTitle("Timing devices").setView(list).show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result, as when the request is cancelled, or any denial does nothing.
        if (grantResults.isEmpty() || grantResults.any { it != PackageManager.PERMISSION_GRANTED }) return
        // 121 restarts location tracking and 124 retries the device connection.
        if (requestCode == 121) tracker.start(this, 0, locationListener)
        if (requestCode == 124) connectDevice()
    }

    /** LocationTracker asks for the location settings with request code 11; once they are on, its updates resume. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) tracker.startUpdates()
    }

    /** While the screen runs the duty, an active-time interval is open under the checkpoint. */
    override fun onStart() {
        super.onStart()
        // Without a duty onCreate finished early, so there is no checkpoint to log against.
        if (!::duty.isInitialized) return
        val intervals = userStorage.getCheckPointEntries("$checkPointId")
        // Each start appends an interval holding only its start, in seconds; onStop fills in the
        // end.
        intervals.add(TimestampModel(DateTimeUtils.getInstance().currentTimeStampSeconds()))
        userStorage.saveCheckPointEntries("$checkPointId", intervals)
    }

    /** Closes the open interval and queues the active time's upload. */
    override fun onStop() {
        super.onStop()
        if (!::duty.isInitialized) return
        val intervals = userStorage.getCheckPointEntries("$checkPointId")
        // The last interval without an end is closed; e.g., [100–160, 200–open] closed at 250
        // becomes [100–160, 200–250].
        val open = intervals.indexOfLast { it.endTimestamp == null }
        // With no open interval nothing is saved or queued.
        if (open < 0) return
        intervals[open] = intervals[open].copy(endTimestamp = DateTimeUtils.getInstance().currentTimeStampSeconds())
        userStorage.saveCheckPointEntries("$checkPointId", intervals)
        ScheduleMessageWorker.enqueueUpload(this, ScheduleMessageWorker.TASK_TYPE_UPLOAD_MARSHAL_TIMESTAMP,
            "$checkPointId", "Active time", duty.checkPointType)
    }

    private fun finishDuty() {
        getViewModel().finishDuty(checkPointId, object : ApiCallback() {
            override fun onSuccess(any: Any) {
                // RESULT_OK is set first so HomeActivity sees it when this screen finishes;
                // FinishAfterDelayCoroutine runs in scope, which onDestroy cancels.
                setResult(Activity.RESULT_OK)
                startActivity(Intent(this@ExploreDutyActivity, DutyFinishActivity::class.java))
                scope.launch { FinishAfterDelayCoroutine(this@ExploreDutyActivity).run() }
            }

            override fun onError(any: Any, message: String?) {
                UiUtils.showSnackbar(this@ExploreDutyActivity, message ?: "The duty could not be finished.")
            }
        })
    }

    fun onCountdownFinished() {
        UiUtils.showSnackbar(this, "Duty time is over.")
        // Runs DelayedTransitionCoroutine in scope, so it stops if the screen is destroyed first.
        scope.launch { DelayedTransitionCoroutine(this@ExploreDutyActivity).run() }
    }

    /**
     * Ends the duty through the same path as the confirmed Finish button.
     */
    fun onDelayElapsed() {
        finishDuty()
    }

    override fun onDestroy() {
        // The registrations from onCreate exist only when it got past the extra check; unbinding
        // happens only while a service is held.
        if (::duty.isInitialized) {
            timer?.cancel()
            tracker.stop()
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
            if (device != null) unbindService(connection)
        }
        // scope is cancelled in every case, so pending delayed finishes stop with the screen.
        scope.cancel()
        super.onDestroy()
    }
}
