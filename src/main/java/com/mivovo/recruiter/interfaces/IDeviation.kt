/*
 * Declares callbacks that deliver a nullable deviation response, a no-connection signal, or
 * errors.
 */
package com.mivovo.recruiter.interfaces

import com.mivovo.recruiter.pojo.gson.GetDeviationReport.DResponse

interface IDeviation {
    fun onGotDeviation(data: DResponse?)
    fun noInternetConnection()
    fun onError(throwable: Throwable?=null, message: String="")
}
