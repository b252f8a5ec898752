/*
 * Declares the callbacks an implementer gets for urn mapping: a nullable urn list, nullable
 * selected-urn detail and status lists, then a mapping outcome with message and status.
 */
package com.mivovo.recruiter.interfaces

import com.mivovo.recruiter.pojo.gson.GetCandidateStatus.StatusData
import com.mivovo.recruiter.pojo.gson.GetURNDetailsByIDForMobile.SelectedUrnDetailData
import com.mivovo.recruiter.pojo.gson.GetUrnList.UrnData

interface IAddToUrn {
    fun gotUrnList(data: List<UrnData>?)
    fun gotSelectedUrnDetail(data: List<SelectedUrnDetailData>?)
    fun gotCandidateStatus(data: List<StatusData>?)
    fun onUrnMapped(message: String, status: String)
    fun noInternetConnection()
    fun onError(throwable: Throwable?=null, message: String="")
}
