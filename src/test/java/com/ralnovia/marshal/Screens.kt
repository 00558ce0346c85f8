/*
 * Shared helpers for the Robolectric tests: server setup, sign-in, a scripted Bluetooth timing
 * device, waiting on the looper, and reading screens. startStub and serverAnswering both point the
 * app at their server through the marshal.api.base system property, so whichever runs last wins.
 * Callers use waitUntil to wait for replies from real sockets and WorkManager threads.
 */
package com.ralnovia.marshal

import android.app.Activity
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.WorkManagerImpl
import com.ralnovia.marshal.services.get.BluetoothLeService
import com.ralnovia.marshal.utils.MyApplication
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import stubs.MarshalApiStub
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.time.Duration
import java.util.UUID

/**
 * Starts the API stand-in on a free port and points the app at it. The host is made like a
 * device in a new process: the app's process has its name, the network is up, WorkManager starts
 * anew on demand, so the work runs here with this test's app, and no snackbar of an earlier test
 * is still waiting.
 */
fun startStub(): MarshalApiStub {
    val app = RuntimeEnvironment.getApplication()
    app.applicationInfo.processName = app.packageName
    val connectivity = app.getSystemService(ConnectivityManager::class.java)
    // Reports an active, connected Wi-Fi network through the older NetworkInfo API.
    shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    // Also gives the active network the INTERNET and VALIDATED capabilities, for code that checks
    // capabilities rather than NetworkInfo.
    val validated = ShadowNetworkCapabilities.newInstance()
    shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, validated)
    // Nulls both static fields by reflection. The names must match the library's private fields,
    // or getDeclaredField throws NoSuchFieldException.
    for (name in listOf("sDelegatedInstance", "sDefaultInstance")) {
        WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
    }
    // Does the same for the Material SnackbarManager singleton; Class.forName throws if that class
    // is not on the classpath.
    Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
        .apply { isAccessible = true }.set(null, null)
    val stub = MarshalApiStub.start()
    // Set only after start, so the URL carries the port the server actually bound.
    System.setProperty("marshal.api.base", stub.baseUrl())
    return stub
}

/**
 * Points the app at a server that answers every request with this body and status, or with the
 * status given for its path; stop it after.
 */
fun serverAnswering(code: Int, body: String = "", paths: Map<String, Int> = emptyMap()): HttpServer {
    // Port 0 lets the system choose a free port, and a backlog of 0 takes the system default.
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val bytes = body.toByteArray()
    server.createContext("/") { exchange ->
        exchange.sendResponseHeaders(paths[exchange.requestURI.path] ?: code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
    server.start()
    System.setProperty("marshal.api.base", "http://127.0.0.1:${server.address.port}")
    return server
}

/** Signs in on the stand-in, stores the token and name as the sign-in screen does and returns the token. */
fun loginAs(stub: MarshalApiStub, email: String, password: String): String {
    val connection = URL(stub.baseUrl() + "/api/member/login").openConnection() as HttpURLConnection
    connection.requestMethod = "POST"
    connection.doOutput = true
    connection.outputStream.use { it.write("{\"email\":\"$email\",\"password\":\"$password\"}".toByteArray()) }
    // A status of 400 or above makes inputStream throw IOException, and a missing field makes
    // getString throw, so a refused sign-in fails the caller here.
    val reply = JSONObject(connection.inputStream.bufferedReader().readText())
    val storage = MyApplication.instance.userStorage
    storage.saveLogin(reply.getString("token"))
    storage.saveName(reply.getString("name"))
    return reply.getString("token")
}

/**
 * Plays the timing device on Robolectric's Bluetooth shadows: the service's GATT connection finds
 * a service with one reading characteristic, which may notify, and the device connects. Returns
 * that characteristic.
 */
fun connectTimingDevice(service: BluetoothLeService, address: String): BluetoothGattCharacteristic {
    // Needs the GATT connection the service opened, so connectIfSupported must have run first.
    val gatt = shadowOf(service.gatt)
    val reading = BluetoothGattCharacteristic(UUID.randomUUID(),
        BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_NOTIFY,
        BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE)
    reading.addDescriptor(BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE))
    gatt.addDiscoverableService(BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY).apply { addCharacteristic(reading) })
    // Lets the shadow accept notification setup for this characteristic.
    gatt.allowCharacteristicNotification(reading)
    // Reports the device as connected, which drives the service's GATT callback.
    gatt.notifyConnection(address)
    return reading
}

/** Runs the main looper, where the app's network replies arrive, until the condition holds. */
fun waitUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean): Boolean {
    // The deadline is wall-clock time, because replies come from real sockets and worker threads.
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        // Each round moves Robolectric's main looper on by 20 ms of its own clock, then sleeps 20
        // ms of real time so other threads can make progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        // The condition is checked before the deadline, so it is always tested at least once. A
        // caller passing { false } gets a fixed wait of about timeoutMillis.
        if (condition()) return true
        if (System.currentTimeMillis() > end) return false
        Thread.sleep(20)
    }
}

/** Starts the next activity of this type that the given one started, as the system would. */
fun <T : Activity> openNext(from: Activity, type: Class<T>): T {
    // Reads started intents in order until one names the type. Intents read before it are consumed
    // and lost, and if none match, error throws IllegalStateException.
    val intent = generateSequence { shadowOf(from).nextStartedActivity }
        .firstOrNull { it.component?.className == type.name } ?: error("${type.name} was not opened")
    // Builds the activity with that intent so its extras reach it, then runs it up to resumed.
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** Lays the list out on a tall screen, so its rows exist, and returns the row at the position. */
fun row(list: RecyclerView, position: Int = 0): View? {
    // measure(0, 0) passes UNSPECIFIED specs of size 0; the layout then gives the list 1080 by
    // 4000 pixels.
    list.measure(0, 0)
    list.layout(0, 0, 1080, 4000)
    // Returns null when no row is bound at the position, such as a position past the last item.
    return list.findViewHolderForAdapterPosition(position)?.itemView
}

/** The texts a person sees on the screen. */
fun visibleTexts(activity: Activity): List<String> {
    val texts = ArrayList<String>()
    fun walk(view: View) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown) return
        // Blank texts are left out; the rest are collected depth-first in view tree order.
        if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    walk(activity.window.decorView)
    return texts
}
