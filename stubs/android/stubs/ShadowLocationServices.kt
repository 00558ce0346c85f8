/*
 * Stand-in for Google Play services' fused location provider, which can't be had here (no Play
 * services on this host). A Robolectric shadow of LocationServices, registered for every run in
 * src/test/resources/robolectric.properties: its two calls that LocationTracker makes hand out a
 * client and a settings client that take their fixes from the platform's GPS provider
 * (LocationManager), which Robolectric can feed. Only the members LocationTracker calls work.
 */
package stubs

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Tasks
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.lang.reflect.Proxy

@Implements(LocationServices::class)
class ShadowLocationServices {
    companion object {
        private inline fun <reified T> standIn(crossinline call: (String, Array<Any?>) -> Any?): T =
            Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
                call(method.name, args ?: emptyArray())
            } as T

        @JvmStatic @Implementation
        fun getFusedLocationProviderClient(activity: Activity): FusedLocationProviderClient {
            val manager = activity.getSystemService(LocationManager::class.java)
            val listeners = HashMap<LocationCallback, LocationListener>()
            // Unlike the Play services client, which fuses GPS, network and sensor sources and
            // honours the request's priority, this one reads only the GPS provider and passes on
            // just the interval and minimum distance. It throws UnsupportedOperationException for
            // any other call, including hashCode, equals and toString.
            return standIn { name, args ->
                when {
                    name == "getLastLocation" && args.isEmpty() ->
                        Tasks.forResult(manager.getLastKnownLocation(LocationManager.GPS_PROVIDER))
                    name == "requestLocationUpdates" && args.size == 3 && args[1] is LocationCallback -> {
                        val request = args[0] as LocationRequest
                        val callback = args[1] as LocationCallback
                        val listener = LocationListener { callback.onLocationResult(LocationResult.create(listOf(it))) }
                        listeners.put(callback, listener)?.let { manager.removeUpdates(it) }
                        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.intervalMillis,
                            request.minUpdateDistanceMeters, listener, args[2] as Looper)
                        Tasks.forResult(null)
                    }
                    name == "removeLocationUpdates" && args.size == 1 && args[0] is LocationCallback -> {
                        listeners.remove(args[0])?.let { manager.removeUpdates(it) }
                        Tasks.forResult(null)
                    }
                    else -> throw UnsupportedOperationException("$name is not part of the stand-in")
                }
            }
        }

        /** Satisfied while the GPS provider is on; otherwise asks, as Play services does, to open the location settings. */
        @JvmStatic @Implementation
        fun getSettingsClient(activity: Activity): SettingsClient {
            val manager = activity.getSystemService(LocationManager::class.java)
            // The LocationSettingsRequest argument is ignored: this client checks only whether GPS
            // is on, whereas Play services checks the settings the request asks for.
            return standIn { name, _ ->
                if (name != "checkLocationSettings") throw UnsupportedOperationException("$name is not part of the stand-in")
                if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Tasks.forResult(LocationSettingsResponse(LocationSettingsResult(Status.RESULT_SUCCESS, null)))
                } else {
                    val settings = PendingIntent.getActivity(activity, 0,
                        Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE)
                    Tasks.forException(ResolvableApiException(Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "Location is off", settings)))
                }
            }
        }
    }
}
