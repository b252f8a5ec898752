/*
 * Declares callbacks that deliver a nullable job description string, or a failure signal.
 */
package com.mivovo.recruiter.interfaces

interface IJobInfo {
    fun gotJobDescription(data: String?)
    fun noInternetConnection()
    fun onError(throwable: Throwable?=null, message: String="")
}
