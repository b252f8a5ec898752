/*
 * Holds one lined-up candidate from the JSON reply and flattens it into a Parcel; the Parcel
 * constructor rebuilds it from the same sequence of values.
 */
package com.mivovo.recruiter.pojo.gson.GetSignleUrn

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * A candidate lined up against the URN. interviewTime is set only while the status is
 * "Interview Scheduled".
 */
data class LinedUpCandidate(
    @SerializedName("CandidateId")
    val candidateId: Int?,
    @SerializedName("CandidateName")
    val candidateName: String?,
    @SerializedName("Phone")
    val phone: String?,
    @SerializedName("StatusName")
    val statusName: String?,
    @SerializedName("InterviewTime")
    val interviewTime: String?,
    @SerializedName("RequisitionId")
    val requisitionId: Int?
) : Parcelable {
    /**
     * Reads in the order writeToParcel writes; the Ints go through readValue so null survives.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    /**
     * The order is fixed as Int, four strings, Int, and it must match the Parcel constructor. The
     * Ints use writeValue, which stores a type marker with the value, so a null id is written and
     * read back as null, where writeInt would need a non-null Int.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(candidateId)
        parcel.writeString(candidateName)
        parcel.writeString(phone)
        parcel.writeString(statusName)
        parcel.writeString(interviewTime)
        parcel.writeValue(requisitionId)
    }

    /**
     * No file descriptors are written, so no content flags are set.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The platform finds this under the name CREATOR; createFromParcel only delegates to the
     * Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<LinedUpCandidate> {
        override fun createFromParcel(parcel: Parcel): LinedUpCandidate {
            return LinedUpCandidate(parcel)
        }

        override fun newArray(size: Int): Array<LinedUpCandidate?> {
            return arrayOfNulls(size)
        }
    }
}
