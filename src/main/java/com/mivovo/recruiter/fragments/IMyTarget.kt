/*
 * Declares the callbacks for target loading: success, an error, or no connection.
 */
package com.mivovo.recruiter.fragments

import com.mivovo.recruiter.pojo.gson.GetMyTarget.TargetData

interface IMyTarget {
    fun noInternetConnection()
    fun onError(throwable: Throwable? = null, message: String = "")
    fun onTargetReceived(data: TargetData?)
}
