package app.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.ralnovia.marshal.utils.MyApplication
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONArray
import org.json.JSONObject
import w4.x_2
import w4.y_2
import x4.a_2

class ApiClient {

    companion object ApiClientHolder {
        private val instance: ApiClient = ApiClient()

        /**
         * The instance is created eagerly, so locking here only guards the read.
         */
        @Synchronized
        fun getInstance(): ApiClient {
            return instance
        }
    }

    private val gson: Gson = GsonBuilder().c().f().create()
    private var service: ApiService? = null

    /**
     * Built once and cached. Later calls reuse it until setService replaces it.
     */
    fun getService(): ApiService {
        if (service == null) {
            val retrofitBuilder = y_2.b_2()
                .b("https://api.service.example/api/")
                .a(a_2.f(gson))
            val client: OkHttpClient = OkHttpClient.Builder()
                .a(Interceptor { chain -> addHeaders(chain) })
                .c(1, TimeUnit.MINUTES)
                .H(1, TimeUnit.MINUTES)
                .a(HttpLoggingInterceptor().e(HttpLoggingInterceptor.Level.BASIC))
                .build()
            service =
                retrofitBuilder
                    .f(client)
                    .d()
                    .b(ApiService::class.java)
        }
        return service as ApiService
    }

    /**
     * Passing null makes the next getService build a fresh service.
     */
    fun setService(apiService: ApiService?) {
        service = apiService
    }


    fun fromJson(data: String, classOfT: Class<*>): Any? {
        return gson.fromJson(data, classOfT)
    }

    fun fromJsonType(type: Type?, data: String): Any? {
        return gson.fromJson(data, type)
    }

    fun toJson2(o: Any?, type: Type?): String {
        return gson.toJson(o, type)
    }

    /**
     * Re-serializes the body with Gson and parses it with org.json. Text that is not a JSON object
     * throws JSONException.
     */
    fun parseObject(response: x_2<Any>): JSONObject{
        return JSONObject(gson.toJson(response.a()))
    }

    fun parseArray(response: x_2<Any>): JSONArray{
        return JSONArray(gson.toJson(response.a()))
    }

    fun typeOf(typeToken: TypeToken<*>): Type {
        return typeToken.type
    }

    /**
     * Login state is checked on every request, so a login or logout changes the headers without
     * rebuilding the client. Logged-out requests send an empty Authorization value.
     */
    private fun addHeaders(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val request: Request =
            if (MyApplication.isLoggedIn()) {
                original.newBuilder()
                    .a("Content-Type", "application/json")
                    .a("Authorization", MyApplication.getAuthToken())
                    .a("Callby", "1")
                    .a("AppKey", "YOUR_APP_KEY")
                    .build()
            } else {
                original.newBuilder()
                    .a("Content-Type", "application/json")
                    .a("Authorization", "")
                    .a("Callby", "1")
                    .a("AppKey", "YOUR_APP_KEY")
                    .build()
            }
        return chain.proceed(request)
    }
}
