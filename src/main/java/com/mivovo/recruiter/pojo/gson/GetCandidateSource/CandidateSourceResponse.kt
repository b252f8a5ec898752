/*
 * Gson root that holds the "Response" object of a candidate source reply.
 */
package com.mivovo.recruiter.pojo.gson.GetCandidateSource

import com.google.gson.annotations.SerializedName

data class CandidateSourceResponse(
    @SerializedName("Response")
    val response: Response?
)
