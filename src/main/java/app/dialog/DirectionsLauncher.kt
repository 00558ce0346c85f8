/*
 * Starts other apps through implicit intents sent from the given activity. A link gets a view
 * intent, and a text gets a plain-text send intent wrapped in a chooser. The app's store page is
 * opened through a scheme lookup that falls back to a web address.
 */
package app.dialog

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/**
 * Hands a link or a text to the apps on the phone that take it.
 */
class DirectionsLauncher(private val activity: Activity) {

    fun openUrl(url: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun share(message: String, title: String) {
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, title)
            .putExtra(Intent.EXTRA_TEXT, message)
        activity.startActivity(Intent.createChooser(send, title))
    }

    /** Opens this app's page in the store app, or on the store's web site without one. */
    fun launch() {
        // If no app handles the store scheme, startActivity throws, and the same page is opened by
        // its web address instead.
        try {
            openUrl("market://details?id=" + activity.packageName)
        } catch (e: ActivityNotFoundException) {
            openUrl("https://play.google.com/store/apps/details?id=" + activity.packageName)
        }
    }
}
