/*
 * Drives BluetoothLeService against Robolectric's Bluetooth shadows and records what it tells the
 * app. The service is bound and initialized in init. Every status it reports goes out as a local
 * ACTION_GATT_DATA broadcast, and each test checks the whole sequence of recorded messages. The
 * tests cover scanning, device filtering, and the cycle of connect, set-up, read and disconnect.
 */
package com.ralnovia.marshal.services

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralnovia.marshal.connectTimingDevice
import com.ralnovia.marshal.services.get.BluetoothLeService
import com.ralnovia.marshal.utils.MyApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TimingDeviceTest {
    private val app = MyApplication.instance
    /**
     * Holds pairs of the "message" extra and the optional "data" extra in arrival order; a
     * broadcast without "message" makes the receiver throw.
     */
    private val messages = ArrayList<Pair<String, String?>>()
    private val adapter: BluetoothAdapter = app.getSystemService(BluetoothManager::class.java).adapter
    private val service: BluetoothLeService

    init {
        // Permissions and an enabled adapter are in place before the service is made, so
        // initialize sees both.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(adapter).setEnabled(true)
        // Registered before the service exists, so its first messages are captured.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                messages.add(intent.getStringExtra("message")!! to intent.getStringExtra("data"))
            }
        }, IntentFilter("ACTION_GATT_DATA"))
        val binder = Robolectric.buildService(BluetoothLeService::class.java).create().get().onBind(Intent())
        // The local binder hands back the service instance itself, so its fields can be read
        // directly.
        service = (binder as BluetoothLeService.LocalBinder).getService()
        service.initialize()
    }

    /**
     * The name may be null, which is how an unnamed device is simulated.
     */
    private fun device(address: String, name: String?): BluetoothDevice =
        adapter.getRemoteDevice(address).also { shadowOf(it).setName(name) }

    @Test
    fun aScanFindsNamedDevicesAndStopsItselfAfterThreeSeconds() {
        service.toggleScan()
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        // single throws unless toggleScan started exactly one scan.
        val callback = scanner.scanCallbacks.single()
        callback.onScanResult(1, ScanResult(device("00:11:22:33:44:01", "LIDAR-2"), null, -50, 0))
        callback.onScanResult(1, ScanResult(device("00:11:22:33:44:02", null), null, -60, 0))
        // Devices are kept by name, and the unnamed one is skipped.
        assertEquals(setOf("LIDAR-2"), service.discoveredDevices.keys)
        // Three seconds of looper time let the scan stop, after which no callback remains.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(scanner.scanCallbacks.isEmpty())
        // "Scanning complete" is expected twice, before the final stop message.
        assertEquals(listOf("Scanning...", "Scanning complete", "Scanning complete", "Scanning stopped"), messages.map { it.first })
    }

    @Test
    fun onlyTimingDevicesAreConnected() {
        // " LIDAR-2" with its leading space is accepted, as are "Marshal Timer" and "control box";
        // "Phone", a null name and a null device are refused.
        assertTrue(service.connectIfSupported(device("00:11:22:33:44:03", " LIDAR-2")))
        val first = service.gatt
        assertTrue(service.connectIfSupported(device("00:11:22:33:44:04", "Marshal Timer")))
        assertTrue(service.connectIfSupported(device("00:11:22:33:44:05", "control box")))
        assertFalse(service.connectIfSupported(device("00:11:22:33:44:06", "Phone")))
        assertFalse(service.connectIfSupported(device("00:11:22:33:44:07", null)))
        assertFalse(service.connectIfSupported(null))
        // Connecting to later devices has closed the first GATT connection.
        assertTrue(shadowOf(first).isClosed)
    }

    @Test
    fun theDeviceIsSetUpAndItsReadingsBroadcast() {
        val timer = device("00:11:22:33:44:08", "LIDAR-2")
        assertTrue(service.connectIfSupported(timer))
        // Takes the device through discovery and into the connected state.
        val reading = connectTimingDevice(service, timer.address)
        val gatt = shadowOf(service.gatt)
        shadowOf(Looper.getMainLooper()).idle()
        // After set-up, the service has written "1" to the device and holds it as pendingMessage.
        assertEquals("1", String(gatt.latestWrittenBytes))
        assertEquals("1", service.pendingMessage)
        // Two readings arrive, "ack" and then "12.345", yet only one "Receiving data" message
        // follows, with 12.345 as its data.
        reading.value = "ack".toByteArray()
        gatt.readIncomingCharacteristic(reading)
        reading.value = "12.345".toByteArray()
        gatt.readIncomingCharacteristic(reading)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Scanning stopped", "Connecting LIDAR-2", "Connected LIDAR-2", "Initializing device..", "Receiving data LIDAR-2"), messages.map { it.first })
        assertEquals("12.345", messages.last().second)
        // Disconnecting writes "0" to the device before the "Disconnected" message.
        service.disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("0", String(gatt.latestWrittenBytes))
        assertEquals("Disconnected", messages.last().first)
    }
}
