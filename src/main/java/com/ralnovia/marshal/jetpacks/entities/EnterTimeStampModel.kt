/*
 * Holds one participant timestamp entry with a jump-start flag, as a mutable model that serializes
 * to JSON and travels through Android Parcels. Only jumpStart has a SerializedName, which maps it
 * to markedAsJumpedStart, so Gson uses the property names for the other fields. writeToParcel and
 * EnterTimeStampModelCreator share one field order, and equals and hashCode cover all five fields.
 */
package com.ralnovia.marshal.jetpacks.entities

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class EnterTimeStampModel(
    private var timeStamp: String?= null,
    private var participantUID: String? =null,
    private var participantNumber: String? = null,
    private var tempParticipantNumber: String? = null,

    @SerializedName("markedAsJumpedStart")
    private var jumpStart: Int = 0
) : Parcelable {


    /**
     * jumpStart is an Int rather than a Boolean and defaults to 0 when not given.
     */
    fun getJumpStart(): Int {
        return this.jumpStart
    }


    fun getParticipantNumber(): String? {
        return this.participantNumber
    }


    /**
     * participantUID can be set only through the constructor, since it has no setter.
     */
    fun getParticipantUID(): String? {
        return this.participantUID
    }


    fun getTempParticipantNumber(): String? {
        return this.tempParticipantNumber
    }


    fun getTimeStamp(): String? {
        return this.timeStamp
    }


    fun setJumpStart(jumpStart: Int) {
        this.jumpStart = jumpStart
    }


    fun setParticipantNumber(participantNumber: String?) {
        this.participantNumber = participantNumber
    }


    fun setTempParticipantNumber(tempParticipantNumber: String?) {
        this.tempParticipantNumber = tempParticipantNumber
    }


    fun setTimeStamp(timeStamp: String?) {
        this.timeStamp = timeStamp
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EnterTimeStampModel) return false

        if (timeStamp != other.timeStamp) return false
        if (participantUID != other.participantUID) return false
        if (participantNumber != other.participantNumber) return false
        if (tempParticipantNumber != other.tempParticipantNumber) return false
        if (jumpStart != other.jumpStart) return false

        return true
    }

    /**
     * Combines the five fields with multiplier 31 in declaration order, counting nulls as 0 and
     * adding jumpStart directly. An entry with all strings null and jumpStart=1 stays at 0 through
     * the four strings, then becomes 31*0+1=1.
     */
    override fun hashCode(): Int {
        var result = timeStamp?.hashCode() ?: 0
        result = 31 * result + (participantUID?.hashCode() ?: 0)
        result = 31 * result + (participantNumber?.hashCode() ?: 0)
        result = 31 * result + (tempParticipantNumber?.hashCode() ?: 0)
        result = 31 * result + jumpStart
        return result
    }

    override fun toString(): String {
        return "EnterTimeStampModel(timeStamp=$timeStamp, participantUID=$participantUID, participantNumber=$participantNumber, tempParticipantNumber=$tempParticipantNumber, jumpStart=$jumpStart)"
    }

    /**
     * Writes the four strings and then jumpStart. createFromParcel reads them back in the same
     * order, so any change here needs the same change there.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(timeStamp)
        dest.writeString(participantUID)
        dest.writeString(participantNumber)
        dest.writeString(tempParticipantNumber)
        dest.writeInt(jumpStart)
    }

    class EnterTimeStampModelCreator: Parcelable.Creator<EnterTimeStampModel> {
        override fun createFromParcel(parcel: Parcel): EnterTimeStampModel {
            val timeStamp = parcel.readString()
            val participantUID = parcel.readString()
            val participantNumber = parcel.readString()
            val tempParticipantNumber = parcel.readString()
            val jumpStart = parcel.readInt()

            return EnterTimeStampModel(
            timeStamp, participantUID, participantNumber,
                tempParticipantNumber, jumpStart
            )
        }

        /**
         * Gives the Parcelable framework an all-null array of the requested size to fill.
         */
        override fun newArray(size: Int): Array<out EnterTimeStampModel?> {
            return arrayOfNulls<EnterTimeStampModel>(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = EnterTimeStampModelCreator()
    }
}
