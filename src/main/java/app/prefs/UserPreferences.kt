/*
 * Wraps the main private preferences file holding login state, profile values, location and cached
 * JSON for the home screen and checkpoints. Login and logout each write to the store and then call
 * MyApplication.instance.restoreSession. Getters fall back to defaults for keys never written: an
 * empty string, 0f, fixed coordinates, an empty JSON object or an empty list. Complex values are
 * kept as strings: coordinates as decimal text, and lists through the model classes' serialize and
 * parse helpers.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import com.ralnovia.marshal.jetpacks.entities.ParticipantModel
import com.ralnovia.marshal.jetpacks.entities.TimestampModel
import com.ralnovia.marshal.utils.MyApplication
import org.json.JSONObject

class UserPreferences(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences("control_marshal", Context.MODE_PRIVATE)

    // ---------- AUTH / TOKEN ----------

    val isLoggedIn: Boolean
        get() = prefs.getBoolean("check_login", false)

    /**
     * Reads as an empty string when no token has been stored.
     */
    val authorization: String
        get() = prefs.getString("Authorization", "")!!

    // ---------- USER INFO ----------

    fun getName(): String =
        prefs.getString("shared_name", "")!!

    fun saveName(value: String) {
        prefs.edit().putString("shared_name", value).apply()
    }
    fun getEmail(): String =
        prefs.getString("shared_email", "")!!

    fun saveEmail(value: String) {
        prefs.edit().putString("shared_email", value).apply()
    }

    fun getDistance(): Float =
        prefs.getFloat("shared_distance", 0f)

    fun saveDistance(distance: Float) {
        prefs.edit().putFloat("shared_distance", distance).apply()
    }

    // ---------- LOGIN / LOGOUT ----------

    fun saveLogin(token: String?) {
        // The flag and the token go into one editor, so a single apply writes both.
        prefs.edit()
            .putBoolean("check_login", true)
            .putString("Authorization", token)
            .apply()

        MyApplication.instance.restoreSession()
    }

    fun logout() {
        // Clearing wipes every key in this file, including location, UID, the home JSON and all
        // cached checkpoint lists, so later reads get their defaults.
        prefs.edit().clear().apply()
        MyApplication.instance.restoreSession()
    }

    // ---------- LOCATION ----------

    fun saveLocation(latitude: Double, longitude: Double) {
        prefs.edit()
            .putString("latitude", latitude.toString())
            .putString("longitude", longitude.toString())
            .apply()
    }

    /**
     * Coordinates are stored as text, so the saved string is parsed back; until saveLocation runs,
     * the fixed default text is parsed instead.
     */
    fun getLatitude(): Double =
        prefs.getString("latitude", "28.7041")!!.toDouble()

    fun getLongitude(): Double =
        prefs.getString("longitude", "77.1025")!!.toDouble()

    // ---------- UID / JSON STORAGE ----------

    fun saveUid(value: String) {
        prefs.edit().putString("UID", value).apply()
    }


    fun getHomeJson(): JSONObject {
        // With no stored value, the default "{}" yields an empty JSONObject.
        return JSONObject(prefs.getString("key_home", "{}"))
    }

    fun saveHomeJson(jsonObject: JSONObject) {
        prefs.edit().putString("key_home", jsonObject.toString()).apply()
    }

    fun getCheckPoints(checkPointId: String): ArrayList<ParticipantModel> {
        // Participants are keyed with a "key_" prefix, so checkpoint "7" is stored under "key_7",
        // while its timestamp entries use the bare key "7".
        val value = prefs.getString("key_$checkPointId", "[]")!!
        return ParticipantModel.parseList(value)
    }

    fun saveCheckPoints(
        checkPointId: String,
        data: ArrayList<ParticipantModel>,
    ) {
        prefs.edit()
            .putString("key_$checkPointId", ParticipantModel.serializeList(data))
            .apply()
    }

    fun getCheckPointEntries(checkPointId: String): ArrayList<TimestampModel> {
        // Unlike participants, entries are stored under the checkpoint id itself with no prefix,
        // defaulting to an empty list.
        val value = prefs.getString(checkPointId, "[]")!!
        return TimestampModel.parseList(value)
    }

    fun saveCheckPointEntries(
        checkPointId: String,
        data: ArrayList<TimestampModel>,
    ) {
        prefs.edit()
            .putString(checkPointId, TimestampModel.serializeList(data))
            .apply()
    }
}
