package com.mivovo.recruiter.pojo.gson.GetUserMonthlyInOutAttendance

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Data holds one entry per day of the requested month.
 */
data class Response(
    @SerializedName("Data")
    @Expose
    val data: List<GetUserMonthlyInOutAttendanceData>?,
    @SerializedName("Message")
    @Expose
    val message: String?,
    @SerializedName("Type")
    @Expose
    val type: String?
)
