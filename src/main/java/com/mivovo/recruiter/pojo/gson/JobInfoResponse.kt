/*
 * Same wrapper shape as AddCandidateResponse, but Gson maps "Response" into ResponseX instead.
 */
package com.mivovo.recruiter.pojo.gson

import com.google.gson.annotations.SerializedName

data class JobInfoResponse(
    @SerializedName("Response")
    val response: ResponseX?
)
