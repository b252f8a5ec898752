/*
 * Carries the login payload that Gson fills from the nested Data object, matching JSON keys by the
 * SerializedName strings rather than by the Kotlin property names.
 */
package com.mivovo.recruiter.pojo.gson.FieldRecruiterLogin

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a missing key yields null instead of failing; Client, FCMDeviceId
 * and Gender are typed Any, so Gson stores whatever JSON shape arrives, such as a map, list,
 * string or double.
 */
data class LoginData(
    @SerializedName("AuthToken")
    val authToken: String?,
    @SerializedName("City")
    val city: String?,
    @SerializedName("CityId")
    val cityId: Int?,
    @SerializedName("Client")
    val client: Any?,
    @SerializedName("ClientId")
    val clientId: Int?,
    @SerializedName("EmailId")
    val emailId: String?,
    @SerializedName("EmployeeCode")
    val employeeCode: String?,
    @SerializedName("EmployeeName")
    val employeeName: String?,
    @SerializedName("FCMDeviceId")
    val fCMDeviceId: Any?,
    @SerializedName("Gender")
    val gender: Any?,
    @SerializedName("ManagerId")
    val managerId: Int?,
    @SerializedName("ManagerName")
    val managerName: String?,
    @SerializedName("ManagerPhone")
    val managerPhone: String?,
    @SerializedName("ProfilePic")
    val profilePic: String?,
    @SerializedName("RoleId")
    val roleId: Int?,
    @SerializedName("RoleName")
    val roleName: String?,
    @SerializedName("UserId")
    val userId: Int?
)
