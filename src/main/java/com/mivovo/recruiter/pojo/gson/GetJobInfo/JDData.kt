/*
 * One Gson-mapped job record whose fields all arrive as nullable strings.
 */
package com.mivovo.recruiter.pojo.gson.GetJobInfo

import com.google.gson.annotations.SerializedName

data class JDData(
    @SerializedName("ClientURN")
    val clientURN: String?,
    @SerializedName("EmploymentType")
    val employmentType: String?,
    @SerializedName("Experience")
    val experience: String?,
    @SerializedName("JobDesciption")
    val jobDesciption: String?,
    @SerializedName("RequestorDetails")
    val requestorDetails: String?,
    @SerializedName("SalaryRange")
    val salaryRange: String?
)
