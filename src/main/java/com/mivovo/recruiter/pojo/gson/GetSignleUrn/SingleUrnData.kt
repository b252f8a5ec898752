/*
 * Groups the two candidate lists and the requisition list that Gson decodes from the Data payload,
 * and makes them Parcelable. The constructor reads the lists in the same order that writeToParcel
 * writes them.
 */
package com.mivovo.recruiter.pojo.gson.GetSignleUrn

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class SingleUrnData(
    @SerializedName("HiredCandidates")
    val hiredCandidates: List<HiredCandidate>?,
    @SerializedName("LinedUpCandidates")
    val linedUpCandidates: List<LinedUpCandidate>?,
    @SerializedName("RequisitionDetails")
    val requisitionDetails: List<RequisitionDetail>?
) : Parcelable {
    /**
     * Rebuilds each list with its element type's CREATOR; a list that was written as null comes
     * back null, not empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(HiredCandidate),
        parcel.createTypedArrayList(LinedUpCandidate),
        parcel.createTypedArrayList(RequisitionDetail)) {
    }

    /**
     * writeTypedList records a null list as a length of -1, which createTypedArrayList turns back
     * into null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(hiredCandidates)
        parcel.writeTypedList(linedUpCandidates)
        parcel.writeTypedList(requisitionDetails)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SingleUrnData> {
        override fun createFromParcel(parcel: Parcel): SingleUrnData {
            return SingleUrnData(parcel)
        }

        override fun newArray(size: Int): Array<SingleUrnData?> {
            return arrayOfNulls(size)
        }
    }
}
