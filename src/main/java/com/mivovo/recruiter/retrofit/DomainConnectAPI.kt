/*
 * Declares the Retrofit GET call that fetches a DomainResponse from the domain service.
 */
package com.mivovo.recruiter.retrofit

import com.mivovo.leadscape.pojo.gson.GetDomain.DomainResponse
import retrofit2.Call
import retrofit2.http.GET

interface DomainConnectAPI {
    @GET("NsbMaster/GetDomain")
    fun getDomains(): Call<DomainResponse>

}
