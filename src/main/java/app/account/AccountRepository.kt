/*
 * Sends account requests (logout, feedback, password reset and login) as JSON POSTs through the
 * shared ApiClient service, and reports each outcome to an ApiCallback. Every method builds a
 * body, enqueues the call asynchronously and stores it so that cancelRequests can stop it; login
 * keeps its own slot, while the other three share one. A response that passes isSuccess becomes a
 * JSONObject, which goes to the ResponseHandler or, for logout, is checked directly. A non-success
 * response reports its HTTP code with an empty message, and a transport failure reports code 3
 * with the exception message.
 */
package app.account

import app.api.callback.ApiCallback
import app.control.UiUtils
import app.network.ApiClient
import app.prefs.TempPreferences
import app.prefs.UserPreferences
import com.google.gson.JsonObject
import com.ralnovia.marshal.jetpacks.entities.ContactModel
import com.ralnovia.marshal.utils.MyApplication
import com.ralnovia.marshal.utils.ResponseHandler
import org.json.JSONException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * parseJson decides whether a response counts as a success, and for feedback, password reset and
 * login it turns the body into the onSuccess or onError call.
 */
class AccountRepository(
    val parseJson: ResponseHandler,
    private val userStorage: UserPreferences,
    private val tempStorage: TempPreferences
) {

    /**
     * Holds only the most recent non-login call: starting another one replaces the reference
     * without cancelling the earlier call, so cancelRequests reaches only the latest.
     */
    private var lastCall: Call<Any>? = null
    /**
     * A separate slot, so a later logout, feedback or reset request does not take the login call
     * out of reach of cancelRequests.
     */
    private var loginCall: Call<Any>? = null

    /**
     * The safe calls make this a no-op for a slot that was never set.
     */
    fun cancelRequests() {
        lastCall?.cancel()
        loginCall?.cancel()
    }

    fun logout(listener: ApiCallback) {
        val job = ApiClient.getInstance().getService().postJson("https://api.service.example/api/member/logout", JsonObject())
        this.lastCall = job
        job?.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                if (parseJson.isSuccess(response)) {
                    val jsonObject = ApiClient.getInstance().parseObject(response)
                    // Needs a status key that is true. A missing key or a false value reports
                    // onError with the HTTP code, so a 200 response that passes isSuccess but
                    // carries status false ends as onError(200, "").
                    if (!parseJson.hasValue(jsonObject, "status") || !jsonObject.getBoolean("status")) {
                        listener.onError(response.code(), "")
                        return
                    }
                    listener.onSuccess("Logged out Successfully!")
                    return
                }
                listener.onError(response.code(), "")
            }

            override fun onFailure(call: Call<Any>, e: Throwable) {
                // Code 3 marks a failure with no HTTP response, such as no connection or a
                // cancelled call, as distinct from the HTTP codes passed on above.
                listener.onError(3, e.localizedMessage)
            }
        })
    }

    fun sendFeedback(model: ContactModel, listener: ApiCallback) {
        val jsonObject = JsonObject()
        try {
            jsonObject.addProperty("name", model.getName())
            jsonObject.addProperty("email", model.getEmail())
            jsonObject.addProperty("message", model.getMessage())
        } catch (unused: JSONException) {
        }
        // The query flag is read from MyApplication when the request is sent: isLogin=1 when
        // logged in, otherwise isLogin=0. The Authorization header added in ApiClient follows the
        // same flag.
        val job = ApiClient.getInstance().getService().postJson(
            if (MyApplication.isLoggedIn) "https://api.service.example/api/member/post/feedback?isLogin=1" else "https://api.service.example/api/member/post/feedback?isLogin=0",
            jsonObject
        )
        this.lastCall = job
        job?.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                if (parseJson.isSuccess(response)) {
                    // The handler picks onSuccess or onError from the body; forgotPassword takes
                    // the same path.
                    parseJson.handleActionResponse(
                        ApiClient.getInstance().parseObject(response),
                        listener
                    )
                } else {
                    listener.onError(response.code(), "")
                }
            }

            override fun onFailure(call: Call<Any>, e: Throwable) {
                UiUtils.logDebug(e.localizedMessage)
                listener.onError(3, e.localizedMessage)
            }
        })
    }

    fun forgotPassword(email: String, listener: ApiCallback) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("email", email)
        val job = ApiClient.getInstance().getService().postJson("https://api.service.example/api/member/forgotpassword", jsonObject)
        this.lastCall = job
        job?.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                if (parseJson.isSuccess(response)) {
                    parseJson.handleActionResponse(ApiClient.getInstance().parseObject(response), listener)
                } else listener.onError(response.code(), "")
            }

            override fun onFailure(call: Call<Any>, e: Throwable) {
                listener.onError(3, e.localizedMessage)
            }
        })
    }

    fun login(username: String, password: String, listener: ApiCallback) {
        val jsonObject = JsonObject()
        // The server field is named email but carries the username argument as given.
        jsonObject.addProperty("email", username)
        jsonObject.addProperty("password", password)
        val job = ApiClient.getInstance().getService().postJson("https://api.service.example/api/member/login", jsonObject)
        this.loginCall = job
        job?.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                if (parseJson.isSuccess(response)) {
                    // Login bodies go to a separate handler from the other requests.
                    parseJson.handleLoginResponse(
                        ApiClient.getInstance().parseObject(response),
                        listener
                    )
                } else listener.onError(response.code(), "")
            }

            override fun onFailure(call: Call<Any>, e: Throwable) {
                listener.onError(3, e.localizedMessage)
            }
        })
    }
}
