/*
 * Declares login callbacks: a non-null domain list, the login response, a no-connection signal,
 * and errors.
 */
package com.mivovo.recruiter.interfaces

import com.mivovo.recruiter.pojo.gson.FieldRecruiterLogin.LoginResponse

interface ILogin {
    fun gotDomains(domains: List<String>)
    fun onLogin(response: LoginResponse)
    fun noInternetConnection()
    fun onError(throwable: Throwable?=null, message: String="")
}
