/*
 * Holds the SourceData list plus the "Message" and "Type" strings; JSON keys that are absent stay
 * null.
 */
package com.mivovo.recruiter.pojo.gson.GetCandidateSource

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("Data")
    val data: List<SourceData>?,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("Type")
    val type: String?
)
