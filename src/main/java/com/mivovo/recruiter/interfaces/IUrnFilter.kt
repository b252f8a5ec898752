/*
 * Declares callbacks that deliver a nullable client list, a no-connection signal, or errors.
 */
package com.mivovo.recruiter.interfaces

import com.mivovo.recruiter.pojo.gson.GetClient.ClinetData

interface IUrnFilter {
    fun gotClintList(data: List<ClinetData>?)
    fun noInternetConnection()
    fun onError(throwable: Throwable?=null, message: String="")
}
