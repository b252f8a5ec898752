/*
 * Loads tracker details for one URN using the auth token and hands them to an optional ISingleUrn
 * listener. When the caller is offline, or the server reports an error, it notifies the listener
 * of that instead.
 */
package com.mivovo.recruiter.presenters

import com.mivovo.recruiter.Constants.SUCCESS_TYPE
import com.mivovo.recruiter.interfaces.ISingleUrn
import com.mivovo.recruiter.pojo.gson.GetSignleUrn.SingleUrnResponse
import com.mivovo.recruiter.retrofit.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SingleUrnPresenter(private val iSingleUrn: ISingleUrn? = null) {

    /**
     * Returns at once. With no listener, the request still runs, but its result is dropped,
     * because every notification goes through ?.
     */
    fun getSingleUrnTracker(authToken: String, urn: String, isConnected: Boolean) {
        if (!isConnected) {
            iSingleUrn?.noInternetConnection()
        } else
            RetrofitClient.instanceGet.getSingleURNDetails(authToken, urn)
                .enqueue(object : Callback<SingleUrnResponse> {
                    override fun onResponse(call: Call<SingleUrnResponse>, response: Response<SingleUrnResponse>) {
                        if (response?.body()?.response?.type == SUCCESS_TYPE) {
                            // data is forwarded without a null check, so gotSingleUrn receives
                            // it exactly as parsed.
                            iSingleUrn?.gotSingleUrn(response.body()!!.response!!.data)
                        } else {
                            // Reached for any type other than SUCCESS_TYPE, and also for HTTP
                            // errors, where body() is null.
                            iSingleUrn?.onError(message = response?.body()?.response?.message.toString())
                        }
                    }

                    // A failure with no HTTP reply passes the Throwable rather than a message.
                    override fun onFailure(call: Call<SingleUrnResponse>, t: Throwable) {
                        iSingleUrn?.onError(throwable = t)
                    }
                })
    }
}
