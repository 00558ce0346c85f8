/*
 * Runs LocationTracker, PermissionHelper and NotificationChannelHelper against Robolectric's
 * location manager, permission and dialog shadows, hosted by a set-up AppCompatActivity. The
 * listener appends every fix to fixes as one list, so a whole delivery sequence is compared with a
 * single assertEquals. Simulated fixes and dialog clicks take effect only after the main looper is
 * idled, which is why each step is followed by idle.
 */
package com.ralnovia.marshal.services

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.DialogInterface
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import app.control.LocationTracker
import app.location.LocationUpdateListener
import app.notification.NotificationChannelHelper
import app.permission.PermissionHelper
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** LocationTracker through the fused location stand-in, PermissionHelper and NotificationChannelHelper. */
@RunWith(RobolectricTestRunner::class)
class PlatformTest {
    private val activity: Activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val locations = activity.getSystemService(LocationManager::class.java)
    /**
     * Holds each fix as latitude, longitude, speed, accuracy, bearing and bearing accuracy.
     */
    private val fixes = ArrayList<List<Any>>()
    private val listener = object : LocationUpdateListener {
        override fun onLocation(latLng: LatLng, speed: Float, accuracy: Int, bearing: Float, bearingAccuracy: Float) {
            fixes.add(listOf(latLng.latitude, latLng.longitude, speed, accuracy, bearing, bearingAccuracy))
        }
    }

    /**
     * Builds a GPS fix in which only latitude and accuracy vary; the other values match the
     * expected lists.
     */
    private fun fix(latitude: Double, accuracy: Float) = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        longitude = -0.1246
        this.accuracy = accuracy
        speed = 2.5f
        bearing = 90f
        bearingAccuracyDegrees = 4f
        time = System.currentTimeMillis()
    }

    @Test
    fun trackerForwardsTheLastFixThenUpdatesUntilStopped() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Simulated before start, so the first expected fix is this last known location.
        shadowOf(locations).simulateLocation(fix(51.5000, 7.4f))
        val tracker = LocationTracker()
        tracker.start(activity, 0, listener)
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(locations).simulateLocation(fix(51.5010, 7.6f))
        shadowOf(Looper.getMainLooper()).idle()
        // Accuracy arrives as an Int rounded to the nearest whole number: 7.4 gives 7 and 7.6
        // gives 8.
        assertEquals(listOf(listOf(51.5000, -0.1246, 2.5f, 7, 90f, 4f), listOf(51.5010, -0.1246, 2.5f, 8, 90f, 4f)), fixes)
        tracker.stop()
        // After stop, a new fix must not reach the listener, so the count stays at two.
        shadowOf(locations).simulateLocation(fix(51.5020, 3f))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, fixes.size)
    }

    @Test
    fun trackerAsksForTheLocationSettingsWhenLocationIsOff() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        // With GPS off, start opens the location settings screen for a result and sends no fix.
        LocationTracker().start(activity, 1, listener)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).nextStartedActivityForResult.intent.action)
        assertTrue(fixes.isEmpty())
    }

    @Test
    fun trackerWithoutPermissionAsksForItAndStartsNothing() {
        // With no permission granted, start asks for fine location under request code 121 rather
        // than the 0 passed in.
        LocationTracker().start(activity, 0, listener)
        assertArrayEquals(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), shadowOf(activity).lastRequestedPermission.requestedPermissions)
        assertEquals(121, shadowOf(activity).lastRequestedPermission.requestCode)
    }

    @Test
    fun permissionHelperCodes() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // With POST_NOTIFICATIONS granted, code 125 returns true, and so does an unknown code such
        // as 999.
        assertTrue(PermissionHelper.checkPermission(activity, 125))
        assertTrue(PermissionHelper.checkPermission(activity, 999))
        // Code 124 returns false and requests the three Bluetooth permissions together.
        assertFalse(PermissionHelper.checkPermission(activity, 124))
        assertArrayEquals(arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADMIN),
            shadowOf(activity).lastRequestedPermission.requestedPermissions)
        // Code 123 requests only background location, under that same code.
        assertFalse(PermissionHelper.checkPermission(activity, 123))
        assertEquals(Manifest.permission.ACCESS_BACKGROUND_LOCATION, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        assertEquals(123, shadowOf(activity).lastRequestedPermission.requestCode)
    }

    @Test
    fun rationaleDialogAsksBeforeRequesting() {
        // When a rationale is due, code 122 shows the "Permission Requirement" dialog and returns
        // false before any request is made.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true)
        assertFalse(PermissionHelper.checkPermission(activity, 122))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Permission Requirement", shadowOf(dialog).title)
        // The permission is requested only after the positive button is clicked and the looper
        // idled.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
    }

    @Test
    fun notificationChannelAndGroupAreMade() {
        // The constructor alone creates the channel and its group.
        NotificationChannelHelper(activity)
        val manager = activity.getSystemService(NotificationManager::class.java)
        val channel = manager.getNotificationChannel("com.ralnovia.marshal.one.channel.one")
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.importance)
        assertEquals("com.ralnovia.marshal.group.one", channel.group)
        // The channel has high importance, vibrates, can show a badge, and sits in the only group,
        // named "In-App".
        assertTrue(channel.shouldVibrate() && channel.canShowBadge())
        assertEquals("In-App", manager.notificationChannelGroups.single().name)
    }
}
