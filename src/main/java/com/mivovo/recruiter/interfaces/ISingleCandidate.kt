/*
 * Declares callbacks that deliver one candidate's nullable detail record, a no-connection signal,
 * or an error.
 */
package com.mivovo.recruiter.interfaces

import com.mivovo.recruiter.pojo.gson.GetOneCandidateDetail.OneCandidateData

interface ISingleCandidate {
    fun gotSingleCandidateDetail(data: OneCandidateData?)
    fun noInternetConnection()
    fun onError(throwable: Throwable?=null, message: String="")
}
