/*
 * Groups three lists of deviation rows, keyed by location, reportee and time, as Gson reads them
 * from JSON, and makes the group parcelable. Each list is written as a typed list and rebuilt
 * through its element type's creator, in the same order both ways.
 */
package com.mivovo.recruiter.pojo.gson.GetDeviationReport

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class DeviationData(
    @SerializedName("LocationMatrix")
    val locationMatrix: List<LocationMatrix>?,
    @SerializedName("ReporteeMatrix")
    val reporteeMatrix: List<ReporteeMatrix>?,
    @SerializedName("TimeMatrix")
    val timeMatrix: List<TimeMatrix>?
) : Parcelable {
    /**
     * Each argument is the element type's companion creator; a list that was null when
     * writeTypedList ran comes back as null, not empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(LocationMatrix),
        parcel.createTypedArrayList(ReporteeMatrix),
        parcel.createTypedArrayList(TimeMatrix)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(locationMatrix)
        parcel.writeTypedList(reporteeMatrix)
        parcel.writeTypedList(timeMatrix)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeviationData> {
        override fun createFromParcel(parcel: Parcel): DeviationData {
            return DeviationData(parcel)
        }

        override fun newArray(size: Int): Array<DeviationData?> {
            return arrayOfNulls(size)
        }
    }
}
