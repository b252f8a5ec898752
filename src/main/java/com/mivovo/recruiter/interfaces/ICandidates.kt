/*
 * Declares callbacks that deliver a nullable candidate list, a no-connection signal, or an error.
 */
package com.mivovo.recruiter.interfaces

import com.mivovo.recruiter.pojo.gson.GetRecruiterCandidates.CandidateData

interface ICandidates {
    fun gotCandidateList(data: List<CandidateData>?)
    fun noInternetConnection()
    fun onError(throwable: Throwable?=null, message: String="")
}
