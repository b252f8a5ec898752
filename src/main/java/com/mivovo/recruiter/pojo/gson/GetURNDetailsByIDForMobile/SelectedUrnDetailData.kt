/*
 * Gson model for one row of the Data list; each JSON key maps to a nullable property.
 */
package com.mivovo.recruiter.pojo.gson.GetURNDetailsByIDForMobile

import com.google.gson.annotations.SerializedName

/**
 * Missing or null keys leave properties null, so readers must null-check.
 */
data class SelectedUrnDetailData(
    @SerializedName("CreatedDate")
    val createdDate: String?,
    @SerializedName("DaysLeft")
    val daysLeft: Int?,
    @SerializedName("JobType")
    val jobType: String?,
    @SerializedName("Location")
    val location: String?,
    @SerializedName("OpenPosition")
    val openPosition: Int?,
    @SerializedName("OverDueDays")
    val overDueDays: Int?,
    @SerializedName("RequisitionId")
    val requisitionId: Int?,
    @SerializedName("TotalPosition")
    val totalPosition: Int?,
    @SerializedName("URN")
    val uRN: String?,
    @SerializedName("isCompleted")
    val isCompleted: Int?,
    @SerializedName("JobTitle")
    val jobTitle: String?
)
