/*
 * Feeds MyFirebaseMessagingService bundles shaped like arriving messages and checks the
 * notifications it posts. Each test instance first grants notification permission and creates the
 * app's channels, because the checks depend on the channel id and on a blocked channel. Each
 * receive builds a new service, so messages share no state except through the channel and the
 * notification manager.
 */
package com.ralnovia.marshal.services

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import app.prefs.TempPreferences
import app.notification.NotificationChannelHelper
import com.google.firebase.messaging.RemoteMessage
import com.ralnovia.marshal.services.get.MyFirebaseMessagingService
import com.ralnovia.marshal.utils.MyApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessagingTest {
    private val app = MyApplication.instance
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    init {
        // Notifications post only when this permission is granted and the channels exist.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Building the helper creates the channels; the activity is only built, not set up.
        NotificationChannelHelper(Robolectric.buildActivity(Activity::class.java).get())
    }

    /** Hands the service a message as the messaging library does when one arrives. */
    private fun receive(vararg data: Pair<String, String>) {
        // Each pair becomes a string extra, the form RemoteMessage reads its data and notification
        // fields from.
        val extras = Bundle().apply { data.forEach { putString(it.first, it.second) } }
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(extras))
    }

    /**
     * Returns the first posted notification, or null; each test posts at most one.
     */
    private fun shown(): Notification? = notifications.allNotifications.firstOrNull()

    @Test
    fun aShortMessageBecomesANotification() {
        // The title and body come from the message, while the channel and small icon are set by
        // the service.
        receive("gcm.n.e" to "1", "gcm.n.title" to "Race update", "gcm.n.body" to "Start at 9")
        assertEquals("Race update", shown()!!.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Start at 9", shown()!!.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals("com.ralnovia.marshal.one.channel.one", shown()!!.channelId)
        assertEquals(com.ralnovia.marshal.R.drawable.ic_notification_alt, shown()!!.smallIcon.resId)
    }

    @Test
    fun aLongMessageWithoutTitleGetsTheDefaultTitleAndItsOwnStyle() {
        // With no title the default title resource is used, and this longer body is shown in
        // InboxStyle.
        receive("gcm.n.e" to "1", "gcm.n.body" to "The start moves to the bridge because of the weather today.")
        assertEquals(app.getString(com.ralnovia.marshal.R.string.default_notification_title), shown()!!.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(Notification.InboxStyle::class.java.name, shown()!!.extras.getString(Notification.EXTRA_TEMPLATE))
    }

    @Test
    fun aTitleWithoutBodyIsShown() {
        receive("gcm.n.e" to "1", "gcm.n.title" to "Gates open")
        assertEquals("Gates open", shown()!!.extras.getString(Notification.EXTRA_TITLE))
    }

    @Test
    fun dataOnlyMessageOrBlockedChannelShowNothing() {
        // A message without the keys the other tests send posts nothing.
        receive("score" to "12")
        assertTrue(notifications.allNotifications.isEmpty())
        val manager = app.getSystemService(NotificationManager::class.java)
        // Once the channel is set to IMPORTANCE_NONE, the same message that posts in the first
        // test must post nothing.
        manager.getNotificationChannel("com.ralnovia.marshal.one.channel.one").importance = NotificationManager.IMPORTANCE_NONE
        receive("gcm.n.e" to "1", "gcm.n.title" to "Race update", "gcm.n.body" to "Start at 9")
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun aNewTokenIsStored() {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onNewToken("token-7")
        // TempPreferences keeps "prefs" private, so the field is read by reflection; the token is
        // expected under the key "fcm".
        val prefs = TempPreferences::class.java.getDeclaredField("prefs").apply { isAccessible = true }
            .get(TempPreferences.instance) as SharedPreferences
        assertEquals("token-7", prefs.getString("fcm", null))
    }
}
