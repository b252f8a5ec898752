/*
 * Declares callbacks for an app version check, for check-in and checkout responses, for lost
 * connection, and for errors.
 */
package com.mivovo.recruiter.interfaces

import com.mivovo.automate_banking.pojo.gson.GsonResponse

interface IHome {
    fun gotAppVersion(isLatest: Boolean, version: String)
    fun onCheckIn(response: GsonResponse)
    fun onCheckout(response: GsonResponse)
    fun noConnection()
    fun onError(throwable: Throwable?=null, message: String="")
}
