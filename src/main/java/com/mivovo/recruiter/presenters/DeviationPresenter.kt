/*
 * Fetches a team attendance deviation report for one date through the POST client and hands the
 * outcome to an IDeviation listener. Offline, only noInternetConnection is called and no request
 * is made; otherwise the call is enqueued and either onGotDeviation or onError is called once
 * Retrofit calls back.
 */
package com.mivovo.recruiter.presenters

import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.interfaces.IDeviation
import com.mivovo.recruiter.pojo.gson.GetDeviationReport.DeviationResponse
import com.mivovo.recruiter.retrofit.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * The listener defaults to null, so every callback goes through ?. and is skipped when none was
 * given, though the request still runs.
 */
class DeviationPresenter(private val iDeviation: IDeviation?=null) {
    fun getAttendanceDeviationJsonRequest(
        authToken: String,
        date: String,
        isConnected: Boolean
    ) {
        if (!isConnected) {
            iDeviation?.noInternetConnection()
            return
        }
        val call = RetrofitClient.instancePost.getTeamAttendanceDeviationReport(date, authToken)
        call.enqueue(object : Callback<DeviationResponse?> {
            override fun onResponse(
                call: Call<DeviationResponse?>,
                response: Response<DeviationResponse?>
            ) {
                val getAttendanceResponse = response.body()
                val myResponse = getAttendanceResponse?.response
                // A null body or null response, as with an HTTP error status, is reported as an
                // HttpException.
                myResponse?.let {
                    // A non-success type still carries a response object, so its own message is
                    // passed on; toString() turns a null message into the text "null".
                    if (it.type == Constants.SUCCESS_TYPE) {
                        iDeviation?.onGotDeviation(it)
                    } else {
                        iDeviation?.onError(null, it.message.toString())
                    }
                } ?: iDeviation?.onError(HttpException(response))
            }

            // Transport or conversion failures arrive here instead of in onResponse and reach the
            // listener with no message.
            override fun onFailure(call: Call<DeviationResponse?>, t: Throwable) {
                iDeviation?.onError(t)
            }
        })
    }
}
