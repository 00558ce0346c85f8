/*
 * Turns parsed JSON replies from the API into stored user data and callback results. Each public
 * handler returns at once when the reply is not a JSONObject. It checks the keys it needs with
 * hasValue, saves what it found through UserPreferences and then calls onSuccess on the
 * ApiCallback. A missing key goes to handleError, which reports the server's "message" or a fixed
 * text with code 3. The distance, login and action handlers catch and drop JSONExceptions, so a
 * malformed field there produces no callback at all.
 */
package com.ralnovia.marshal.utils

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.api.callback.ApiCallback
import app.control.UiUtils
import app.network.ApiClient
import app.prefs.TempPreferences
import app.prefs.UserPreferences
import com.ralnovia.marshal.jetpacks.entities.DutyModel
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response

class ResponseHandler(
    private val userStorage: UserPreferences,
    private val tempStorage: TempPreferences
) {

    private fun isJsonObject(value: Any?): Boolean {
        return value is JSONObject
    }

    /**
     * With a null listener nothing is reported or logged.
     */
    private fun handleError(jsonObject: JSONObject, listener: ApiCallback?) {
        try {
            if (hasValue(jsonObject, "message")) {
                if (listener != null) {
                    listener.onError(3, jsonObject.getString("message"))
                }
            } else {
                if (listener != null) {
                    listener.onError(3, "Check data and try again!")
                }
            }
        } catch (e: JSONException) {

        }
    }

    /**
     * True only if the key exists and its value is not JSON null; for example, {"name": null}
     * gives false for "name".
     */
    fun hasValue(jsonObject: JSONObject?, key: String?): Boolean {
        return jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key)
    }

    /**
     * Needs a non-null body and a code of 200 or 201; other 2xx codes such as 204 count as
     * failure.
     */
    fun isSuccess(response: Response<*>): Boolean {
        return response.body() != null && response.isSuccessful &&
                (response.code() == 200 || response.code() == 201)
    }

    fun handleDistanceResponse(response: Any, listener: ApiCallback) {
        if (!isJsonObject(response)) return
        try {
            val jsonObject = response as JSONObject
            if (hasValue(jsonObject, "status")) {
                val status = jsonObject.getBoolean("status")
                if (hasValue(jsonObject, "distance")) {
                    // The distance is read as a long, so a fractional value such as 12.7 becomes
                    // 12 before it is stored as a float.
                    userStorage.saveDistance(jsonObject.getLong("distance").toFloat())
                    // The callback gets the server's status flag, which can be false even though
                    // the distance was saved.
                    listener.onSuccess(status)
                } else {
                    handleError(jsonObject, listener)
                }
            } else {
                handleError(jsonObject, listener)
            }
        } catch (e: JSONException) {

        }
    }

    fun handleLoginResponse(response: Any, listener: ApiCallback) {
        if (!isJsonObject(response)) return
        try {
            val jsonObject = response as JSONObject
            if (hasValue(jsonObject, "status")) {
                val status = jsonObject.getBoolean("status")
                if (hasValue(jsonObject, "token")) {
                    UiUtils.logDebug(jsonObject.toString())
                    userStorage.saveLogin(jsonObject.getString("token"))
                    // name and UID are read without a hasValue check; if either is missing, the
                    // JSONException skips onSuccess after the token has already been saved.
                    userStorage.saveName(jsonObject.getString("name"))
                    userStorage.saveUid(jsonObject.getString("UID"))
                    listener.onSuccess(status)
                } else {
                    handleError(jsonObject, listener)
                }
            } else {
                handleError(jsonObject, listener)
            }
        } catch (e: JSONException) {

        } catch (e: ClassCastException) {

        }
    }

    fun handleCheckPointResponse(response: Any, checkPointId: String) {
        if (!isJsonObject(response)) return
        val jsonObject = response as JSONObject
        if (hasValue(jsonObject, "status") && jsonObject.getBoolean("status")) {
            // Sent only when "status" is true. The stored entries for that checkpoint are then
            // emptied; a refused post keeps them.
            val intent = Intent("br_marshal_time")
            intent.putExtra("1", checkPointId)
            intent.putExtra("14", "br_marshal_time")
            LocalBroadcastManager
                .getInstance(MyApplication.instance.applicationContext)
                .sendBroadcast(intent)
            userStorage.saveCheckPointEntries(checkPointId, ArrayList())
        }
        handleError(jsonObject, null)
    }

    fun handleDutyResponse(response: Any, listener: ApiCallback) {
        if (!isJsonObject(response)) return
        val jsonObject = response as JSONObject
        if (hasValue(jsonObject, "dutyData")) {
            // The dutyData string is parsed into a DutyModel array, and then the whole reply, not
            // only that array, is saved as the home JSON.
            val duties = ApiClient.getInstance().fromJson(
                jsonObject.getString("dutyData"),
                Array<DutyModel>::class.java
            )!!
            userStorage.saveHomeJson(jsonObject)
            listener.onSuccess(duties)
        } else {
            handleError(jsonObject, listener)
        }
    }

    fun handleActionResponse(response: Any, listener: ApiCallback?) {
        if (!isJsonObject(response)) return
        try {
            val jsonObject = response as JSONObject
            UiUtils.logDebug(jsonObject.toString())
            // Success needs status to be present and true, and onSuccess then always receives 1; a
            // false or absent status goes to handleError.
            if (hasValue(jsonObject, "status") && jsonObject.getBoolean("status")) {
                listener?.onSuccess(1)
            } else {
                handleError(jsonObject, listener)
            }
        } catch (e: JSONException) {

        } catch (e: ClassCastException) {

        }
    }
}
