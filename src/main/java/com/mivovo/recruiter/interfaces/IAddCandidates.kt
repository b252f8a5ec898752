/*
 * Declares what an implementer receives while adding a candidate: nullable source and status
 * lists, the outcome of the add, a no-connection signal, and errors.
 */
package com.mivovo.recruiter.interfaces

import com.mivovo.recruiter.pojo.gson.GetCandidateSource.SourceData
import com.mivovo.recruiter.pojo.gson.GetCandidateStatus.StatusData

interface IAddCandidates {
    fun gotCandidateSource(data: List<SourceData>?)
    fun gotCandidateStatus(data: List<StatusData>?)
    fun onCandidateAdded(message: String?, urn: String, description: String, data: String?, reqId: String, withoutUrnCandidate: Boolean)
    fun noInternetConnection()
    fun onError(throwable: Throwable?=null, message: String="")
}
