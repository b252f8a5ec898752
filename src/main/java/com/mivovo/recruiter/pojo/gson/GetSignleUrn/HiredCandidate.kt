/*
 * Holds a hired candidate's name, phone and status from the JSON reply, and flattens them into a
 * Parcel so they can pass between Android components.
 */
package com.mivovo.recruiter.pojo.gson.GetSignleUrn

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * A candidate hired against the URN.
 */
data class HiredCandidate(
    @SerializedName("CandidateName")
    val candidateName: String?,
    @SerializedName("Phone")
    val phone: String?,
    @SerializedName("StatusName")
    val statusName: String?
) : Parcelable {
    /**
     * Reads in the order writeToParcel writes.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * The strings are written in field order; the Parcel constructor reads them in the same order,
     * otherwise the values land in the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(candidateName)
        parcel.writeString(phone)
        parcel.writeString(statusName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The platform looks up CREATOR by name to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<HiredCandidate> {
        override fun createFromParcel(parcel: Parcel): HiredCandidate {
            return HiredCandidate(parcel)
        }

        override fun newArray(size: Int): Array<HiredCandidate?> {
            return arrayOfNulls(size)
        }
    }
}
