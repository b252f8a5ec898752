/*
 * Fetches the job description for a requirement id and turns its first record into an HTML snippet
 * for an IJobInfo listener. Offline, only noInternetConnection is called. A success with data
 * passes the HTML to gotJobDescription, while a success without data, a non-success response and a
 * failed call each end in onError.
 */
package com.mivovo.recruiter.presenters

import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.interfaces.IJobInfo
import com.mivovo.recruiter.pojo.gson.GetJobInfo.JobDescriptionResponse
import com.mivovo.recruiter.retrofit.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class JobInfoPresenter(private val iJobInfo: IJobInfo?=null) {
    fun getJobDescription(authToken: String, reqId: String, isConnected: Boolean) {
        if (!isConnected) {
            iJobInfo?.noInternetConnection()
            return
        }
        val call = RetrofitClient.instanceGet.getURNJobDescription(authToken, reqId)
        call.enqueue(object : Callback<JobDescriptionResponse?> {
            override fun onResponse(
                call: Call<JobDescriptionResponse?>,
                response: Response<JobDescriptionResponse?>
            ) {
                val jobDescriptionResponse = response.body()
                val myResponse = jobDescriptionResponse?.response
                if (myResponse?.type == Constants.SUCCESS_TYPE) {
                    // This check covers both a null and an empty list before the next line takes
                    // index 0 with !!.
                    if (!myResponse.data.isNullOrEmpty()) {
                        val jobDetail = myResponse.data!![0]
                        // Blank or missing fields are shown as "-"
                        val experience =
                            if (!jobDetail.experience.isNullOrBlank()) jobDetail.experience else "-"
                        val salary =
                            if (!jobDetail.salaryRange.isNullOrBlank()) jobDetail.salaryRange else "-"
                        val details =
                            if (!jobDetail.requestorDetails.isNullOrBlank()) jobDetail.requestorDetails else "-"
                        val clientUrn =
                            if (!jobDetail.clientURN.isNullOrBlank()) jobDetail.clientURN else "-"
                        val employmentType =
                            if (!jobDetail.employmentType.isNullOrBlank()) jobDetail.employmentType else "-"
                        // Only this value is run through toString(), which gives it a plain String
                        // type; the other fields are concatenated as they are.
                        val jobDescription =
                            (if (!jobDetail.jobDesciption.isNullOrBlank()) jobDetail.jobDesciption else "-").toString()

                        // Labels are bold, each field starts on a new line, and a horizontal rule
                        // separates the summary from the description; for example, a blank salary
                        // renders as "Salary : -".
                        val content =
                            ("<html><body><br><b>EmploymentType : </b>" + employmentType + "<br><b>Requester Details : </b>" +
                                    details + "<br><b>Client URN : </b>" + clientUrn + "<br><b>Experience : </b>" + experience +
                                    "<br><b>Salary : </b>" + salary + "<br><br><hr><b>Job Description : </b><br>" + jobDescription +
                                    "<br><br></body></html>")
                        iJobInfo?.gotJobDescription(content)
                    } else {
                        iJobInfo?.onError(null, "Job description not available")
                    }
                } else {
                    // A null body or response gives the message text "null".
                    iJobInfo?.onError(null, myResponse?.message.toString())
                }
            }

            override fun onFailure(call: Call<JobDescriptionResponse?>, t: Throwable) {
                iJobInfo?.onError(t)
            }
        })
    }
}
