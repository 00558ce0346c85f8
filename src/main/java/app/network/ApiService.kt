/*
 * Declares two Retrofit calls whose full URL is given per call, a JSON POST and a GET, each
 * returning the untyped body as Call<Any>.
 */
package app.network

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface ApiService {
    @POST
    fun postJson(
        @Url url: String,
        @Body body: JsonObject
    ): Call<Any>

    @GET
    fun getJson(@Url url: String): Call<Any>
}
