/*
 * Gson maps one row of the recruiter URN search onto these properties. Every field is nullable, so
 * a key absent from the JSON leaves its property null instead of failing the parse. CloseDate
 * arrives as a raw string and is not parsed into a date here.
 */
package com.mivovo.recruiter.pojo.gson.SearchRecruiterURNs

import com.google.gson.annotations.SerializedName

/**
 * Gson matches keys exactly and by case, so "isOverdue" and "isCompleted" must stay lowercase
 * while "OverDueDays" does not. Both flags are typed Int?, so the JSON must send numbers for them,
 * not booleans.
 */
data class UrnTrackerData(
    @SerializedName("City")
    val city: String?,
    @SerializedName("CityId")
    val cityId: Int?,
    @SerializedName("ClientId")
    val clientId: Int?,
    @SerializedName("ClientName")
    val clientName: String?,
    @SerializedName("CloseDate")
    val closeDate: String?,
    @SerializedName("DaysLeft")
    val daysLeft: Int?,
    @SerializedName("JobType")
    val jobType: String?,
    @SerializedName("JobTypeId")
    val jobTypeId: Int?,
    @SerializedName("NoOfPosition")
    val noOfPosition: Int?,
    @SerializedName("RequisitionId")
    val requisitionId: Int?,
    @SerializedName("SelectedCount")
    val selectedCount: Int?,
    @SerializedName("URN")
    val uRN: String?,
    @SerializedName("URNStatus")
    val uRNStatus: String?,

    @SerializedName("isOverdue")
    val isOverdue: Int?,
    @SerializedName("OverDueDays")
    val overDueDays: Int?,
    @SerializedName("isCompleted")
    val isCompleted: Int?,
    @SerializedName("RecruiterId")
    val recruiterId: Int?,
    @SerializedName("JobTitle")
    val jobTitle: String?
)
