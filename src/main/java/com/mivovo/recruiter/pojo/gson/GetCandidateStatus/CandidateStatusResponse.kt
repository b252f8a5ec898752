/*
 * Gson root that holds the "Response" object of a candidate status reply.
 */
package com.mivovo.recruiter.pojo.gson.GetCandidateStatus

import com.google.gson.annotations.SerializedName

data class CandidateStatusResponse(
    @SerializedName("Response")
    val response: Response?
)
