/*
 * Searches recruiter URNs by posting a parameter map built from the caller's filters, then passes
 * the result to the optional IUrn listener. With flag "search" the optional filters are added; any
 * other flag sends only the auth token.
 */
package com.mivovo.recruiter.presenters

import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.interfaces.IUrn
import com.mivovo.recruiter.pojo.gson.SearchRecruiterURNs.RecruiterURNsResponse
import com.mivovo.recruiter.retrofit.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UrnPresenter(private val iUrn: IUrn?= null) {
    /*Get URN List*/
    fun getUrnTrackerList(authToken: String, urn: String?, clientId: String,overdue: Int, flag: String,subLocation:String, isConnected: Boolean) {
        if (!isConnected) {
            iUrn?.noInternetConnection()
        } else {
            val map = HashMap<String, Any>()
            map["AuthToken"] = authToken
            if (flag.trim() == "search") {
                // urn is nullable, and toString turns null into "null", so both an empty value and
                // that text are skipped. Example: urn null, clientId "12", overdue 0 and
                // subLocation "" send only AuthToken, ClientId "12" and Sublocation "".
                if (urn.toString().trim().isNotEmpty() && urn.toString()!="null") {
                    map["URN"] = urn.toString()
                }
                if (clientId.trim().isNotEmpty() && clientId!="0") {
                    map["ClientId"] = clientId
                }
                if (overdue!=0) {
                    map["OverDueDays"] = overdue
                }
                // Sublocation is sent in search mode even when it is empty.
                map["Sublocation"] = subLocation
            }
            RetrofitClient.instancePost.searchRecruiterURNs(map)
                .enqueue(object : Callback<RecruiterURNsResponse> {
                    override fun onResponse(
                        call: Call<RecruiterURNsResponse>,
                        response: Response<RecruiterURNsResponse>
                    ) {
                        val resultResponse = response.body()?.response
                        if (resultResponse?.type == Constants.SUCCESS_TYPE) {
                            // A success with null data calls no listener method at all.
                            if (resultResponse.data != null) {
                                iUrn?.gotUrnList(resultResponse.data)
                            }
                        } else {
                            // A missing message becomes an empty string here rather than the text
                            // "null".
                            iUrn?.onError(null, resultResponse?.message?:"")
                        }
                    }

                    override fun onFailure(call: Call<RecruiterURNsResponse>, t: Throwable) {
                        iUrn?.onError(t)
                    }
                })
        }
    }
}
