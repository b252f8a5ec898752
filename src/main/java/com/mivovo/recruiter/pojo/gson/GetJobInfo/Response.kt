/*
 * Same layout as the home page Response, but "Data" holds JDData records, so it is a separate
 * class.
 */
package com.mivovo.recruiter.pojo.gson.GetJobInfo

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("Data")
    val data: List<JDData>?,
    @SerializedName("Message")
    val message: Any?,
    @SerializedName("Type")
    val type: String?
)
