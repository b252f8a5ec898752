/*
 * Holds one job tag that Gson fills from the "Description" and "ID" JSON keys. It can also be
 * passed between Android components as a Parcelable, with both nullable fields kept.
 */
package com.mivovo.recruiter.pojo.gson.GetJobTags

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class JobTagData(
    @SerializedName("Description")
    val description: String?,
    @SerializedName("ID")
    val iD: Int?
) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them, so reordering either side would
     * misread values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
        parcel.writeValue(iD)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<JobTagData> {
        override fun createFromParcel(parcel: Parcel): JobTagData {
            return JobTagData(parcel)
        }

        override fun newArray(size: Int): Array<JobTagData?> {
            return arrayOfNulls(size)
        }
    }
}
