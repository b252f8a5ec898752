package com.mivovo.recruiter.pojo.gson.GetOneCandidateDetail

import com.google.gson.annotations.SerializedName

/**
 * Top-level wrapper; response is null when the "Response" key is absent.
 */
data class OneCandidateDetailResponse(
    @SerializedName("Response")
    val response: Response?
)
