package com.mivovo.recruiter.pojo.gson.GetOneCandidateDetail

import com.google.gson.annotations.SerializedName

/**
 * Data is one object: the candidate and the URNs the candidate is mapped to.
 */
data class Response(
    @SerializedName("Data")
    val `data`: OneCandidateData?,
    @SerializedName("Message")
    val message: Any?,
    @SerializedName("Type")
    val type: String?
)
