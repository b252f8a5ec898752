/*
 * Searches a recruiter's candidates by URN, name, city and tags, and passes the list or an error
 * to an optional ICandidates view. When the caller reports a connection, the filters go into a
 * POST payload and the Retrofit call runs asynchronously. The callback sends data to
 * gotCandidateList only when the inner response type equals Constants.SUCCESS_TYPE.
 */
package com.mivovo.recruiter.presenters

import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.interfaces.ICandidates
import com.mivovo.recruiter.pojo.gson.GetRecruiterCandidates.RecruiterCandidateResponse
import com.mivovo.recruiter.retrofit.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * With the default null view, the request still runs, but no callback reaches any listener.
 */
class CandidatePresenter(private val iCandidates: ICandidates?= null) {

    fun getCandidatesList(authToken: String, urn: String, candidateName: String, city: String,
                          tags: String, isConnected: Boolean) {

        if (isConnected) {

            // Every filter is sent as given, including empty strings; no key is left out of the
            // payload.
            val payload: HashMap<String, Any> = HashMap()
            payload["AuthToken"] = authToken
            payload["URN"] = urn
            payload["CandidateName"] = candidateName
            payload["City"] = city
            payload["Tags"] = tags

            RetrofitClient.instancePost.getRecruiterCandidates(payload).enqueue(object : Callback<RecruiterCandidateResponse?> {

                override fun onResponse(call: Call<RecruiterCandidateResponse?>,
                                        response: Response<RecruiterCandidateResponse?>) {

                    val recruiterCandidateResponse = response.body()?.response

                    // A null body gives a null inner response, which fails this check and is
                    // reported to onError as the text "null".
                    if (recruiterCandidateResponse?.type == Constants.SUCCESS_TYPE) iCandidates?.gotCandidateList(recruiterCandidateResponse.data)
                    else iCandidates?.onError(message = recruiterCandidateResponse?.message.toString())
                }

                override fun onFailure(call: Call<RecruiterCandidateResponse?>, t: Throwable) {
                    iCandidates?.onError(t)

                }
            })

        } else iCandidates?.noInternetConnection()
    }
}
