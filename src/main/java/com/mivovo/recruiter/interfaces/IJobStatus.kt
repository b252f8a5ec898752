/*
 * Declares callbacks that deliver a nullable status list and a status-change result carrying a
 * message, urn and description.
 */
package com.mivovo.recruiter.interfaces

import com.mivovo.recruiter.pojo.gson.GetCandidateStatus.StatusData

interface IJobStatus {
    fun gotJobStatus(data: List<StatusData>?)
    fun onChangeStatus(msg: String, urn: String, description: String)
    fun noInternetConnection()
    fun onError(throwable: Throwable?=null, message: String="")
}
