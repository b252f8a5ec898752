/*
 * Top-level Gson wrapper whose Response key carries the candidate list payload.
 */
package com.mivovo.recruiter.pojo.gson.GetRecruiterCandidates

import com.google.gson.annotations.SerializedName

data class RecruiterCandidateResponse(
    @SerializedName("Response")
    val response: Response?
)
