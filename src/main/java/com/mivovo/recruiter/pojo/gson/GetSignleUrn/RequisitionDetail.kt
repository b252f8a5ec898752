/*
 * Holds one requisition's details as Gson decodes them from JSON, with every field nullable so
 * absent keys stay null. It is also Parcelable so it can travel through Android Parcels.
 * writeToParcel and the Parcel constructor must walk the fields in the same order, and CREATOR
 * rebuilds instances through that constructor.
 */
package com.mivovo.recruiter.pojo.gson.GetSignleUrn

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class RequisitionDetail(
    @SerializedName("ClientId")
    val clientId: Int?,
    @SerializedName("ClientName")
    val clientName: String?,
    @SerializedName("CloseDate")
    val closeDate: String?,
    @SerializedName("CreatedDate")
    val createdDate: String?,
    @SerializedName("DaysLeft")
    val daysLeft: Int?,
    @SerializedName("JobType")
    val jobType: String?,
    @SerializedName("JobTypeId")
    val jobTypeId: Int?,
    @SerializedName("Location")
    val location: String?,
    @SerializedName("NoOfPosition")
    val noOfPosition: Int?,
    @SerializedName("OverDueDays")
    val overDueDays: Int?,
    @SerializedName("RequisitionId")
    val requisitionId: Int?,
    @SerializedName("SelectedCount")
    val selectedCount: Int?,
    @SerializedName("URN")
    val uRN: String?,
    @SerializedName("URNStatus")
    val uRNStatus: String?,
    @SerializedName("isCompleted")
    val isCompleted: Int?,
    @SerializedName("isOverdue")
    val isOverdue: Int?,
    @SerializedName("JobTitle")
    val jobTitle : String?
) : Parcelable {
    /**
     * Reads fields back in exactly the order writeToParcel writes them, so moving or adding a
     * field on only one side shifts every later read. Int fields use readValue because writeValue
     * stores a type tag, which lets a null Int come back as null rather than 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()) {
    }

    /**
     * Strings go through writeString, which keeps null, and nullable Ints go through writeValue so
     * their nullness survives; flags are unused.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(clientId)
        parcel.writeString(clientName)
        parcel.writeString(closeDate)
        parcel.writeString(createdDate)
        parcel.writeValue(daysLeft)
        parcel.writeString(jobType)
        parcel.writeValue(jobTypeId)
        parcel.writeString(location)
        parcel.writeValue(noOfPosition)
        parcel.writeValue(overDueDays)
        parcel.writeValue(requisitionId)
        parcel.writeValue(selectedCount)
        parcel.writeString(uRN)
        parcel.writeString(uRNStatus)
        parcel.writeValue(isCompleted)
        parcel.writeValue(isOverdue)
        parcel.writeString(jobTitle)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android's Parcelable machinery finds it as the static CREATOR field;
     * SingleUrnData passes this object to createTypedArrayList.
     */
    companion object CREATOR : Parcelable.Creator<RequisitionDetail> {
        override fun createFromParcel(parcel: Parcel): RequisitionDetail {
            return RequisitionDetail(parcel)
        }

        /**
         * Returns an array of the requested size filled with nulls, for callers to fill
         * afterwards.
         */
        override fun newArray(size: Int): Array<RequisitionDetail?> {
            return arrayOfNulls(size)
        }
    }

}
