/*
 * Declares callbacks that deliver a nullable list of urn tracker entries, lost connectivity, or
 * errors.
 */
package com.mivovo.recruiter.interfaces

import com.mivovo.recruiter.pojo.gson.SearchRecruiterURNs.UrnTrackerData

interface IUrn {
    fun gotUrnList(data: List<UrnTrackerData>?)
    fun noInternetConnection()
    fun onError(throwable: Throwable?=null, message: String="")
}
