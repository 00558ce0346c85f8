/*
 * Holds a name, email and message as nullable strings that map to JSON keys through SerializedName
 * and can pass between Android components as a Parcelable. The values change only through the
 * setters. writeToParcel and ContactModelCreator must keep the same field order, and equals and
 * hashCode both use all three fields.
 */
package com.ralnovia.marshal.jetpacks.entities

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ContactModel(
    @SerializedName("name") private var name: String? = null,
    @SerializedName("email") private var email: String? = null,
    @SerializedName("message") private var message: String? = null
) : Parcelable {

    fun getEmail(): String? {
        return this.email
    }

    fun getMessage(): String? {
        return this.message
    }

    fun getName(): String? {
        return this.name
    }

    fun setEmail(email: String?) {
        this.email = email
    }

    fun setMessage(message: String?) {
        this.message = message
    }

    fun setName(name: String?) {
        this.name = name
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContactModel) return false

        if (name != other.name) return false
        if (email != other.email) return false
        if (message != other.message) return false

        return true
    }

    /**
     * Folds the three fields together with multiplier 31 and counts a null as 0. For name=null,
     * email="a" and message=null it gives 0, then 31*0+97=97, then 31*97+0=3007.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ContactModel(name=$name, email=$email, message=$message)"
    }

    /**
     * Writes name, email and message in that order, and createFromParcel below reads them back in
     * the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(email)
        dest.writeString(message)
    }

    class ContactModelCreator: Parcelable.Creator<ContactModel> {
        override fun createFromParcel(parcel: Parcel): ContactModel {
            val name = parcel.readString()
            val email = parcel.readString()
            val message = parcel.readString()

            return ContactModel(
                name, email, message
            )
        }

        override fun newArray(size: Int): Array<out ContactModel?> {
            return arrayOfNulls<ContactModel>(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = ContactModelCreator()
    }
}
