/*
 * Schedules an interview for a candidate against a requisition and searches interviewer names, and
 * reports to an optional IScheduleInterview listener. Each method checks the caller's connectivity
 * flag first and makes no call when offline. Requests are enqueued, so results arrive later
 * through onResponse or onFailure. Success means the reply type equals SUCCESS_TYPE, and an HTTP
 * error leaves body() null, so it takes the onError path.
 */
package com.mivovo.recruiter.presenters

import com.mivovo.recruiter.Constants.SUCCESS_TYPE
import com.mivovo.recruiter.interfaces.IScheduleInterview
import com.mivovo.recruiter.pojo.gson.AddCandidateResponse
import com.mivovo.recruiter.pojo.gson.GetSearchInterviewerName.InterviewerResponse
import com.mivovo.recruiter.retrofit.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ScheduleInterviewPresenter(private val iScheduleInterview: IScheduleInterview? = null){

    fun scheduleInterview(authToken: String, requisitionId: String, candidateId: String,
                          interviewerName: String, interviewDate: String, interviewAddress: String,
                          urn:String, isConnected : Boolean){
        if (!isConnected) {
            iScheduleInterview?.noInternetConnection()
        } else{
            // The auth token travels inside this request body, while getSearchInterviewerName
            // passes it as a separate argument. The urn is not put in the map.
            val request = HashMap<String, Any>()
            request["AuthToken"] = authToken
            request["RequisitionId"] = requisitionId
            request["CandidateId"] = candidateId
            request["InterviewerName"] = interviewerName
            request["InterviewDate"] = interviewDate
            request["InterviewAddress"] = interviewAddress
            RetrofitClient.instancePost.scheduleInterview(request).enqueue(object : Callback<AddCandidateResponse>{
                override fun onResponse(call: Call<AddCandidateResponse>, response: Response<AddCandidateResponse>) {
                    if (response?.body()?.response?.type == SUCCESS_TYPE) {
                        // The caller's urn is handed back unchanged, together with the server's
                        // message.
                        iScheduleInterview?.onInterviewScheduled(response?.body()?.response?.message.toString(),urn)
                    }else{
                        iScheduleInterview?.onError(message = response?.body()?.response?.message.toString())
                    }
                }

                override fun onFailure(call: Call<AddCandidateResponse>, t: Throwable) {
                    iScheduleInterview?.onError(throwable = t)
                }

            })
        }
    }

    fun getSearchInterviewerName(authToken: String, requisitionId: String, interviewerName: String, isConnected: Boolean){
        if (!isConnected){
            iScheduleInterview?.noInternetConnection()
        }else{
            // The arguments go in the order requisition, name, token, which differs from this
            // method's own parameter order.
            RetrofitClient.instancePost.getSearchInterviewerName(requisitionId, interviewerName, authToken).enqueue(object : Callback<InterviewerResponse>{
                override fun onResponse(
                    call: Call<InterviewerResponse>,
                    response: Response<InterviewerResponse>
                ) {
                    if (response.body()?.response?.type == SUCCESS_TYPE){
                        response?.body()?.response?.data?.let {
                            // Only the interviewerDetails list is forwarded. If data is null, no
                            // callback runs.
                            iScheduleInterview?.gotInterviewerSearchList(it.interviewerDetails)
                        }
                    }else{
                        iScheduleInterview?.onError(message = response?.body()?.response?.message.toString())
                    }
                }

                // A failure with no HTTP reply passes the Throwable rather than a message.
                override fun onFailure(call: Call<InterviewerResponse>, t: Throwable) {
                    iScheduleInterview?.onError(throwable = t)
                }
            })
        }
    }
}
