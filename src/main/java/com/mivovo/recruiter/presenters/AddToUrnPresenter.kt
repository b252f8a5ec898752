/*
 * Fetches URN lists, URN details and candidate statuses, and maps a candidate onto a URN, passing
 * each result to an optional IAddToUrn view. Every method follows the same path: it checks the
 * connectivity flag supplied by the caller, queues an asynchronous Retrofit call, and unwraps the
 * inner response from the body. It then sends that response to a success callback or to onError by
 * comparing its type with Constants.SUCCESS_TYPE. The methods share no state, so they can be
 * called in any order.
 */
package com.mivovo.recruiter.presenters

import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.interfaces.IAddToUrn
import com.mivovo.recruiter.pojo.gson.AddCandidateResponse
import com.mivovo.recruiter.pojo.gson.GetCandidateStatus.CandidateStatusResponse
import com.mivovo.recruiter.pojo.gson.GetURNDetailsByIDForMobile.SelectedUrnDetailResponse
import com.mivovo.recruiter.pojo.gson.GetUrnList.UrnListResponse
import com.mivovo.recruiter.retrofit.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The view is nullable and defaults to null. With no view, requests are still sent, but the safe
 * calls drop every result.
 */
class AddToUrnPresenter(private val iAddToUrn: IAddToUrn?= null) {

    fun getURNList(authToken: String, isConnected: Boolean) {

        // The caller decides connectivity. When the flag is false, no request is made and only
        // noInternetConnection is reported.
        if (isConnected) {
            RetrofitClient.instanceGet.getURNList(authToken).enqueue(object : Callback<UrnListResponse?> {

                override fun onResponse(call: Call<UrnListResponse?>,
                                        response: Response<UrnListResponse?>) {

                    // A missing body and a missing inner response both give null here. Null fails
                    // the type check below, so the call falls into onError.
                    val urnListResponse = response.body()?.response

                    // Null entries are removed before the list reaches the view. On the error
                    // branch, Kotlin's nullable toString turns a null message into the literal
                    // text "null", so an empty HTTP body reports "null".
                    if (urnListResponse?.type == Constants.SUCCESS_TYPE) iAddToUrn?.gotUrnList(urnListResponse.data?.filterNotNull())
                    else iAddToUrn?.onError(message = urnListResponse?.message.toString())
                }

                // Runs for transport or parsing failures. Errors returned by the server arrive
                // through onResponse instead.
                override fun onFailure(call: Call<UrnListResponse?>, t: Throwable) {
                    iAddToUrn?.onError(t)
                }
            })

        } else iAddToUrn?.noInternetConnection()
    }

    fun getURNDetails(authToken: String, reqId: String, isConnected: Boolean) {

        if (isConnected) {
            RetrofitClient.instanceGet.getURNDetailsByIDForMobile(authToken, reqId).enqueue(object : Callback<SelectedUrnDetailResponse?> {

                override fun onResponse(call: Call<SelectedUrnDetailResponse?>,
                                        response: Response<SelectedUrnDetailResponse?>) {

                    val selectedUrnDetailResponse = response.body()?.response

                    // Uses the same success test as getURNList, and also removes null entries from
                    // the detail list.
                    if (selectedUrnDetailResponse?.type == Constants.SUCCESS_TYPE) iAddToUrn?.gotSelectedUrnDetail(selectedUrnDetailResponse.data?.filterNotNull())
                    else iAddToUrn?.onError(message = selectedUrnDetailResponse?.message.toString())
                }

                override fun onFailure(call: Call<SelectedUrnDetailResponse?>, t: Throwable) {
                    iAddToUrn?.onError(t)
                }
            })

        } else iAddToUrn?.noInternetConnection()
    }

    fun getCandidatesStatusList(authToken: String, isConnected: Boolean) {

        if (isConnected) {
            RetrofitClient.instanceGet.getCandidateStatus(authToken).enqueue(object : Callback<CandidateStatusResponse?> {

                override fun onResponse(call: Call<CandidateStatusResponse?>,
                                        response: Response<CandidateStatusResponse?>) {

                    val candidatesStatusResponse = response.body()?.response

                    // Unlike the other two fetches, this one passes the status data through
                    // without filtering out nulls.
                    if (candidatesStatusResponse?.type == Constants.SUCCESS_TYPE) iAddToUrn?.gotCandidateStatus(candidatesStatusResponse.data)
                    else iAddToUrn?.onError(message = candidatesStatusResponse?.message.toString())
                }

                override fun onFailure(call: Call<CandidateStatusResponse?>, t: Throwable) {
                    iAddToUrn?.onError(t)
                }
            })

        } else iAddToUrn?.noInternetConnection()
    }

    fun mapCandidateToURN(authToken: String, requisitionId: String, candidateId: String,
                          statusId: String, isConnected: Boolean, status: String) {

        if (isConnected) {

            // The keys are sent exactly as written, so their spelling must match what the POST
            // endpoint expects. RecruitmentType is always the fixed value "Field".
            val payload: HashMap<String, Any> = HashMap()
            payload["AuthToken"] = authToken
            payload["RequisitionId"] = requisitionId
            payload["CandidateId"] = candidateId
            payload["StatusId"] = statusId
            payload["RecruitmentType"] = "Field"

            RetrofitClient.instancePost.mapCandidateToURN(payload).enqueue(object : Callback<AddCandidateResponse?> {

                override fun onResponse(call: Call<AddCandidateResponse?>,
                                        response: Response<AddCandidateResponse?>) {

                    val mapCandidateResponse = response.body()?.response

                    if (mapCandidateResponse?.type == Constants.SUCCESS_TYPE)
                        // The status argument is never sent to the server. It is passed back with
                        // the server's message so the view knows which status was applied.
                        iAddToUrn?.onUrnMapped(mapCandidateResponse.message.toString(), status)
                    else iAddToUrn?.onError(message = mapCandidateResponse?.message.toString())
                }

                override fun onFailure(call: Call<AddCandidateResponse?>, t: Throwable) {
                    iAddToUrn?.onError(t)
                }
            })

        } else iAddToUrn?.noInternetConnection()
    }
}
