/*
 * Declares callbacks for interview scheduling: a nullable interviewer search list, then a
 * scheduled result with message and urn, or a failure.
 */
package com.mivovo.recruiter.interfaces

import com.mivovo.recruiter.pojo.gson.GetSearchInterviewerName.InterviewerDetail

interface IScheduleInterview {
    fun gotInterviewerSearchList(interviewerDetails: List<InterviewerDetail>?)
    fun onInterviewScheduled(message: String, urn: String)
    fun noInternetConnection()
    fun onError(throwable: Throwable?=null, message: String="")
}
