/*
 * Loads the client list for the URN filter by calling the GET client endpoint with the auth token.
 * On success it forwards the data to the optional IUrnFilter listener; otherwise it reports an
 * error. Nothing is requested when the caller says there is no connection.
 */
package com.mivovo.recruiter.presenters

import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.interfaces.IUrnFilter
import com.mivovo.recruiter.retrofit.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UrnFilterPresenter(private val iUrnFilter: IUrnFilter?= null) {
    /*Get Client List*/
    fun getClient(authToken: String, isConnected: Boolean) {
        if (!isConnected) {
            iUrnFilter?.noInternetConnection()
        } else {
            RetrofitClient.instanceGet.getOBClient(authToken)
                .enqueue(object : Callback<com.mivovo.recruiter.pojo.gson.GetClient.ClientListResponse> {
                    override fun onResponse(
                        call: Call<com.mivovo.recruiter.pojo.gson.GetClient.ClientListResponse>,
                        response: Response<com.mivovo.recruiter.pojo.gson.GetClient.ClientListResponse>
                    ) {
                        // A null body, as for a non-2xx reply, fails the type check, so onError
                        // receives the text "null" as its message.
                        val resultResponse = response.body()?.response
                        if (resultResponse?.type == Constants.SUCCESS_TYPE) {
                            iUrnFilter?.gotClintList(resultResponse.data)
                        } else {
                            iUrnFilter?.onError(null, resultResponse?.message.toString())
                        }
                    }

                    override fun onFailure(
                        call: Call<com.mivovo.recruiter.pojo.gson.GetClient.ClientListResponse>,
                        t: Throwable
                    ) {
                        // Transport failures report only the throwable.
                        iUrnFilter?.onError(t)
                    }
                })
        }
    }
}
