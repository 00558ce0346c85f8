/*
 * Tells the timing API that a race has started or been completed, each through an enqueued
 * Retrofit call. The outcome goes to an ApiCallback as true on success, the HTTP code on a
 * non-success response, or code 3 on a transport failure. The last call of each kind is kept in a
 * field.
 */
package app.account

import app.api.callback.ApiCallback
import app.dialog.DateTimeUtils
import app.dialog.truncateToPrecision
import app.network.ApiClient
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ralnovia.marshal.utils.ResponseHandler
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import org.json.JSONException

class RaceRemoteDataSource(
    val parseJson: ResponseHandler
) {

    private var startCall: Call<Any>? = null

    private var completeCall: Call<Any>? = null

    /**
     * Posts an empty JSON body to the race-start path for the given id.
     */
    fun postRaceStart(id: String, listener: ApiCallback){

        val callObj = JsonObject()
        val call = ApiClient.getInstance().getService().postJson("https://api.timing.example/api/marshal/race/racestart/v1/${id}", callObj)
        startCall = call
        startCall?.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                if (parseJson.isSuccess(response)) {
                    listener.onSuccess(true)
                } else listener.onError(response.code(), "")
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                listener.onError(3, t.localizedMessage)
            }
        })
    }

    /**
     * Sends a completion with every metric fixed at zero, empty break-down and killed timestamp
     * arrays, and status 3.
     */
    fun postRaceComplete(participationUID: String, runPrecision: Int, listener: ApiCallback) {

        val json = JsonObject()
        try {
            json.addProperty("participationUID", participationUID)
            json.addProperty("gpsAccuracy", 0)
            json.addProperty("status", 3)
            json.addProperty("totalAverageSpeed", 0)
            json.addProperty("distanceCovered", 0)
            json.addProperty("backgroundPutCount", 0)
            val stamp1 = JsonArray()
            val stamp2 = JsonArray()
            json.add("breakDownTimeStamp", stamp1)
            json.add("killedTimeStamp", stamp2)
            json.addProperty("maximumSpeed", 0)
            // Start and end both come from the current clock truncated with runPrecision. The
            // clock is read once for each, so the two values can differ if it ticks between the
            // reads.
            json.addProperty("raceStartTimeStamp", DateTimeUtils.getInstance().currentTimeStampMillis().truncateToPrecision(runPrecision))
            json.addProperty("raceEndTimeStamp", DateTimeUtils.getInstance().currentTimeStampMillis().truncateToPrecision(runPrecision))
            val call = ApiClient.getInstance().getService().postJson("https://api.timing.example/api/marshal/race/racecomplete", json)
            completeCall = call
            call?.enqueue(object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    if (parseJson.isSuccess(response)) {
                        listener.onSuccess(true)
                    } else listener.onError(response.code(), "")
                }

                override fun onFailure(call: Call<Any>, t: Throwable) {
                    listener.onError(3, t.localizedMessage)
                }
            })
        } catch (e: JSONException) {
        }
    }
}
