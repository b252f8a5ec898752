/*
 * One interviewer search result as Gson maps it: numeric ID, interviewer name and interview
 * address, each nullable.
 */
package com.mivovo.recruiter.pojo.gson.GetSearchInterviewerName

import com.google.gson.annotations.SerializedName

data class InterviewerDetail(
    @SerializedName("ID")
    val iD: Int?,
    @SerializedName("InterviewAddress")
    val interviewAddress: String?,
    @SerializedName("Interviewer")
    val interviewer: String?
)
