/*
 * Sends candidate status requests through RetrofitClient and reports each outcome to the optional
 * IJobStatus listener. Both methods check the connectivity flag the caller supplies and make no
 * request when it is false. Requests are enqueued asynchronously, so results arrive later through
 * the listener methods rather than as return values. With a null listener, results are dropped.
 */
package com.mivovo.recruiter.presenters

import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.interfaces.IJobStatus
import com.mivovo.recruiter.pojo.gson.AddCandidateResponse
import com.mivovo.recruiter.pojo.gson.GetCandidateStatus.CandidateStatusResponse
import com.mivovo.recruiter.retrofit.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StatusPresenter(private val iJobStatus: IJobStatus?= null) {
    /*Get candidate Status List*/
    fun getCandidatesStatusList(authToken: String, isConnected: Boolean) {
        if (!isConnected) {
            iJobStatus?.noInternetConnection()
        } else {
            // The auth token goes straight to the GET call, and the response envelope's type field
            // decides between success and error.
            RetrofitClient.instanceGet.getCandidateStatus(authToken)
                .enqueue(object : Callback<CandidateStatusResponse> {
                    override fun onResponse(
                        call: Call<CandidateStatusResponse>,
                        response: Response<CandidateStatusResponse>
                    ) {
                        val resultResponse = response.body()?.response
                        if (resultResponse?.type == Constants.SUCCESS_TYPE) {
                            iJobStatus?.gotJobStatus(resultResponse.data)
                        } else {
                            // A missing body, which Retrofit gives for a non-2xx reply, also lands
                            // here. In that case the message passed is the text "null".
                            iJobStatus?.onError(null, resultResponse?.message.toString())
                        }
                    }

                    override fun onFailure(call: Call<CandidateStatusResponse>, t: Throwable) {
                        // Transport failures pass only the throwable.
                        iJobStatus?.onError(t)
                    }
                })
        }
    }
    fun updateCandidateStatus(
        authToken: String,
        requisitionId: Int,
        candidateId: Int,
        statusId: Int,
        urn: String,
        isConnected: Boolean,
        descriptionStatus: String,
        description: String,
    ) {
        if (!isConnected) {
            iJobStatus?.noInternetConnection()
        } else {
            // Only these four fields go in the request body. urn and descriptionStatus are not
            // sent; they are handed back unchanged to onChangeStatus on success.
            val map = HashMap<String, Any>()
            map["AuthToken"] = authToken
            map["RequisitionId"] = requisitionId
            map["CandidateId"] = candidateId
            map["StatusId"] = statusId
            RetrofitClient.instancePost.updateCandidateStatus(map)
                .enqueue(object : Callback<AddCandidateResponse> {
                    override fun onResponse(call: Call<AddCandidateResponse>, response: Response<com.mivovo.recruiter.pojo.gson.AddCandidateResponse>) {
                        val resultResponse = response.body()?.response
                        if (resultResponse?.type == Constants.SUCCESS_TYPE) {
                            iJobStatus?.onChangeStatus(resultResponse.message.toString(), urn,descriptionStatus )
                        } else {
                            iJobStatus?.onError(null, resultResponse?.message.toString())
                        }
                    }

                    override fun onFailure(call: Call<com.mivovo.recruiter.pojo.gson.AddCandidateResponse>, t: Throwable) {
                        iJobStatus?.onError(t)
                    }
                })
        }
    }
}
