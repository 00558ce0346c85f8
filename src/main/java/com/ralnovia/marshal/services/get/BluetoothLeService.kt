/*
 * Runs as a bound Android service that scans for Bluetooth LE devices, connects to one whose name
 * passes a filter, and exchanges short string messages with it. Control goes from initialize to
 * toggleScan, whose scan fills discoveredDevices, then to connectIfSupported and connect. After
 * that, gattCallback drives service discovery, descriptor writes and reads. bluetoothGatt,
 * writeCharacteristic, pendingMessage, receiving and descriptorQueue are shared between the public
 * methods and the callbacks. Progress and received values reach other components as
 * ACTION_GATT_DATA local broadcasts, whose message, data and bit extras carry the status, the
 * payload and the last message written.
 */
package com.ralnovia.marshal.services.get

import android.annotation.SuppressLint
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import bluetooth.isIndicatable
import bluetooth.isWritable
import bluetooth.isWritableWithoutResponse
import app.control.UiUtils
import app.permission.PermissionHelper
import java.util.Locale
import java.util.UUID

/**
 * Clients must call initialize before scanning or connecting, since the adapter and scanner stay
 * null until then. With a null adapter, connect only reports "Bluetooth issue".
 */
class BluetoothLeService : Service() {

    private var bluetoothAdapter: BluetoothAdapter? = null
    private var writeCharacteristic: BluetoothGattCharacteristic? = null
    private var bluetoothLeScanner: BluetoothLeScanner? = null
    private var scanning: Boolean = false
    private var bluetoothGatt: BluetoothGatt? = null
    private var bluetoothDevice: BluetoothDevice? = null
    private var receiving: Boolean = false
    private val binder = LocalBinder()
    /**
     * Set by writeMessage, sent as the "bit" extra of every broadcastData, and cleared after each
     * successful characteristic read.
     */
    var pendingMessage: String? = null
    /**
     * Posts to the main looper, so the scan timeout and service discovery both run on the main
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Uses the global sendBroadcast with only an action, while broadcastData goes through
     * LocalBroadcastManager. A receiver must therefore register on the matching channel.
     */
    private fun broadcast(update: String) {
        val intent = Intent(update)
        sendBroadcast(intent)
    }

    /**
     * Every status goes out under the same action and differs only by its message. data is null
     * for status-only updates.
     */
    private fun broadcastData(message: String, data: String? = null) {
        val intent = Intent("ACTION_GATT_DATA")
            .putExtra("message", message)
            .putExtra("data", data)
            .putExtra("bit", pendingMessage)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    private val scanCallback: ScanCallback = object : ScanCallback() {
        override fun onBatchScanResults(results: List<ScanResult>) {
            super.onBatchScanResults(results)
        }

        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)
            broadcastData("Scanning failed")
        }

        // Each result stores its device under the advertised name, so a later device with the same
        // name replaces the earlier one, and unnamed devices are skipped. "Scanning complete" is
        // sent for every result, not once per scan.
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            super.onScanResult(callbackType, result)
            result.device.name?.let {
                discoveredDevices[it] = result.device
            }
            broadcastData("Scanning complete")
        }
    }


    /**
     * Keyed by device name. If two devices both advertise "X", only the last one reported is kept.
     */
    val discoveredDevices = HashMap<String, BluetoothDevice>()

    /**
     * Goes through the scanning check, so a scan already stopped by hand is not stopped again when
     * the delay runs out.
     */
    private val scanTimeout = Runnable { stopScanIfScanning(this) }


    @SuppressLint("MissingPermission")
    private fun startScan() {
        // When the permission check fails, no scan starts, scanning stays unchanged and
        // "Permission issue" is broadcast.
        if (PermissionHelper.checkPermission(this, 124)) {
            broadcastData("Scanning...")
            // The single filter is built with no criteria set, so it does not narrow which
            // advertisers are reported.
            val filters: MutableList<ScanFilter> = ArrayList()
            val scanFilter = ScanFilter.Builder().build()
            filters.add(scanFilter)
            val settings: ScanSettings = ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .setMatchMode(ScanSettings.MATCH_MODE_STICKY)
                .setNumOfMatches(ScanSettings.MATCH_NUM_FEW_ADVERTISEMENT)
                .setReportDelay(0L)
                .build()
            // The flag is set even when bluetoothLeScanner is null and the call below does
            // nothing, so toggleScan will then treat the next call as a stop.
            scanning = true
            bluetoothLeScanner?.startScan(filters, settings, scanCallback)
        } else broadcastData("Permission issue")
    }


    @SuppressLint("MissingPermission")
    private fun stopScan() {
        if (PermissionHelper.checkPermission(this, 124)) {
            scanning = false
            broadcastData("Scanning stopped")
            bluetoothLeScanner?.stopScan(scanCallback)
        } else broadcastData("Permission issue")
    }

    private fun stopScanIfScanning(service: BluetoothLeService) {
        if (service.scanning) {
            service.stopScan()
        }
    }


    @SuppressLint("MissingPermission")
    fun writeMessage(message: String, receiving: Boolean? = true) {
        UiUtils.logDebug("$message  $receiving")
        bluetoothGatt?.also { gatt ->
            writeCharacteristic?.also { characteristic ->
                val writeType = when {
                    characteristic.isWritable() -> BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                    characteristic.isWritableWithoutResponse() -> {
                        BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                    }

                    else -> error("Characteristic ${characteristic.uuid} cannot be written to")
                }
                // Recorded before the write, so broadcasts sent while it is in flight carry it as
                // the "bit" extra.
                pendingMessage = message
                characteristic.writeType = writeType
                // The string is sent as its bytes, so "1" becomes a one-byte value.
                characteristic.value = message.toByteArray()
                this.receiving = receiving!!
                UiUtils.logDebug("write " + gatt.writeCharacteristic(characteristic))
            }
        }
    }

    /**
     * The device is sent "0", but the GATT client is neither disconnected nor closed here. Only
     * onDestroy, a new connect or a dropped link close it.
     */
    fun disconnect() {
        // Acts only while a client exists. After onDestroy or a dropped link the field is null,
        // and nothing is sent.
        if (bluetoothGatt != null) {
            stopScan()
            writeMessage("0")
            broadcastData("Disconnected")
        }
    }


    @SuppressLint("MissingPermission")
    fun connect(address: String) {
        // Any running scan is stopped before connecting. Without the permission this only
        // broadcasts "Permission issue" and the connect still goes ahead.
        stopScan()
        bluetoothAdapter?.let { adapter ->
            try {
                // getRemoteDevice throws IllegalArgumentException for a malformed address, which
                // the catch below reports as "Device not found".
                val device = adapter.getRemoteDevice(address)
                // The earlier client is closed first, so it frees its slot and its link.
                bluetoothGatt?.close()
                // With autoConnect false, this is a direct connection attempt. Its progress
                // arrives in gattCallback.onConnectionStateChange.
                bluetoothGatt = device.connectGatt(this, false, gattCallback)
                broadcastData("Connecting ${device.name}")
            } catch (exception: IllegalArgumentException) {
                broadcastData("Device not found")
            }
        } ?: run {
            broadcastData("Bluetooth issue")
        }
    }

    /**
     * Read-only views of the current client, the device chosen by connectIfSupported, and the
     * services discovered on that client.
     */
    val gatt: BluetoothGatt?
        get() = bluetoothGatt
    val discoveredDevice: BluetoothDevice?
        get() = bluetoothDevice
    val services: List<BluetoothGattService>?
        get() = bluetoothGatt?.services


    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    inner class LocalBinder : Binder() {
        fun getService(): BluetoothLeService = this@BluetoothLeService
    }

    /**
     * The client is closed and the field cleared, so the fields no longer refer to a closed client
     * once the service is gone.
     */
    override fun onDestroy() {
        bluetoothGatt?.let { gatt ->
            gatt.close()
            bluetoothGatt = null
        }
        super.onDestroy()
    }

    /**
     * Sends "0" through disconnect before unbinding. The link itself stays open until closed
     * elsewhere.
     */
    override fun onUnbind(intent: Intent?): Boolean {
        disconnect()
        return super.onUnbind(intent)
    }

    /**
     * Returns null when the system offers no Bluetooth manager or adapter, so callers can stop
     * there instead of scanning.
     */
    fun initialize(): BluetoothAdapter? {
        val bluetoothManager = getSystemService(BluetoothManager::class.java)
        bluetoothAdapter = bluetoothManager?.adapter
        bluetoothLeScanner = bluetoothAdapter?.bluetoothLeScanner
        return bluetoothAdapter
    }

    @SuppressLint("MissingPermission")
    fun readCharacteristicValue(characteristic: BluetoothGattCharacteristic) {
        // The value is not returned here; it arrives later in gattCallback.onCharacteristicRead.
        bluetoothGatt?.readCharacteristic(characteristic)
    }

    // Client Characteristic Configuration descriptor
    private val descriptorUuid: String = "00002902-0000-1000-8000-00805f9b34fb"

    // GATT runs one write at a time, so descriptor writes wait here for the one before to finish.
    private val descriptorQueue = ArrayDeque<BluetoothGattDescriptor>()
    private val gattCallback: BluetoothGattCallback = object : BluetoothGattCallback() {

        @SuppressLint("MissingPermission")
        private fun discoverServices(gatt: BluetoothGatt?) {
            gatt?.discoverServices()
        }

        @SuppressLint("MissingPermission")
        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            // Every state change is ignored while bluetoothDevice is null. That field is set only
            // by connectIfSupported, so a direct connect() gets no "Connected" broadcast and no
            // service discovery.
            bluetoothDevice?.let { device ->
                when (newState) {
                    BluetoothProfile.STATE_CONNECTED -> {
                        // While the bond state is BOND_BONDING, service discovery is not started
                        // here.
                        when (device.bondState) {
                            BluetoothDevice.BOND_NONE, BluetoothDevice.BOND_BONDED -> {
                                val runnable = Runnable { discoverServices(gatt) }
                                // Posting with zero delay moves discoverServices out of the binder
                                // callback and onto the main thread's queue.
                                handler.postDelayed(runnable, 0)
                            }
                        }
                        broadcastData("Connected ${device.name}")
                    }

                    BluetoothProfile.STATE_CONNECTING -> {
                        broadcastData("Connecting ${device.name}")
                    }

                    // The link is gone, so nothing is written to it: the client is closed and the
                    // field cleared, as in onDestroy.
                    BluetoothProfile.STATE_DISCONNECTED -> {
                        bluetoothGatt?.close()
                        bluetoothGatt = null
                        broadcastData("Disconnected")
                    }
                }
            }
        }

        @SuppressLint("MissingPermission")
        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            // On a failed discovery nothing is broadcast and no descriptor is queued.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcast("ACTION_GATT_SERVICES_DISCOVERED")
                try {
                    // Services are read through the bluetoothGatt field rather than the gatt
                    // parameter.
                    services?.let { services ->
                        services.forEach { service ->
                            service.characteristics?.let { characteristics ->
                                for (characteristic in characteristics) {
                                    // Notifications are enabled only on writable characteristics.
                                    // Both indicatable descriptors and the Client Characteristic
                                    // Configuration descriptor are queued, so one characteristic
                                    // can get two descriptor writes. The first is written here.
                                    if (characteristic.isWritable()) {
                                        bluetoothGatt?.setCharacteristicNotification(
                                            characteristic,
                                            true
                                        )
                                        characteristic.descriptors?.let { descriptors ->
                                            for (descriptor in descriptors) {
                                                if (descriptor.isIndicatable()) {
                                                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                                                    descriptorQueue.add(descriptor)
                                                }
                                            }
                                        }
                                        characteristic.getDescriptor(UUID.fromString(descriptorUuid))
                                            ?.let { descriptor ->
                                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                                                descriptorQueue.add(descriptor)
                                            }
                                    }
                                }
                            }
                        }
                    }
                    // Only the head of the queue is written here. Later entries are started by
                    // onCharacteristicWrite, or by onDescriptorWrite after a failure.
                    descriptorQueue.removeFirstOrNull()?.let { gatt?.writeDescriptor(it) }
                } catch (exception: Exception) {
                    // Any exception from the walk is only logged, with an empty string if it has
                    // no message, and no further descriptor is written.
                    UiUtils.logDebug(exception.message ?: "")
                }
            }
        }

        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic
        ) {
            // The notified value is not used directly; a fresh read is requested and handled in
            // onCharacteristicRead.
            readCharacteristicValue(characteristic)
        }

        override fun onCharacteristicRead(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) {
            UiUtils.logDebug("onCharacteristicRead: $status   ")
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // A successfully read characteristic becomes the write target, so the next
                // writeMessage goes back to the characteristic that last answered.
                writeCharacteristic = characteristic
                // A null or empty value broadcasts nothing, but pendingMessage and receiving are
                // still reset below.
                characteristic.value?.takeIf { it.isNotEmpty() }?.let { value ->
                    if (!receiving) {
                        // getStringValue(0) turns the whole value, from offset 0, into the string
                        // sent as the "data" extra.
                        broadcastData("Receiving data ${bluetoothDevice!!.name}",characteristic.getStringValue(0))
                    }
                }
                pendingMessage = null
                receiving = false;
            }
        }

        @SuppressLint("MissingPermission")
        override fun onDescriptorWrite(
            gatt: BluetoothGatt?,
            descriptor: BluetoothGattDescriptor?,
            status: Int
        ) {
            super.onDescriptorWrite(gatt, descriptor, status)
            UiUtils.logDebug("status  $status $pendingMessage")
            // A failed descriptor write sends nothing and moves straight on to the next queued
            // descriptor.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Each successful descriptor write makes its characteristic the write target and
                // sends "1". The next queued descriptor is written once that write is done.
                broadcastData("Initializing device..")
                writeCharacteristic = descriptor?.characteristic
                writeMessage("1")
            } else descriptorQueue.removeFirstOrNull()?.let { gatt?.writeDescriptor(it) }
        }

        @SuppressLint("MissingPermission")
        override fun onCharacteristicWrite(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
            // Every finished characteristic write, successful or not, starts the next queued
            // descriptor. With an empty queue nothing happens.
            descriptorQueue.removeFirstOrNull()?.let { gatt?.writeDescriptor(it) }
        }
    }

    /**
     * The name is trimmed and lowercased, then accepted if it starts with "lidar" or contains
     * "marshal" or "control". For example, " Marshal-01 " gives "marshal-01" and connects, while
     * "Sensor" returns false. A null device or name returns false and changes nothing.
     */
    fun connectIfSupported(device: BluetoothDevice?): Boolean {
        device?.let {
            device.name?.let {
                if (!device.name.lowercase(Locale.ROOT).trim().startsWith("lidar") &&
                    !device.name.lowercase(Locale.ROOT).trim().contains("marshal") &&
                    !device.name.lowercase(Locale.ROOT).trim().contains("control")
                ) {
                    return false
                }
            } ?: return false
            // Stored before connecting because onConnectionStateChange ignores every state while
            // this field is null.
            bluetoothDevice = device;
            connect(device.address)
            return true
        }
        return false
    }

    @SuppressLint("MissingPermission")
    fun toggleScan() {
        if (PermissionHelper.checkPermission(this, 124)) {
            // The scanning flag decides the direction, so one call starts a scan and the next one
            // stops it.
            if (!scanning) {
                // A started scan stops itself after 3000 ms if it is still running. A stop posted
                // for an earlier scan is cancelled first.
                handler.removeCallbacks(scanTimeout)
                handler.postDelayed(scanTimeout, 3000)
                startScan()
            } else {
                // A manual stop leaves the pending timeout queued, but it finds scanning false and
                // does nothing.
                stopScan()
            }
        } else
            broadcastData("Permission issue")
    }

    companion object
}
