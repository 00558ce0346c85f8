/*
 * Supplies the title and body text for a share action. The body ends with the app's package name.
 */
package app.control

import android.app.Activity

class ShareContent(private val activity: Activity) {

    fun getShareMessage(): String =
        "Hi, This app is for the Marshal who controls the given checkpoints - Control Marshal and this app is belongs to Example Events where you can participate and have fun.\n" + activity.packageName

    fun getShareTitle(): String = "Control Marshal"
}
