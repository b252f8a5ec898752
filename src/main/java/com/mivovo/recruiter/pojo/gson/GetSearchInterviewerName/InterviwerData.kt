/*
 * Data object inside the interviewer Response, holding the InterviewerDetails list.
 */
package com.mivovo.recruiter.pojo.gson.GetSearchInterviewerName

import com.google.gson.annotations.SerializedName

data class InterviwerData(
    @SerializedName("InterviewerDetails")
    val interviewerDetails: List<InterviewerDetail>?
)
