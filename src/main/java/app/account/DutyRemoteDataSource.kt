/*
 * Sends a marshal's checkpoint data to the timing API and fetches duties, participants, history
 * and location accuracy, each through an enqueued Retrofit call built from ApiClient's shared
 * service. Results go back through an ApiCallback: a success hands over parsed models or a flag, a
 * non-success response reports its HTTP code, and a transport failure reports code 3. Participant
 * times are staged in UserPreferences with an upload flag that is cleared once the server accepts
 * them. That stored checkpoint list is the state shared between callers and callbacks. Most
 * requests keep their call in a field so cancelRequests can stop them.
 */
package app.account

import app.api.callback.ApiCallback
import app.control.UiUtils
import app.network.ApiClient
import app.prefs.TempPreferences
import app.prefs.UserPreferences
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ralnovia.marshal.jetpacks.entities.DutyModel
import com.ralnovia.marshal.jetpacks.entities.ParticipantModel
import com.ralnovia.marshal.jetpacks.entities.TimestampModel
import com.ralnovia.marshal.utils.ResponseHandler
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DutyRemoteDataSource(
    val parseJson: ResponseHandler, val userStorage: UserPreferences, private val tempStorage: TempPreferences){

    /**
     * Each field holds the last call started by one request type. A newer request of the same type
     * replaces the reference, so only the latest one can be cancelled.
     */
    private var dutyCall: Call<Any>? = null
    private var accuracyCall: Call<Any>? = null
    private var historyCall: Call<Any>? = null
    private var participantsCall: Call<Any>? = null
    private var addedParticipantsCall: Call<Any>? = null
    private var deleteTimeCall: Call<Any>? = null
    private var finishCall: Call<Any>? = null
    private var activeTimeCall: Call<Any>? = null

    /**
     * Posts recorded times for a checkpoint. With a participant, only that one record is sent.
     * With null, each stored record still flagged for upload and holding a number and timestamp is
     * sent in its own request, so the listener may be called once per record.
     */
    fun postParticipantTime(
        checkPointId: String,
        participant: ParticipantModel?,
        listener: ApiCallback
    ) {
        if (participant != null) {
            val requestObj = JsonObject()
            val racerDataArray = JsonArray()
            val racerJsonObject = JsonObject()

            // Longitude and latitude are read from userStorage when the request is built, not when
            // the time was recorded.
            racerJsonObject.addProperty("participantUID", participant.participantUid)
            racerJsonObject.addProperty("competitionNumber", participant.participantNumber)
            racerJsonObject.addProperty("timeStamp", participant.timeStamp)
            racerJsonObject.addProperty("longitude", userStorage.getLongitude())
            racerJsonObject.addProperty("latitude", userStorage.getLatitude())
            racerJsonObject.addProperty("markedAsJumpedStart", participant.markedAsJumpedStart)
            racerDataArray.add(racerJsonObject)
            // The body wraps the single racer in a racerData array next to checkPointId.
            requestObj.add("racerData", racerDataArray)
            requestObj.addProperty("checkPointId", checkPointId)
            UiUtils.logDebug(requestObj.toString())

            UiUtils.logDebug("https://api.timing.example/api/marshal/post/participant/time")
            val call = ApiClient.getInstance().getService().postJson("https://api.timing.example/api/marshal/post/participant/time", requestObj)
            // A response that is not a success reports its code. A transport failure reports code
            // 3.
            call?.enqueue(object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    if (parseJson.isSuccess(response)) {
                        // After success the stored list is reloaded and the first record with the
                        // same participant number has its upload flag cleared. Only the number is
                        // compared, so when one participant has several times, the first stored
                        // record for that number is the one marked.
                        val list: MutableList<ParticipantModel> =
                            userStorage.getCheckPoints(checkPointId)
                        for (item in list) {
                            if (item.participantNumber == participant.participantNumber) {
                                item.upload = false
                                // The reloaded list, holding the changed item, is saved as a new
                                // ArrayList.
                                val saveList = ArrayList<ParticipantModel>()
                                saveList.addAll(list)
                                userStorage.saveCheckPoints(checkPointId, saveList)
                                break
                            }
                        }
                        listener.onSuccess(response)
                    } else listener.onError(response.code(), "")
                }
                override fun onFailure(call: Call<Any>, t: Throwable) {
                    listener.onError(3, t.localizedMessage)
                }
            })
        } else {
            // The stored list is copied once to pick the records to send. Every callback below
            // reloads the stored list and changes only its own record there (same number and
            // timestamp), so records saved while the requests run are kept.
            val list: List<ParticipantModel> =
                userStorage.getCheckPoints(checkPointId).toList()
            for (item in list) {
                // Example: records A (upload, "12", t1), B (upload, "", t2) and C (not flagged)
                // give one request, for A only. B fails the number check and C the flag.
                if (item.upload && !item.participantNumber.isNullOrEmpty() && item.timeStamp != null) {
                    val requestObj = JsonObject()
                    val racerJsonObject = JsonObject()
                    val racerDataArray = JsonArray()
                    racerJsonObject.addProperty("participantUID", item.participantUid)
                    racerJsonObject.addProperty("competitionNumber", item.participantNumber)
                    racerJsonObject.addProperty("timeStamp", item.timeStamp)
                    racerJsonObject.addProperty("longitude", userStorage.getLongitude())
                    racerJsonObject.addProperty("latitude", userStorage.getLatitude())
                    racerJsonObject.addProperty("markedAsJumpedStart", item.markedAsJumpedStart)
                    racerDataArray.add(racerJsonObject)
                    requestObj.add("racerData", racerDataArray)
                    requestObj.addProperty("checkPointId", checkPointId)
                    UiUtils.logDebug(requestObj.toString())

                    UiUtils.logDebug("https://api.timing.example/api/marshal/post/participant/time")
                    val call = ApiClient.getInstance().getService().postJson("https://api.timing.example/api/marshal/post/participant/time", requestObj)
                    call?.enqueue(object : Callback<Any> {
                        override fun onResponse(call: Call<Any>, response: Response<Any>) {
                            if (parseJson.isSuccess(response)) {
                                val saveList = ArrayList<ParticipantModel>()
                                saveList.addAll(userStorage.getCheckPoints(checkPointId))
                                // Matching on number and timestamp together means two times for
                                // one participant are cleared separately. If the record was
                                // removed in the meantime, nothing changes, but the list is still
                                // saved.
                                saveList.firstOrNull { it.participantNumber == item.participantNumber && it.timeStamp == item.timeStamp }?.upload = false
                                userStorage.saveCheckPoints(checkPointId, saveList)
                                listener.onSuccess(response)
                            } else listener.onError(response.code(), "")
                        }
                        override fun onFailure(call: Call<Any>, t: Throwable) {
                            val saveList = ArrayList<ParticipantModel>()
                            saveList.addAll(userStorage.getCheckPoints(checkPointId))
                            // On a transport failure the record's flag is set back to true so a
                            // later bulk call sends it again. A non-success response leaves the
                            // flag as it was.
                            saveList.firstOrNull { it.participantNumber == item.participantNumber && it.timeStamp == item.timeStamp }?.upload = true
                            userStorage.saveCheckPoints(checkPointId, saveList)
                            listener.onError(3, t.localizedMessage)
                        }
                    })
                }
            }
        }
    }

    /**
     * Sends the checkpoint's active periods without a listener. Only entries with both a start and
     * an end are included: (100, 200) and (300, null) give a one-element array. A success response
     * goes to handleCheckPointResponse with the checkpoint id. Non-success responses and failures
     * are dropped.
     */
    fun postActiveTime(checkPointId: String) {
        val mainObj = JsonObject()
        val jsonArray = JsonArray()
        val list: MutableList<TimestampModel> = userStorage.getCheckPointEntries(checkPointId)
        for (stamp in list) {
            val objIn = JsonObject()
            if (stamp.startTimestamp != null && stamp.endTimestamp != null) {
                objIn.addProperty("startTimeStamp", stamp.startTimestamp)
                objIn.addProperty("endTimeStamp", stamp.endTimestamp)
                jsonArray.add(objIn)
            }
        }
        mainObj.addProperty("checkPointId", checkPointId)
        mainObj.add("timeStamp", jsonArray)
        UiUtils.logDebug(mainObj.toString())

        val call = ApiClient.getInstance().getService().postJson("https://api.timing.example/api/marshal/post/activetime", mainObj)
        activeTimeCall = call
        call?.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                if (parseJson.isSuccess(response)) {
                    UiUtils.logDebug(response.toString())
                    parseJson.handleCheckPointResponse(ApiClient.getInstance().parseObject(response), checkPointId)
                }
            }
            override fun onFailure(call: Call<Any>, t: Throwable) {}
        })
    }

    /**
     * Posts an empty JSON body to the finish path for dutyId and reports true on success.
     */
    fun finishDuty(dutyId: Int, listener: ApiCallback) {
        val requestObj = JsonObject()
        val call = ApiClient.getInstance().getService().postJson("https://api.timing.example/api/marshal/post/finish/duty/${dutyId}", requestObj)
        finishCall = call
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
    }

    /**
     * Fetches the participant list for a duty, parses the response array into ParticipantModel
     * items and passes that list to onSuccess.
     */
    fun fetchParticipants(id: Int, listener :ApiCallback) {
        UiUtils.logDebug("https://api.timing.example/api/marshal/get/duty/participants/$id")
        val call = ApiClient.getInstance().getService().getJson("https://api.timing.example/api/marshal/get/duty/participants/$id")
        participantsCall = call
        call?.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                if (parseJson.isSuccess(response)) {
                    val responseAny = ApiClient.getInstance().parseArray(response)
                    val readPre = ParticipantModel.parseList(responseAny.toString())
                    listener.onSuccess(readPre)
                } else listener.onError(response.code(), "")
            }
            override fun onFailure(call: Call<Any>, t: Throwable) {
                listener.onError(3, t.localizedMessage)
            }
        })
    }

    /**
     * Works like fetchParticipants, but reads the added-participants path for the same duty id.
     */
    fun fetchAddedParticipants(id: Int, listener :ApiCallback) {
        UiUtils.logDebug("https://api.timing.example/api/marshal/get/duty/participants/added/$id")
        val call = ApiClient.getInstance().getService().getJson("https://api.timing.example/api/marshal/get/duty/participants/added/$id")
        addedParticipantsCall = call
        call?.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                if (parseJson.isSuccess(response)) {
                    val response1 = ApiClient.getInstance().parseArray(response)
                    val readPre = ParticipantModel.parseList(response1.toString())
                    listener.onSuccess(readPre)
                } else listener.onError(response.code(), "")
            }
            override fun onFailure(call: Call<Any>, t: Throwable) {
                listener.onError(3, t.localizedMessage)
            }
        })
    }

    /**
     * Pages duty history by using the caller's list size as skip, with pages of 25: a list holding
     * 50 duties requests skip=50&size=25. Parsed duties are appended to that same list inside the
     * callback, and onSuccess receives only 1, so callers read the list after success.
     */
    fun fetchDutyHistory(modelList: ArrayList<DutyModel>, listener : ApiCallback) {
        val url = "https://api.timing.example/api/marshal/get/duty/history?skip=" + modelList.size + "&size=25"
        val call = ApiClient.getInstance().getService().getJson(url)
        historyCall = call
        call?.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                if (parseJson.isSuccess(response)) {
                    val responseAny = ApiClient.getInstance().parseArray(response)
                    modelList.addAll(DutyModel.parseDutyModels(responseAny.toString()))
                    listener.onSuccess(1)
                } else listener.onError(response.code(),"")
            }
            override fun onFailure(call: Call<Any>, t: Throwable) {
                listener.onError(3, t.localizedMessage)
            }
        })
    }

    /**
     * Cancels the stored active-time, added-participants, duty, finish, accuracy and delete calls.
     * A null field is skipped by the safe call.
     */
    fun cancelRequests() {
        activeTimeCall?.cancel()
        addedParticipantsCall?.cancel()
        dutyCall?.cancel()
        finishCall?.cancel()
        accuracyCall?.cancel()
        deleteTimeCall?.cancel()
    }

    /**
     * On success, handleDutyResponse parses the duty object and reports to the listener itself.
     */
    fun fetchDuty(listener: ApiCallback) {
        UiUtils.logDebug("https://api.timing.example/api/marshal/get/duty")
        val call = ApiClient.getInstance().getService().getJson("https://api.timing.example/api/marshal/get/duty")
        dutyCall = call
        call?.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                if (parseJson.isSuccess(response)) {
                    UiUtils.logDebug(response.toString())
                    parseJson.handleDutyResponse(ApiClient.getInstance().parseObject(response), listener)
                } else listener.onError(response.code(), "")

            }
            override fun onFailure(call: Call<Any>, t: Throwable) {
                // The cached home JSON from userStorage goes through handleDutyResponse before
                // onError(3) is sent, so the listener can receive cached duty data and then the
                // error.
                parseJson.handleDutyResponse(userStorage.getHomeJson(), listener)
                listener.onError(3, t.localizedMessage)
            }
        })
    }

    /**
     * Asks the server how accurate the given coordinates are for checkpoint checkId. The Doubles
     * are written into the query string as Kotlin formats them, and handleDistanceResponse turns
     * the parsed object into the listener's result.
     */
    fun fetchAccuracy(lat: Double, lng: Double, checkId: Int, listener: ApiCallback) {

        val url =  "https://api.timing.example/api/marshal/get/accuracy?latitude=$lat&longitude=$lng&checkPointId=$checkId"
        val call = ApiClient.getInstance().getService().getJson(url)
        accuracyCall = call
        call?.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                if (parseJson.isSuccess(response)) {
                    UiUtils.logDebug(response.toString())
                    val json = ApiClient.getInstance().parseObject(response)
                    parseJson.handleDistanceResponse(json, listener)
                } else listener.onError(response.code(),"")
            }
            override fun onFailure(call: Call<Any>, t: Throwable) {
                listener.onError(3, t.localizedMessage)
            }
        })
    }

    /**
     * Deletes a participant's time on the server by UID and checkpoint id. The locally stored list
     * is not changed here.
     */
    fun deleteParticipantTime(
        model: ParticipantModel,
        checkId: Int,
        listener: ApiCallback
    ) {
        val mainObj = JsonObject()
        mainObj.addProperty("checkPointId", checkId)
        mainObj.addProperty("participantUID", model.participantUid)
        UiUtils.logDebug(mainObj.toString())

        val call = ApiClient.getInstance().getService().postJson("https://api.timing.example/api/marshal/delete/participant/time", mainObj)
        deleteTimeCall = call
        call?.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                if (parseJson.isSuccess(response)) {
                    // handleActionResponse gets the response and listener first, then
                    // onSuccess(true) is sent as well.
                    parseJson.handleActionResponse(response, listener)
                    listener.onSuccess(true)
                } else listener.onError(response.code(),"")
            }
            override fun onFailure(call: Call<Any>, t: Throwable) {
                listener.onError(3, t.localizedMessage)
            }
        })
    }
}
