/*
 * Holds an optional start and end timestamp, both strings, and moves them between JSON, Android
 * parcels and lists. Gson reads and writes them under their SerializedName keys. writeToParcel
 * puts start before end, and TimestampCreator reads them back in that same order, so a null value
 * stays null. The companion object gives ApiClient a Type from a TypeToken subclass, so a whole
 * ArrayList<TimestampModel> can be parsed from JSON or serialized to it.
 */
package com.ralnovia.marshal.jetpacks.entities

import android.os.Parcel
import android.os.Parcelable
import app.network.ApiClient
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

data class TimestampModel(

    @SerializedName("startTimestamp")
    val startTimestamp: String? = null,
    @SerializedName("endTimestamp")
    val endTimestamp: String? = null

) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "TimestampModel(startTimeStamp=$startTimestamp, endTimeStamp=$endTimestamp)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(startTimestamp)
        parcel.writeString(endTimestamp)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TimestampModel> = TimestampCreator()

        private fun listType(): Type {
            return ApiClient.getInstance().typeOf(TimestampListTypeToken())
        }

        fun parseList(data: String): ArrayList<TimestampModel> {
            return ApiClient.getInstance().fromJsonType(listType(), data) as ArrayList<TimestampModel>
        }

        fun serializeList(models: java.util.ArrayList<TimestampModel>): String {
            return ApiClient.getInstance().toJson(models, listType())
        }

        private class TimestampListTypeToken : TypeToken<java.util.ArrayList<TimestampModel>>()
    }

    class TimestampCreator : Parcelable.Creator<TimestampModel> {

        override fun createFromParcel(parcel: Parcel): TimestampModel {
            // The two reads follow the order of writeToParcel, start first and then end. Swapping
            // them would swap the two timestamps.
            return TimestampModel(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TimestampModel?> {
            return arrayOfNulls(size)
        }
    }
}
