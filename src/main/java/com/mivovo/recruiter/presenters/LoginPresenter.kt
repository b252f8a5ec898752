/*
 * Sends login credentials and fetches the list of domains over Retrofit, and reports each outcome
 * to an optional ILogin listener. Both methods check the connectivity flag passed by the caller
 * first, and they make no network call when that flag is false. Each request is enqueued, so the
 * method returns at once and the result arrives later through onResponse or onFailure. A reply
 * counts as success only when its type equals SUCCESS_TYPE.
 */
package com.mivovo.recruiter.presenters

import com.mivovo.recruiter.Constants.OFFLINE
import com.mivovo.recruiter.Constants.SUCCESS_TYPE
import com.mivovo.recruiter.interfaces.ILogin
import com.mivovo.recruiter.pojo.gson.FieldRecruiterLogin.LoginResponse
import com.mivovo.recruiter.retrofit.RetrofitClient
import com.mivovo.leadscape.pojo.gson.GetDomain.DomainResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginPresenter(private val iLogin: ILogin? = null) {
    fun performLogin(
        userId: String, password: String, fcmId: String,
        deviceType: Int, domain: String, isConnected: Boolean
    ) {
        if (!isConnected) {
            iLogin?.noInternetConnection()
        } else {
            // Each value is posted under the exact key shown, so renaming a key changes the
            // request that is sent.
            var request = HashMap<String, Any>()
            request["FCMId"] = fcmId
            request["intDeviceType"] = deviceType
            request["userId"] = userId
            request["password"] = password
            request["domain"] = domain

            RetrofitClient.instancePost.login(request).enqueue(object:
                Callback<LoginResponse> {
                override fun onResponse(
                    call: Call<LoginResponse>,
                    response: Response<LoginResponse>
                ) {
                    // For an HTTP error reply, body() is null, so the type is null and the check
                    // fails; onError then gets an empty message through the ?: fallback.
                    if (response?.body()?.response?.type == SUCCESS_TYPE) {
                        iLogin?.onLogin(response?.body()!!)
                    } else
                        iLogin?.onError(message = response?.body()?.response?.message ?: "")
                }

                // A failure with no HTTP reply, such as a timeout, passes the Throwable itself.
                override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                    iLogin?.onError(t)
                }

            })
        }

    }

    fun getAllDomains(isConnected: Boolean){
        if (!isConnected){
            // When offline, this method reports OFFLINE through onError, while performLogin calls
            // noInternetConnection instead.
            iLogin?.onError(message = OFFLINE)
            return
        }
        RetrofitClient.instanceDomainGet.getDomains().enqueue(object :
            Callback<DomainResponse>{
            override fun onFailure(call: Call<DomainResponse>, t: Throwable) {
                iLogin?.onError(throwable = t)
            }
            override fun onResponse(
                call: Call<DomainResponse>,
                response:Response<DomainResponse>
            ) {
                if (response.body()?.type == SUCCESS_TYPE){
                    // When the type matches but data is null, neither gotDomains nor onError is
                    // called.
                    response.body()?.data?.let {
                        iLogin?.gotDomains(it)
                    }
                }else{
                    iLogin?.onError(message = response.body()?.message ?: "")
                }
            }
        })
    }
}
