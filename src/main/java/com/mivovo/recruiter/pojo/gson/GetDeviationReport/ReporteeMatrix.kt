/*
 * Carries one reportee's row of a deviation report. Gson fills it from the JSON keys given in
 * @SerializedName, and Parcelable lets it be passed between Android components. The parcel
 * constructor rebuilds it by reading the fields in the order writeToParcel writes them.
 */
package com.mivovo.recruiter.pojo.gson.GetDeviationReport

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ReporteeMatrix(

	@SerializedName("BranchId")
	val branchId: Int?,

	@SerializedName("ContactNumber")
	val contactNumber: String?,

	@SerializedName("Email")
	val email: String?,

	@SerializedName("InAttendanceTime")
	val inAttendanceTime: String?,

	@SerializedName("Name")
	val name: String?,

	@SerializedName("OutAttendanceTime")
	val outAttendanceTime: String?,

	@SerializedName("ReportingStatus")
	val reportingStatus: String?,

	@SerializedName("UserId")
	val userId: Int?
) : Parcelable {
	/**
	 * The Int fields are read with readValue, so a null written by writeValue comes back as null.
	 * The as? cast also turns any value that is not an Int into null.
	 */
	constructor(parcel: Parcel) : this(
		parcel.readValue(Int::class.java.classLoader) as? Int,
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
	 * Keep this order matched to the parcel constructor, because reordering the string writes
	 * would silently swap those fields.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeValue(branchId)
		parcel.writeString(contactNumber)
		parcel.writeString(email)
		parcel.writeString(inAttendanceTime)
		parcel.writeString(name)
		parcel.writeString(outAttendanceTime)
		parcel.writeString(reportingStatus)
		parcel.writeValue(userId)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<ReporteeMatrix> {
		override fun createFromParcel(parcel: Parcel): ReporteeMatrix {
			return ReporteeMatrix(parcel)
		}

		override fun newArray(size: Int): Array<ReporteeMatrix?> {
			return arrayOfNulls(size)
		}
	}

}
