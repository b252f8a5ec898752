/*
 * Top-level Gson wrapper whose Response key nests the interviewer details.
 */
package com.mivovo.recruiter.pojo.gson.GetSearchInterviewerName

import com.google.gson.annotations.SerializedName

data class InterviewerResponse(
    @SerializedName("Response")
    val response: Response?
)
