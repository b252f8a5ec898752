/*
 * Loads the FOS home page details through the GET client and reports them to a required
 * IFosHomePage listener. Offline, updateHomePageOffline is called instead of making a request. A
 * success-typed response passes its first data entry to gotHomePageDetail, and every other outcome
 * goes to onError.
 */
package com.mivovo.recruiter.presenters

import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.interfaces.IFosHomePage
import com.mivovo.recruiter.pojo.gson.GetFOSHomePageDetails.FosHomePageResponse
import com.mivovo.recruiter.retrofit.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomePageDetailPresenter(private val iFosHomePage: IFosHomePage) {
    fun getFosHomePageDetails(authToken: String, isConnected: Boolean) {
        if (!isConnected) {
            iFosHomePage.updateHomePageOffline()
            return
        }
        val call = RetrofitClient.instanceGet.getHomepageDetails(authToken)
        call.enqueue(object : Callback<FosHomePageResponse?> {
            override fun onResponse(
                call: Call<FosHomePageResponse?>,
                response: Response<FosHomePageResponse?>
            ) {
                val homePageResponse = response.body()
                // This local shadows the Retrofit response parameter, so from here on the name
                // refers to the parsed payload.
                val response = homePageResponse?.response
                // A null body or response makes this comparison false, and the else branch then
                // passes the text "null" as the message.
                if (response?.type == Constants.SUCCESS_TYPE) {
                    // Only the first entry of data is used; a missing or empty list only reports
                    // the end of the request.
                    response.data?.firstOrNull()?.let { iFosHomePage.gotHomePageDetail(it) } ?: iFosHomePage.onError()
                } else {
                    iFosHomePage.onError(null, response?.message.toString())
                }
            }

            override fun onFailure(call: Call<FosHomePageResponse?>, t: Throwable) {
                iFosHomePage.onError(t, "")
            }
        })
    }

}
