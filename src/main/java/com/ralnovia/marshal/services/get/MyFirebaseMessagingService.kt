/*
 * Turns Firebase Cloud Messaging notification payloads into system notifications that open
 * HomeActivity. onMessageReceived passes the title, body and image URL to showMessageNotification.
 * That method downloads the image when the URL matches Patterns.WEB_URL, then builds either a
 * big-picture or a text notification. Both builders store their result in the shared
 * notificationBuilder field, and postNotification must run after one of them assigns it, because
 * it dereferences that field with !!. Errors on the message path end in empty catch blocks, so a
 * failed message posts nothing.
 */
package com.ralnovia.marshal.services.get

import com.ralnovia.marshal.R

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.Html
import android.util.Patterns

import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder

import app.prefs.TempPreferences
import platform.IconCheck

import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.ralnovia.marshal.ui.activities.HomeActivity

import java.io.IOException
import java.net.URL

import javax.net.ssl.HttpsURLConnection

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Reset to 0 for every message, so each notification path posts with id 0 and request code 0;
     * a new notification therefore replaces the one already shown.
     */
    private var notificationId: Int = 0
    /**
     * Written by showBigPictureNotification or showTextNotification and read by postNotification
     * in the same call chain; it holds only the most recent message's builder.
     */
    private var notificationBuilder: NotificationCompat.Builder? = null

    /**
     * The title falls back to the default string resource in both the content title and the
     * expanded title. The summary is the message with its HTML markup stripped by Html.fromHtml,
     * and a null message gives an empty summary.
     */
    private fun showBigPictureNotification(bitmap: Bitmap, title: String?, message: String?, id: Long) {
        notificationBuilder = NotificationCompat.Builder(this, "com.ralnovia.marshal.one.channel.one")
            .setContentTitle(title ?: getString(R.string.default_notification_title)).setContentText(message)

        val resultIntent: Intent
        resultIntent = Intent(this, HomeActivity::class.java)

        val bigStyle = NotificationCompat.BigPictureStyle()
        if (title == null) {
            bigStyle.setBigContentTitle(getString(R.string.default_notification_title))
        } else {
            bigStyle.setBigContentTitle(title)
        }
        bigStyle.setSummaryText(Html.fromHtml(message ?: "").toString())
        bigStyle.bigPicture(bitmap)

        // FLAG_ONE_SHOT lets the intent fire once. Android 12 and later require an explicit
        // mutability flag, which FLAG_MUTABLE provides here.
        val resultPendingIntent = PendingIntent.getActivity(
            this,
            notificationId,
            resultIntent,
            PendingIntent.FLAG_ONE_SHOT or
                    PendingIntent.FLAG_MUTABLE
        )

        notificationBuilder!!.setAutoCancel(true)
            .setContentIntent(resultPendingIntent).setStyle(bigStyle)
        postNotification(id)

    }

    /**
     * Unlike the big-picture path, this wraps HomeActivity in a TaskStackBuilder. Back navigation
     * from the opened activity then follows the parent chain that HomeActivity declares.
     */
    private fun showTextNotification(title: String?, message: String?, id: Int) {

        val stackBuilder = TaskStackBuilder.create(this)
        stackBuilder.addParentStack(HomeActivity::class.java)
        val resultIntent = Intent(this, HomeActivity::class.java)
        resultIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        stackBuilder.addNextIntent(resultIntent)
        val resultPendingIntent = stackBuilder.getPendingIntent(
            0,
            PendingIntent.FLAG_ONE_SHOT or
                    PendingIntent.FLAG_MUTABLE
        )

        notificationBuilder = NotificationCompat.Builder(this, "com.ralnovia.marshal.one.channel.one")
        notificationBuilder!!.setContentIntent(resultPendingIntent)

        if (title == null) {
            notificationBuilder!!.setContentTitle(getString(R.string.default_notification_title))
        } else {
            notificationBuilder!!.setContentTitle(title)
        }

        // BigTextStyle lets a short message expand in place; the null title falls back to the
        // default string only in the content title.
        notificationBuilder!!.setContentText(message).setStyle(NotificationCompat.BigTextStyle().bigText(message))
        // Messages over 40 characters get a second style in place of the one set just above; a
        // null message keeps the first.
        if (message != null && message.length > 40) {
            // For example, a 41-character message switches to a single-line InboxStyle, while a
            // 40-character one keeps BigTextStyle.
            val bigStyle = NotificationCompat.InboxStyle()
            // Unlike the content title, this expanded title gets no default, so a null title stays
            // null here.
            bigStyle.setBigContentTitle(title)
            bigStyle.addLine(message)
            notificationBuilder!!.setStyle(bigStyle)
        }
        postNotification(id.toLong())
    }

    // Posts the built notification unless the user has blocked the channel.
    private fun postNotification(id: Long) {

        // These settings are shared by both paths; the channel id is set only once the channel is
        // known not to be blocked.
        notificationBuilder!!.setAutoCancel(true).setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE)
            .setPriority(NotificationCompat.PRIORITY_MAX)

        notificationBuilder!!.setColor(androidx.core.content.ContextCompat.getColor(this, R.color.notification_color))
            .setSmallIcon(if (IconCheck.useAlternateIcon()) R.drawable.ic_notification_alt else R.drawable.ic_launcher)

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        val notificationChannel =
            notificationManager.getNotificationChannel("com.ralnovia.marshal.one.channel.one")

        val importance = notificationChannel.importance
        if (importance != NotificationManager.IMPORTANCE_NONE) {
            notificationBuilder!!.setChannelId("com.ralnovia.marshal.one.channel.one")
            notificationManager.notify(id.toInt(), notificationBuilder!!.build())
        }
    }

    /**
     * Blocks the calling thread until the download ends. It returns null on an IOException or when
     * BitmapFactory cannot decode the stream. A URL that does not open an HttpsURLConnection fails
     * the cast, and the caller's catch handles that exception.
     */
    private fun downloadBitmap(url: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val urlConnection = URL(url)
                .openConnection() as HttpsURLConnection
            urlConnection.doInput = true
            urlConnection.connect()

            // use closes the input stream even if decoding throws.
            bitmap = urlConnection.inputStream.use { BitmapFactory.decodeStream(it) }
            urlConnection.disconnect()
        } catch (e: IOException) {
        }
        return bitmap
    }

    private fun showMessageNotification(title: String?, message: String?, uri: Uri?) {
        try {

            // Every message starts from id 0, so the id is never incremented between messages.
            notificationId = 0

            // A non-null uri that does not match Patterns.WEB_URL posts the text alone.
            if (uri != null) {
                if (Patterns.WEB_URL.matcher(uri.toString()).matches()) {
                    val bmpUrl = uri.toString()
                    val bitmap = downloadBitmap(bmpUrl)
                    // A failed or undecodable download falls back to the text notification instead
                    // of dropping the message.
                    if (bitmap != null) {
                        showBigPictureNotification(bitmap, title, message, notificationId.toLong())
                    } else {
                        showTextNotification(title, message, notificationId)
                    }
                } else showTextNotification(title, message, notificationId)
            } else {
                showTextNotification(title, message, 0)
            }
        } catch (e: Exception) {
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        try {
            // Only messages with a notification payload are shown; data-only messages pass through
            // without any effect.
            if (remoteMessage.notification != null) {
                showMessageNotification(
                    remoteMessage.notification!!.title,
                    remoteMessage.notification!!.body,
                    remoteMessage.notification!!.imageUrl
                )
            }
        } catch (e: Exception) {
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Each new token resubscribes to the "msg" topic and replaces the token stored in
        // TempPreferences.
        FirebaseMessaging.getInstance().subscribeToTopic("msg")
        val preferences = TempPreferences.instance
        preferences.saveFcmToken(token)
    }

}
