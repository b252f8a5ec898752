/*
 * Describes one row of the location deviation list: contact number, email, name, attendance
 * address, in and out times, the deviation text, user id and coordinates, filled by Gson from the
 * named JSON keys. The Parcel constructor and writeToParcel must visit the ten fields in the same
 * order. Strings go through writeString, and the nullable numbers go through writeValue so that a
 * missing value stays null after the trip.
 */
package com.mivovo.recruiter.pojo.gson.GetDeviationReport

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class LocationMatrix(
    @SerializedName("ASContactNumber")
    val aSContactNumber: String?,
    @SerializedName("AttendanceAddress")
    val attendanceAddress: String?,
    @SerializedName("Email")
    val email: String?,
    @SerializedName("InAttendanceTime")
    val inAttendanceTime: String?,
    @SerializedName("LocationDevition")
    val locationDevition: String?,
    @SerializedName("Name")
    val name: String?,
    @SerializedName("OutAttendanceTime")
    val outAttendanceTime: String?,
    @SerializedName("UserId")
    val userId: Int?,
    @SerializedName("UserLat")
    val userLat: Double?,
    @SerializedName("UserLong")
    val userLong: Double?
) : Parcelable {
    /**
     * readValue returns a boxed value or null; the safe cast keeps a null userId, userLat or
     * userLong as null instead of throwing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(aSContactNumber)
        parcel.writeString(attendanceAddress)
        parcel.writeString(email)
        parcel.writeString(inAttendanceTime)
        parcel.writeString(locationDevition)
        parcel.writeString(name)
        parcel.writeString(outAttendanceTime)
        // writeValue stores a type tag with each number, so a null Int or Double round-trips;
        // writeInt or writeDouble could not store null.
        parcel.writeValue(userId)
        parcel.writeValue(userLat)
        parcel.writeValue(userLong)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR, which lets DeviationData's createTypedArrayList and
     * Android's Parcelable lookup build these rows.
     */
    companion object CREATOR : Parcelable.Creator<LocationMatrix> {
        override fun createFromParcel(parcel: Parcel): LocationMatrix {
            return LocationMatrix(parcel)
        }

        override fun newArray(size: Int): Array<LocationMatrix?> {
            return arrayOfNulls(size)
        }
    }
}
