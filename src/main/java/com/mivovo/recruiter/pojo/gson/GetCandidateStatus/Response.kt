/*
 * Holds the StatusData list and "Type"; because "Message" is typed Any?, Gson fills it with
 * whatever JSON type arrives.
 */
package com.mivovo.recruiter.pojo.gson.GetCandidateStatus

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("Data")
    val data: List<StatusData>?,
    @SerializedName("Message")
    val message: Any?,
    @SerializedName("Type")
    val type: String?
)
