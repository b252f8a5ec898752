/*
 * Holds one person's contact details and time strings for a deviation report. Gson fills it from
 * the JSON keys in @SerializedName, and it is passed between Android components as a Parcelable.
 * Seven strings are written first, then userId, and the parcel constructor must read them back in
 * that same order.
 */
package com.mivovo.recruiter.pojo.gson.GetDeviationReport

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TimeMatrix(

	@SerializedName("ContactNumber")
	val contactNumber: String?,

	@SerializedName("Email")
	val email: String?,

	@SerializedName("InAttendanceTime")
	val inAttendanceTime: String?,

	@SerializedName("LateReported")
	val lateReported: String?,

	@SerializedName("Name")
	val name: String?,

	@SerializedName("OutAttendanceTime")
	val outAttendanceTime: String?,

	@SerializedName("ShiftFromTime")
	val shiftFromTime: String?,

	@SerializedName("UserId")
	val userId: Int?
) : Parcelable {
	/**
	 * Only userId is read with readValue, so a null Int written by writeValue round-trips as null.
	 */
	constructor(parcel: Parcel) : this(
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readValue(Int::class.java.classLoader) as? Int
	) {
	}

	/**
	 * A mismatch with the constructor's read order would go unnoticed here, since every field
	 * except the last is a String.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(contactNumber)
		parcel.writeString(email)
		parcel.writeString(inAttendanceTime)
		parcel.writeString(lateReported)
		parcel.writeString(name)
		parcel.writeString(outAttendanceTime)
		parcel.writeString(shiftFromTime)
		parcel.writeValue(userId)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<TimeMatrix> {
		override fun createFromParcel(parcel: Parcel): TimeMatrix {
			return TimeMatrix(parcel)
		}

		override fun newArray(size: Int): Array<TimeMatrix?> {
			return arrayOfNulls(size)
		}
	}

}
