/*
 * Declares callbacks that deliver a single nullable urn record, a no-connection signal, or errors.
 */
package com.mivovo.recruiter.interfaces

import com.mivovo.recruiter.pojo.gson.GetSignleUrn.SingleUrnData

interface ISingleUrn {
    fun gotSingleUrn(data: SingleUrnData?)
    fun noInternetConnection()
    fun onError(throwable: Throwable?=null, message: String="")
}
