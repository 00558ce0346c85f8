/*
 * Wraps the fused location provider so that one listener receives position fixes at a chosen
 * priority. start stores the activity, priority and listener, and then checkSettingsAndStart
 * builds a LocationRequest and asks the settings client whether the device settings satisfy it. On
 * success, startUpdates creates the client once, forwards the last known fix and registers
 * locationCallback on the main looper. A resolvable settings failure instead prompts the user.
 * startUpdates relies on locationRequest and activity already being set by start, because it
 * dereferences both with !!.
 */
package app.control

import app.permission.PermissionHelper
import app.location.LocationUpdateListener
import android.app.Activity
import android.content.IntentSender
import android.location.Location
import android.os.Looper
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.Priority
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import kotlin.math.roundToInt

class LocationTracker {

    /**
     * Created lazily in startUpdates, so the last-location lookup and isTracking = true happen
     * only on the first call. Later calls reuse the client and only re-register updates.
     */
    private var fusedClient: FusedLocationProviderClient? = null
    private var locationRequest: LocationRequest? = null
    private var isTracking = false
    private var activity: Activity? = null
    /**
     * Read only by checkSettingsAndStart, so a new value takes effect on the next start.
     */
    private var priority = 0
    private var requestState = 0
    /**
     * Nullable, so fixes are silently dropped when no listener is set.
     */
    private var callback: LocationUpdateListener? = null

    /**
     * A single instance is held for the tracker's life, so stop can remove exactly the
     * registration that startUpdates made.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            // A batch can hold several fixes, and each one is forwarded in order.
            locationResult.locations.forEach { forwardLocation(it) }
        }
    }

    private fun forwardLocation(location: Location) {
        val latLng = LatLng(location.latitude, location.longitude)
        // Accuracy in metres is rounded to the nearest whole number, so 12.6 becomes 13 and 12.4
        // becomes 12.
        callback?.onLocation(latLng, location.speed, location.accuracy.roundToInt(), location.bearing, location.bearingAccuracyDegrees)
    }

    /**
     * Calling start again replaces the listener and activity and repeats the settings check.
     */
    fun start(activity: Activity?, priority: Int, callback: LocationUpdateListener?) {
        this.priority = priority
        this.callback = callback
        this.activity = activity
        checkSettingsAndStart()
    }

    fun stop() {
        isTracking = false
        // The client is kept, so a later startUpdates skips the last-location fetch and only
        // re-registers the callback.
        fusedClient?.removeLocationUpdates(locationCallback)
    }

    fun startUpdates() {
        requestState = 1
        // Without permission the method returns without doing anything.
        if (PermissionHelper.checkPermission(activity, 121)) {
            if (fusedClient == null) {
                fusedClient = LocationServices.getFusedLocationProviderClient(activity!!)
                isTracking = true
                // The cached fix may be null when the device has none yet, so it is forwarded only
                // if present. The listener is scoped to the activity.
                fusedClient?.lastLocation?.let { task: Task<Location?> ->
                    task.addOnSuccessListener(
                        activity!!,
                        OnSuccessListener { location ->
                            location?.let { forwardLocation(it) }
                        }
                    )
                }
            }
            // Passing the main looper means onLocationResult runs on the main thread.
            fusedClient?.requestLocationUpdates(
                locationRequest!!,
                locationCallback,
                Looper.getMainLooper()
            )
        }
    }

    private fun checkSettingsAndStart() {
        // Without permission, no request is built and no settings check runs.
        if (PermissionHelper.checkPermission(activity, 121)) {
            // Priority 1 uses balanced power with 5-minute intervals, otherwise high accuracy every 5 seconds
            locationRequest = LocationRequest.create().apply {
                setPriority(if (priority == 1) Priority.PRIORITY_BALANCED_POWER_ACCURACY else Priority.PRIORITY_HIGH_ACCURACY)
                setInterval(if (priority == 1) 300000L else 5000L)
                // Fixes are suppressed until the device has moved at least 10 m, whatever the
                // interval.
                setSmallestDisplacement(10f)
                // The fastest interval equals the normal interval, so updates are not delivered
                // faster because other requests are active.
                setFastestInterval(if (priority == 1) 300000L else 5000L)
            }
            // The listeners are scoped to the activity. The check's outcome routes to
            // onSettingsSatisfied or onSettingsFailure.
            val task: Task<LocationSettingsResponse> = LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest!!)
                .build()
                .let { settingsRequestBuilder ->
                    LocationServices.getSettingsClient(activity!!).checkLocationSettings(settingsRequestBuilder)
                        .addOnSuccessListener(activity!!, OnSuccessListener { onSettingsSatisfied(it) })
                        .addOnFailureListener(activity!!, OnFailureListener { onSettingsFailure(it) })
                }
        }
    }

    /**
     * The response content is ignored. A successful check only serves as the signal to begin
     * updates.
     */
    private fun onSettingsSatisfied(locationSettingsResponse: LocationSettingsResponse) {
        startUpdates()
    }

    /**
     * Any other status code is ignored, so tracking does not start. The outcome of the resolution
     * dialog goes to the activity's onActivityResult under request code 11, not back to this
     * class.
     */
    private fun onSettingsFailure(ex: Exception) {
        // Status 6: resolution required, ask the user to change the location settings
        if ((ex as ApiException).statusCode == CommonStatusCodes.RESOLUTION_REQUIRED) {
            // If the dialog cannot be sent, the exception is swallowed and tracking simply does
            // not start.
            try {
                (ex as ResolvableApiException).startResolutionForResult(activity!!, 11)
            } catch (e: IntentSender.SendIntentException) {
            }
        }
    }

    companion object

}
