/*
 * Keeps temporary flags and the FCM token in a private preferences file separate from the main
 * user store. A single instance is built from the application context when the companion object is
 * first touched and is handed out through the synchronized instance getter. The temp channel flag
 * reads as false until setTempChannel stores a value, and every save is written asynchronously
 * with apply.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import com.ralnovia.marshal.utils.MyApplication

class TempPreferences(context: Context) {

    private val prefs: SharedPreferences = context
        .getSharedPreferences("control_marshal_temp", Context.MODE_PRIVATE)

    private var editor: SharedPreferences.Editor? = null

    // ---------- TEMP CHANNEL ----------

    val isTempChannelEnabled: Boolean
        get() = prefs.getBoolean(SHARED_TEMP_CHANNEL, false)

    fun setTempChannel(enabled: Boolean) {
        prefs.edit()
            .putBoolean(SHARED_TEMP_CHANNEL, enabled)
            .apply()
    }

    // ---------- FCM ----------

    fun saveFcmToken(token: String?) {
        // Saving a token always resets the sent flag to false, so any newly stored token counts as
        // not yet delivered.
        editor = prefs.edit()
        editor?.putString(FCM, token)
        editor?.putBoolean(FCM_SENT, false)
        editor?.apply()
    }

    // ---------- CONSTANTS ----------

    companion object {
        private const val SHARED_TEMP_CHANNEL = "shared_temp_channel"
        private const val FCM = "fcm"
        private const val FCM_SENT = "fcm_sent"

        // Created eagerly from the application context
        private val INSTANCE = TempPreferences(MyApplication.appContext!!)

        @get:Synchronized
        val instance: TempPreferences
            get() = INSTANCE
    }
}
