/*
 * Holds the Data, Message and Type parts of a deviation report reply, filled by Gson from those
 * JSON keys, and lets the object travel through a Parcel. Writing and reading use one fixed order:
 * the nested DeviationData first, then message, then type.
 */
package com.mivovo.recruiter.pojo.gson.GetDeviationReport

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class DResponse(
    @SerializedName("Data")
    val data: DeviationData?,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("Type")
    val type: String?
) : Parcelable {
    /**
     * Reads in the exact order writeToParcel writes; a null data was recorded as null by
     * writeParcelable and reads back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(DeviationData::class.java.classLoader),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(data, flags)
        parcel.writeString(message)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DResponse> {
        override fun createFromParcel(parcel: Parcel): DResponse {
            return DResponse(parcel)
        }

        override fun newArray(size: Int): Array<DResponse?> {
            return arrayOfNulls(size)
        }
    }
}
