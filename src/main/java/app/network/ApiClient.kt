/*
 * Holds one process-wide Retrofit service for the API, together with a lenient Gson used for
 * request conversion and for ad hoc JSON work. The first getService call builds the service on an
 * OkHttp client. Its first interceptor redirects hosts when a system property asks for it and adds
 * the content type, auth and app headers, and a basic logging interceptor runs after it. Because
 * ApiService returns Call<Any>, bodies arrive as generic Gson maps and lists, and parseObject and
 * parseArray round-trip them through Gson into org.json values.
 */
package app.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.ralnovia.marshal.utils.MyApplication
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiClient {

    companion object ApiClientHolder {
        private val instance: ApiClient = ApiClient()

        @Synchronized
        fun getInstance(): ApiClient {
            return instance
        }
    }

    /**
     * serializeNulls keeps null fields in toJson output, so parseObject yields keys with JSON null
     * values instead of dropping them.
     */
    private val gson: Gson = GsonBuilder().setLenient().serializeNulls().create()
    private var service: ApiService? = null

    /**
     * Built on first use and cached; connect and read timeouts are one minute each.
     */
    fun getService(): ApiService {
        if (service == null) {
            val retrofitBuilder = Retrofit.Builder()
                .baseUrl("https://api.service.example/api/")
                .addConverterFactory(GsonConverterFactory.create(gson))
            val client: OkHttpClient = OkHttpClient.Builder()
                .addInterceptor(Interceptor { chain -> addHeaders(chain) })
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                .build()
            service =
                retrofitBuilder
                    .client(client)
                    .build()
                    .create(ApiService::class.java)
        }
        return service as ApiService
    }

    /**
     * Replaces the cached service; passing null makes the next getService rebuild it with the
     * default settings.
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

    fun toJson(o: Any?, type: Type?): String {
        return gson.toJson(o, type)
    }

    /**
     * Numbers in a Call<Any> body have already become Double, so {"id": 5} arrives here as 5.0. A
     * null body serializes to "null", which JSONObject rejects with a JSONException.
     */
    fun parseObject(response: retrofit2.Response<Any>): JSONObject{
        return JSONObject(gson.toJson(response.body()))
    }

    fun parseArray(response: retrofit2.Response<Any>): JSONArray{
        return JSONArray(gson.toJson(response.body()))
    }

    fun typeOf(typeToken: TypeToken<*>): Type {
        return typeToken.type
    }

    /**
     * With the system property marshal.api.base set (scheme://host:port), requests to both API
     * hosts go to that server instead, such as the local stand-in; unset, they go as written.
     */
    private fun redirect(request: Request): Request {
        val base = System.getProperty("marshal.api.base") ?: return request
        if (request.url.host != "api.service.example" && request.url.host != "api.timing.example") return request
        val target = base.toHttpUrl()
        val url = request.url.newBuilder().scheme(target.scheme).host(target.host).port(target.port).build()
        return request.newBuilder().url(url).build()
    }

    private fun addHeaders(chain: Interceptor.Chain): Response {
        val original = redirect(chain.request())
        val request: Request =
            if (MyApplication.isLoggedIn) {
                original.newBuilder()
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Authorization", MyApplication.authToken)
                    .addHeader("Callby", "1")
                    .addHeader("AppKey", "YOUR_APP_KEY")
                    .build()
            } else {
                original.newBuilder()
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Authorization", "")
                    .addHeader("Callby", "1")
                    .addHeader("AppKey", "YOUR_APP_KEY")
                    .build()
            }
        return chain.proceed(request)
    }
}
