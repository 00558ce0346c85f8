/*
 * Carries one participant's entry between JSON, Android parcels and the rest of the app: an id, a
 * number, a timestamp and its type, an upload flag and a jump-start mark. Gson maps each property
 * to the key in its SerializedName. writeToParcel and ParticipantCreator move the same seven
 * values in one fixed order. The companion object turns JSON into lists and back by handing
 * ApiClient a Type built from a TypeToken subclass that keeps the ArrayList<ParticipantModel>
 * element type.
 */
package com.ralnovia.marshal.jetpacks.entities

import android.os.Parcel
import android.os.Parcelable
import app.network.ApiClient
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

data class ParticipantModel(
    @SerializedName("participantUID")
    val participantUid: String? = null,
    @SerializedName("participantId")
    private var participantId: Int = 0,
    @SerializedName("participantNumber")
    val participantNumber: String? = null,
    @SerializedName("timeStamp")
    var timeStamp: String? = null,
    @SerializedName("timeStampType")
    val timeStampType: Int = 0,
    @SerializedName("upload")
    var upload: Boolean = false,
    @SerializedName("markedAsJumpedStart")
    var markedAsJumpedStart: Int = 0
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "ParticipantModel(participantUID=$participantUid, participantID=$participantId, participantNumber=$participantNumber, timeStamp=$timeStamp, timeStampType=$timeStampType, upload=$upload, jumpStart=$markedAsJumpedStart)"
    }

    /**
     * Values go out in exactly the order createFromParcel reads them back, so adding or moving a
     * field means changing both. upload travels as an int: true is written as 1 and read back as
     * true because 1 != 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(participantUid)
        parcel.writeInt(participantId)
        parcel.writeString(participantNumber)
        parcel.writeString(timeStamp)
        parcel.writeInt(timeStampType)
        parcel.writeInt(if (upload) 1 else 0)
        parcel.writeInt(markedAsJumpedStart)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParticipantModel> = ParticipantCreator()

        private fun listType(): Type {
            return ApiClient.getInstance().typeOf(ParticipantListTypeToken())
        }

        fun parseList(data: String): ArrayList<ParticipantModel> {
            return ApiClient.getInstance().fromJsonType(listType(), data) as ArrayList<ParticipantModel>
        }

        fun serializeList(models: ArrayList<ParticipantModel>): String {
            return ApiClient.getInstance().toJson(models, listType())
        }

        /**
         * It is declared as a subclass so the generic argument survives erasure, which lets
         * listType describe the list's element type.
         */
        private class ParticipantListTypeToken : TypeToken<ArrayList<ParticipantModel>>()
    }

    class ParticipantCreator : Parcelable.Creator<ParticipantModel> {

        override fun createFromParcel(parcel: Parcel): ParticipantModel {
            return ParticipantModel(
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ParticipantModel?> {
            return arrayOfNulls(size)
        }
    }
}
