/*
 * Loads the details of one candidate by id using the auth token and passes them to an optional
 * ISingleCandidate listener. When the caller is offline, or the server reports an error, it
 * notifies the listener of that instead.
 */
package com.mivovo.recruiter.presenters

import com.mivovo.recruiter.Constants.SUCCESS_TYPE
import com.mivovo.recruiter.interfaces.ISingleCandidate
import com.mivovo.recruiter.pojo.gson.GetOneCandidateDetail.OneCandidateDetailResponse
import com.mivovo.recruiter.retrofit.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SingleCandidatePresenter(private val iSingleCandidate: ISingleCandidate? = null) {

    fun getOneCandidatesDetails(authToken: String, candidateId: String, isConnected: Boolean) {
        if (!isConnected) {
            iSingleCandidate?.noInternetConnection()
        } else
            RetrofitClient.instanceGet.getOneCandidatesDetails(authToken, candidateId)
                .enqueue(object : Callback<OneCandidateDetailResponse> {
                    override fun onResponse(call: Call<OneCandidateDetailResponse>, response: Response<OneCandidateDetailResponse>) {
                        // On success, data is passed on as parsed, with no let guard like the one
                        // in MyTargetPresenter. A non-matching type, or a null body from an HTTP
                        // error, goes to onError with the message text.
                        if (response?.body()?.response?.type == SUCCESS_TYPE) {
                            iSingleCandidate?.gotSingleCandidateDetail(response.body()!!.response!!.data)
                        } else {
                            iSingleCandidate?.onError(message = response?.body()?.response?.message.toString())
                        }
                    }

                    // A failure with no HTTP reply, such as a timeout, passes the Throwable.
                    override fun onFailure(call: Call<OneCandidateDetailResponse>, t: Throwable) {
                        iSingleCandidate?.onError(throwable = t)
                    }
                })
    }
}
