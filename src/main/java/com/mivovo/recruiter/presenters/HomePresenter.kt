/*
 * Sends check-in and check-out attendance records and checks the app version, each as one enqueued
 * Retrofit call whose result goes to an IHome listener. Check-in and check-out post to the same
 * saveAttendance endpoint with caller-built params and differ only in which listener method
 * receives a success. The version check reports whether the installed version equals the server's
 * version, along with that server version.
 */
package com.mivovo.recruiter.presenters

import com.mivovo.automate_banking.pojo.gson.GetMobileAppVersion.GetAppVersionResponse
import com.mivovo.automate_banking.pojo.gson.GsonResponse
import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.interfaces.IHome
import com.mivovo.recruiter.retrofit.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomePresenter(private val iHome: IHome) {
    /**
     * The map goes to saveAttendance as is, the same endpoint saveCheckOut uses, so the caller's
     * entries decide what is recorded.
     */
    fun saveCheckIn(params: HashMap<String, Any>) {
        val call = RetrofitClient.instancePost.saveAttendance(params)
        call.enqueue(object : Callback<GsonResponse?> {
            override fun onResponse(call: Call<GsonResponse?>, response: Response<GsonResponse?>) {
                val getAttendanceResponse = response.body()
                val myResponse = getAttendanceResponse?.response
                if (myResponse?.type == Constants.SUCCESS_TYPE) {
                    // The body reaching this branch was already seen as non-null, and the whole
                    // body rather than only its response is handed on.
                    iHome.onCheckIn(response.body()!!)
                } else {
                    // A null body or response gives an empty message here rather than the text
                    // "null".
                    val message: String = myResponse?.message ?: ""
                    iHome.onError(null, message)
                }
            }

            override fun onFailure(call: Call<GsonResponse?>, t: Throwable) {
                iHome.onError(t)
            }
        })
    }

    fun saveCheckOut(params: HashMap<String, Any>) {
        val call = RetrofitClient.instancePost.saveAttendance(params)
        call.enqueue(object : Callback<GsonResponse?> {
            override fun onResponse(call: Call<GsonResponse?>, response: Response<GsonResponse?>) {
                val getAttendanceResponse = response.body()
                val myResponse = getAttendanceResponse?.response
                if (myResponse?.type == Constants.SUCCESS_TYPE) {
                    iHome.onCheckout(response.body()!!)
                } else {
                    val message: String = myResponse?.message ?: ""
                    iHome.onError(null, message)
                }
            }

            override fun onFailure(call: Call<GsonResponse?>, t: Throwable) {
                iHome.onError(t)
            }
        })
    }

    fun getAppVersion(authToken: String, deviceType: Int?, deviceAppVersion: String) {
        val call = RetrofitClient.instanceGet.getAppVersion(authToken, deviceType)
        call.enqueue(object : Callback<GetAppVersionResponse?> {
            override fun onResponse(
                call: Call<GetAppVersionResponse?>,
                response: Response<GetAppVersionResponse?>
            ) {
                val getAppVersionResponse = response.body()
                val myResponse = getAppVersionResponse?.response
                if (myResponse?.type == Constants.SUCCESS_TYPE) {
                    // Any inequality counts as a mismatch, including a null server version: "1.2"
                    // against "1.3" gives false with "1.3", and a missing version gives false with
                    // an empty string.
                    if (deviceAppVersion != myResponse.data?.appVersion) {
                        val message: String = myResponse.data?.appVersion ?: ""
                        iHome.gotAppVersion(false, message)
                    } else {
                        val message: String = myResponse.data?.appVersion ?: ""
                        iHome.gotAppVersion(true, message)
                    }
                } else {
                    val message: String = myResponse?.message ?: ""
                    iHome.onError(null, message)
                }
            }

            override fun onFailure(call: Call<GetAppVersionResponse?>, t: Throwable) {
                iHome.onError(t)
            }
        })
    }
}
