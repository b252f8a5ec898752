/*
 * Fetches the target data for one month using the caller's auth token and passes it to an optional
 * IMyTarget listener. When the caller is offline, or the server reports an error, it notifies the
 * listener of that instead.
 */
package com.mivovo.recruiter.presenters

import com.mivovo.recruiter.Constants.SUCCESS_TYPE
import com.mivovo.recruiter.fragments.IMyTarget
import com.mivovo.recruiter.pojo.gson.GetMyTarget.MyTargetResponse
import com.mivovo.recruiter.retrofit.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyTargetPresenter(private val iMyTarget: IMyTarget? = null) {

    fun getMyTarget(authToken: String, monthId: Int, isConnected: Boolean) {
        if (!isConnected) {
            //no internet
            iMyTarget?.noInternetConnection()
            return
        } else
            RetrofitClient.instanceGet.getMyTarget(authToken, monthId)
                .enqueue(object : Callback<MyTargetResponse> {
                    override fun onResponse(
                        call: Call<MyTargetResponse>,
                        response: Response<MyTargetResponse>
                    ) {
                        // On success with null data, no callback runs. Any other type, or a null
                        // body from an HTTP error, reaches onError with the message or an empty
                        // string.
                        if (response.body()?.response?.type == SUCCESS_TYPE) {
                            response.body()?.response?.data?.let {
                                iMyTarget?.onTargetReceived(it)
                            }
                        } else
                            iMyTarget?.onError(message = response.body()?.response?.message ?: "")
                    }

                    // A transport failure such as a timeout passes the Throwable rather than a
                    // message.
                    override fun onFailure(call: Call<MyTargetResponse>, t: Throwable) {
                        iMyTarget?.onError(throwable = t)
                    }
                })
    }

}
