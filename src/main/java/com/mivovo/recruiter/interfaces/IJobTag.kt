/*
 * Declares callbacks that deliver a nullable job tag list, a no-connection signal, or errors.
 */
package com.mivovo.recruiter.interfaces

import com.mivovo.recruiter.pojo.gson.GetJobTags.JobTagData

interface IJobTag {
    fun gotJobTags(data: List<JobTagData>?)
    fun noInternetConnection()
    fun onError(throwable: Throwable?=null, message: String="")
}
