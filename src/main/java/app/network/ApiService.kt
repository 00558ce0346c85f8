package app.network

import com.google.gson.JsonObject
import w4.d_2
import y4.a_2
import y4.f_2
import y4.o_2
import y4.y_2

/**
 * Callers always pass complete URLs, and bodies come back untyped as Any.
 */
interface ApiService {
    @o_2
    fun postJson(
        @y_2 url: String,
        @a_2 body: JsonObject
    ): d_2<Any>

    @f_2
    fun getJson(@y_2 url: String): d_2<Any>
}
