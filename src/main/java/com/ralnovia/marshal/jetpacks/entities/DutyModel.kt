/*
 * Describes one duty entry with checkpoint, event, timing and location fields, plus two arrays of
 * ParticipantModel. It is read from JSON through parseDutyModels and carried between Android
 * components as a Parcelable. JSON keys come from the SerializedName annotations, and
 * writeToParcel and DutyModelCreator.createFromParcel move every field in one fixed order, with
 * each array preceded by its length. Equality and hashing cover only some of the fields, and the
 * arrays are compared by content. The companion object also exposes two fixed type numbers through
 * getters.
 */
package com.ralnovia.marshal.jetpacks.entities

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.network.ApiClient
import com.google.gson.annotations.SerializedName

@Keep
data class DutyModel(
    @SerializedName("checkPointId") val checkPointId: Int = 0,
    @SerializedName("eventUID") val eventUID: String? = null,
    @SerializedName("timeStamp") val timeStamp: String? = null,
    @SerializedName("timeStampType") var timeStampType: Int = 0,
    @SerializedName("eventDateTime") val eventDateTime: String? = null,
    @SerializedName("organizerName") val organizerName: String? = null,
    @SerializedName("endTimeStamp") val endTimeStamp: String? = null,
    @SerializedName("startTimeStamp") val startTimeStamp: String? = null,
    @SerializedName("durationOfDuty") var duration: Int = 0,
    @SerializedName("name") val name: String? = null,
    @SerializedName("eventName") val eventName: String? = null,
    @SerializedName("longitude") val longitude: Double = 0.0,
    @SerializedName("latitude") val latitude: Double = 0.0,
    @SerializedName("radius") val radius: Int = 0,
    @SerializedName("checkpointType") val checkPointType: Int = 0,
    @SerializedName("countDownTime") var countDownTime: Int = 0,
    @SerializedName("isStartRestricted") val isStartRestricted: Int = 0,
    @SerializedName("totalEntriesDone") val totalEntriesDone: Int = 0,
    @SerializedName("racerData") val dutyLogs: Array<ParticipantModel> = emptyArray(),
    @SerializedName("participantsList") val participantsList: Array<ParticipantModel> = emptyArray()
): Parcelable{

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Skips eventUID, timeStampType, checkPointType, countDownTime and isStartRestricted, so
     * models that differ only in those fields compare equal. The javaClass check rejects null and
     * other types before the cast.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DutyModel

        if (checkPointId != other.checkPointId) return false
        if (timeStamp != other.timeStamp) return false
        if (eventDateTime != other.eventDateTime) return false
        if (organizerName != other.organizerName) return false
        if (endTimeStamp != other.endTimeStamp) return false
        if (startTimeStamp != other.startTimeStamp) return false
        if (duration != other.duration) return false
        if (name != other.name) return false
        if (eventName != other.eventName) return false
        if (longitude != other.longitude) return false
        if (latitude != other.latitude) return false
        if (radius != other.radius) return false
        if (totalEntriesDone != other.totalEntriesDone) return false
        // contentEquals compares the arrays element by element with ParticipantModel.equals,
        // because == on arrays would only compare references.
        if (!dutyLogs.contentEquals(other.dutyLogs)) return false
        if (!participantsList.contentEquals(other.participantsList)) return false

        return true
    }

    /**
     * Hashes exactly the fields that equals compares, in the same order, so equal models always
     * share a hash. Null strings add 0, and the arrays add their content hashes.
     */
    override fun hashCode(): Int {
        var result = checkPointId
        result = 31 * result + (timeStamp?.hashCode() ?: 0)
        result = 31 * result + (eventDateTime?.hashCode() ?: 0)
        result = 31 * result + (organizerName?.hashCode() ?: 0)
        result = 31 * result + (endTimeStamp?.hashCode() ?: 0)
        result = 31 * result + (startTimeStamp?.hashCode() ?: 0)
        result = 31 * result + duration
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (eventName?.hashCode() ?: 0)
        result = 31 * result + longitude.hashCode()
        result = 31 * result + latitude.hashCode()
        result = 31 * result + radius
        result = 31 * result + totalEntriesDone
        result = 31 * result + dutyLogs.contentHashCode()
        result = 31 * result + participantsList.contentHashCode()
        return result
    }

    companion object {
        @JvmField
        val CREATOR = DutyModelCreator()
        /**
         * Callers read these only through getTypeClueStart and getTypeClueLast, which return 1 and
         * 2.
         */
        private var TYPE_CLUE_START = 1
        private var TYPE_CLUE_LAST = 2

        /**
         * Parses a JSON array string into DutyModel objects with fromJson on the object returned
         * by ApiClient.getInstance(). It passes the array class so that each element is built as a
         * DutyModel, then casts the result to Array<DutyModel>.
         */
        fun parseDutyModels(data: String): Array<DutyModel> {
            return ApiClient.getInstance().fromJson(data, Array<DutyModel>::class.java) as Array<DutyModel>
        }

        fun getTypeClueStart(): Int {
            return TYPE_CLUE_START
        }

        fun getTypeClueLast(): Int {
            return TYPE_CLUE_LAST
        }
    }

    /**
     * Unlike equals, lists every field, and uses contentToString so the arrays print their
     * elements rather than an identity string.
     */
    override fun toString(): String {
        return "DutyModel(checkPointId=$checkPointId, eventUID=$eventUID," +
                " timeStamp=$timeStamp, timeStampType=$timeStampType, " +
                "eventDateTime=$eventDateTime, organizerName=$organizerName, " +
                "endTimeStamp=$endTimeStamp, startTimeStamp=$startTimeStamp, " +
                "duration=$duration, name=$name, " +
                "eventName=$eventName, longitude=$longitude," +
                " latitude=$latitude, radius=$radius, " +
                "checkPointType=$checkPointType, countDownTime=$countDownTime, " +
                "isStartRestricted=$isStartRestricted, totalEntriesDone=$totalEntriesDone, " +
                "dutyLogs=${dutyLogs.contentToString()}, " +
                "participantsList=${participantsList.contentToString()})"
    }

    /**
     * This field order is the parcel format, and createFromParcel reads in exactly this sequence.
     * Adding, removing or reordering a write without the matching read shifts every later value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(checkPointId)
        dest.writeString(eventUID)
        dest.writeString(timeStamp)
        dest.writeInt(timeStampType)
        dest.writeString(eventDateTime)
        dest.writeString(organizerName)
        dest.writeString(endTimeStamp)
        dest.writeString(startTimeStamp)
        dest.writeInt(duration)
        dest.writeString(name)
        dest.writeString(eventName)
        dest.writeDouble(longitude)
        dest.writeDouble(latitude)
        dest.writeInt(radius)
        dest.writeInt(checkPointType)
        dest.writeInt(countDownTime)
        dest.writeInt(isStartRestricted)
        dest.writeInt(totalEntriesDone)
        // Each array is written as its length followed by each participant's own parcel data, so
        // the reader knows how many ParticipantModel records to rebuild. An empty array writes
        // only 0.
        dest.writeInt(dutyLogs.size)
        for (item in dutyLogs) item.writeToParcel(dest, flags)

        dest.writeInt(participantsList.size)
        for (item in participantsList) item.writeToParcel(dest, flags)
    }

    class DutyModelCreator: Parcelable.Creator<DutyModel> {
        override fun createFromParcel(parcel: Parcel): DutyModel {
            val checkPointId = parcel.readInt()
            val eventUID = parcel.readString()
            val timeStamp = parcel.readString()
            val timeStampType = parcel.readInt()
            val eventDateTime = parcel.readString()
            val organizerName = parcel.readString()
            val endTimeStamp = parcel.readString()
            val startTimeStamp = parcel.readString()
            val duration = parcel.readInt()
            val name = parcel.readString()
            val eventName = parcel.readString()
            val longitude = parcel.readDouble()
            val latitude = parcel.readDouble()
            val radius = parcel.readInt()
            val checkPointType = parcel.readInt()
            val countDownTime = parcel.readInt()
            val isStartRestricted = parcel.readInt()
            val totalEntriesDone = parcel.readInt()
            // Reads the length first. The Array constructor's lambda then calls createFromParcel
            // once per index, consuming participants in the order they were written. A length of 0
            // gives an empty array.
            var _dutyLogs_size = parcel.readInt()
            val dutyLogs = Array(_dutyLogs_size) { ParticipantModel.CREATOR.createFromParcel(parcel) }
            var _participantsList_size = parcel.readInt()
            val participantsList =
                Array(_participantsList_size) { ParticipantModel.CREATOR.createFromParcel(parcel) }

            // The arguments are positional and must match the constructor's parameter order, in
            // which duration comes after startTimeStamp.
            return DutyModel(checkPointId, eventUID, timeStamp,
            timeStampType, eventDateTime, organizerName, endTimeStamp,
            startTimeStamp, duration, name, eventName,
            longitude, latitude, radius,
            checkPointType, countDownTime, isStartRestricted,
            totalEntriesDone, dutyLogs, participantsList
            )
        }

        /**
         * Returns an all-null array of the requested size for the Parcelable framework to fill.
         */
        override fun newArray(size: Int): Array<out DutyModel?> {
            return arrayOfNulls<DutyModel>(size)
        }
    }
}
