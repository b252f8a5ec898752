/*
 * Same envelope shape as the candidate Response, but here Data is an object wrapping the detail
 * list.
 */
package com.mivovo.recruiter.pojo.gson.GetSearchInterviewerName

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("Data")
    val data: InterviwerData?,
    @SerializedName("Message")
    val message: Any?,
    @SerializedName("Type")
    val type: String?
)
