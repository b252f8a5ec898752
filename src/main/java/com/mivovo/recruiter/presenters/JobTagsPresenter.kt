/*
 * Looks up job tags that match a keyword through the GET client and passes the server's data to an
 * optional IJobTag listener. Offline, only noInternetConnection is called and nothing is sent.
 */
package com.mivovo.recruiter.presenters

import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.interfaces.IJobTag
import com.mivovo.recruiter.pojo.gson.GetJobTags.JobTagsResponse
import com.mivovo.recruiter.retrofit.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class JobTagsPresenter(private val iJobTag: IJobTag?=null) {
    fun getJobTags(authToken: String, keyword: String, isConnected: Boolean) {
        if (!isConnected) {
            iJobTag?.noInternetConnection()
            return
        }
        // This call takes the keyword first and the auth token second.
        val call = RetrofitClient.instanceGet.getJobTags(keyword, authToken)
        call.enqueue(object : Callback<JobTagsResponse?> {
            override fun onResponse(
                call: Call<JobTagsResponse?>,
                response: Response<JobTagsResponse?>
            ) {
                val jobTagsResponse = response.body()
                val myResponse = jobTagsResponse?.response
                if (myResponse?.type == Constants.SUCCESS_TYPE) {
                    // Data is passed on as received, with no null or empty check, so the listener
                    // must handle either case.
                    iJobTag?.gotJobTags(myResponse.data)
                } else {
                    iJobTag?.onError(null, myResponse?.message.toString())
                }
            }

            // A failed call reaches the listener with the throwable and no message.
            override fun onFailure(call: Call<JobTagsResponse?>, t: Throwable) {
                iJobTag?.onError(t)
            }
        })
    }
}
