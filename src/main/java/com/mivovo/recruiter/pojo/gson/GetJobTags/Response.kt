/*
 * Carries the job-tags payload: a list of JobTagData under "Data" plus "Message" and "Type"
 * strings. Gson deserializes it, and it parcels the list through JobTagData's CREATOR.
 */
package com.mivovo.recruiter.pojo.gson.GetJobTags

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("Data")
    val data: List<JobTagData>?,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("Type")
    val type: String?
) : Parcelable {
    /**
     * Must read in the order writeToParcel writes: list, message, type. A null list is written as
     * length -1, which createTypedArrayList turns back into null.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(JobTagData.CREATOR),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(data)
        parcel.writeString(message)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Response> {
        override fun createFromParcel(parcel: Parcel): Response {
            return Response(parcel)
        }

        override fun newArray(size: Int): Array<Response?> {
            return arrayOfNulls(size)
        }
    }
}
