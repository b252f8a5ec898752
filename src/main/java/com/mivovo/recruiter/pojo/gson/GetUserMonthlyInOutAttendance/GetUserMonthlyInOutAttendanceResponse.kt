package com.mivovo.recruiter.pojo.gson.GetUserMonthlyInOutAttendance

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Top-level wrapper; response is null when the "Response" key is absent.
 */
data class GetUserMonthlyInOutAttendanceResponse(
    @SerializedName("Response")
    @Expose
    val response: Response?
)
