/*
 * One Gson-mapped user record with contact and check-in fields; every property is nullable, so a
 * key missing from the JSON leaves null.
 */
package com.mivovo.recruiter.pojo.gson.GetFOSHomePageDetails

import com.google.gson.annotations.SerializedName

data class HomePageData(
    @SerializedName("Email")
    val email: String?,
    @SerializedName("EmployeeCode")
    val employeeCode: String?,
    @SerializedName("InTime")
    val inTime: String?,
    @SerializedName("IsCheckIn")
    val isCheckIn: Int?,
    @SerializedName("MobileNo")
    val mobileNo: String?,
    @SerializedName("OutTime")
    val outTime: String?,
    @SerializedName("UserId")
    val userId: Int?,
    @SerializedName("UserName")
    val userName: String?
)
