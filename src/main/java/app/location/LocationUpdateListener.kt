/*
 * Declares one callback that receives each location fix with its speed, accuracy and bearing.
 */
package app.location

import com.google.android.gms.maps.model.LatLng

/**
 * Receives each fix that LocationTracker forwards.
 */
interface LocationUpdateListener {
    fun onLocation(latLng: LatLng, speed: Float, accuracy: Int, bearing: Float, bearingAccuracy: Float)
}
