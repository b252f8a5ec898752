/*
 * Declares the Retrofit GET endpoints that read recruiter data, each returning an unstarted Call
 * whose body Gson turns into the named response type. RetrofitClient.instanceGet builds the proxy
 * against BASE_URL. No path here starts with a slash, so Retrofit appends each one to the base
 * path, and a leading slash would drop the "Recruitment/" segment. Every method sends the auth
 * token as a query parameter, and Retrofit sends each key exactly as written: it is "AuthToken" in
 * getMyTarget and getURNJobDescription and "authToken" in the rest.
 */
package com.mivovo.recruiter.retrofit

import com.mivovo.automate_banking.pojo.gson.GetMobileAppVersion.GetAppVersionResponse
import com.mivovo.recruiter.pojo.gson.GetCandidateSource.CandidateSourceResponse
import com.mivovo.recruiter.pojo.gson.GetCandidateStatus.CandidateStatusResponse
import com.mivovo.recruiter.pojo.gson.GetClient.ClientListResponse
import com.mivovo.recruiter.pojo.gson.GetFOSHomePageDetails.FosHomePageResponse
import com.mivovo.recruiter.pojo.gson.GetJobInfo.JobDescriptionResponse
import com.mivovo.recruiter.pojo.gson.GetJobTags.JobTagsResponse
import com.mivovo.recruiter.pojo.gson.GetMyTarget.MyTargetResponse
import com.mivovo.recruiter.pojo.gson.GetOneCandidateDetail.OneCandidateDetailResponse
import com.mivovo.recruiter.pojo.gson.GetSignleUrn.SingleUrnResponse
import com.mivovo.recruiter.pojo.gson.GetURNDetailsByIDForMobile.SelectedUrnDetailResponse
import com.mivovo.recruiter.pojo.gson.GetUrnList.UrnListResponse
import com.mivovo.recruiter.pojo.gson.GetUserMonthlyInOutAttendance.GetUserMonthlyInOutAttendanceResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Nothing is sent until a caller runs execute or enqueue on the returned Call, and a Call runs
 * only once, so a retry needs clone(). A non-2xx reply still yields a Response, but its body is
 * null. getAppVersion sends deviceType under the key "AppName", and Retrofit leaves out a null
 * query value, so passing null sends no AppName at all.
 */
interface GetAPI {
    /**
     * Calling GetUrnList API
     * @param authToken
     *
     */
    @GET("GetURNList")
    fun getURNList(
        @Query("authToken") authToken: String
    ): Call<UrnListResponse>

    /**
     * The request goes to the path GetHomepageInOutTime, which differs from the method name, and
     * carries only the token.
     */
    @GET("GetHomepageInOutTime")
    fun getHomepageDetails(
        @Query("authToken") authToken: String
    ): Call<FosHomePageResponse>

    /**
     * Calling GetMyTarget API
     * @param authToken
     * @param month
     */
    @GET("GetMyTarget")
    fun getMyTarget(
        @Query("AuthToken") authToken: String,
        @Query("month") month: Int
    ): Call<MyTargetResponse>

    /**
     * Calling GetSingleUrn API
     * @param authToken
     * @param urn
     *
     */

    @GET("GetOneURNDetails")
    fun getSingleURNDetails(
        @Query("authToken") authToken: String,
        @Query("URN") urn: String
    ): Call<SingleUrnResponse>


    /**
     * Calling GetURNJobDescription API
     * @param authToken
     * @param requisitionId
     *
     */
    @GET("GetURNJobDescription")
    fun getURNJobDescription(
        @Query("AuthToken") authToken: String,
        @Query("RequisitionId") requisitionId: String
    ): Call<JobDescriptionResponse>

    /**
     * Calling GetUserMonthlyInOutAttendance API
     * @param authToken
     *@param month
     *@param UserId
     */
    @GET("GetUserMonthlyInOutAttendance")
    fun getUserMonthlyInOutAttendance(
        @Query("authToken") authToken: String,
        @Query("UserId") UserId: Int,
        @Query("month") month: Int
    ): Call<GetUserMonthlyInOutAttendanceResponse>

    /**
     * Calling GetURNDetailsByIDForMobile API
     * @param authToken
     * @param requisitionId
     *
     */
    @GET("GetURNDetailsByIDForMobile")
    fun getURNDetailsByIDForMobile(
        @Query("authToken") authToken: String,
        @Query("RequisitionId") requisitionId: String
    ): Call<SelectedUrnDetailResponse>


    /**
     * Calling GetOBClient API
     * @param authToken
     *
     */

    @GET("GetOBClient")
    fun getOBClient(
        @Query("authToken") authToken: String
    ): Call<ClientListResponse>

    /**
     * Calling GetAppVersion API
     * @param authToken
     *
     */
    @GET("GetAppVersion")
    fun getAppVersion(
        @Query("authToken") authToken: String,
        @Query("AppName") deviceType: Int?
    ): Call<GetAppVersionResponse>

    /**
     * Calling GetJobTags API
     * @param authToken
     *
     */
    @GET("GetJobTags")
    fun getJobTags(
        @Query("Keyword") Keyword: String,
        @Query("authToken") authToken: String
    ): Call<JobTagsResponse>

    /**
     * Calling GetOneCandidatesDetails API
     * @param authToken
     *
     */
    @GET("GetOneCandidatesDetails")
    fun getOneCandidatesDetails(
        @Query("authToken") authToken: String,
        @Query("CandidateId") candidateId: String
    ): Call<OneCandidateDetailResponse>

    /**
     * Calling GetCandidateStatus API
     * @param authToken
     *
     */
    @GET("GetCandidateStatusMobile")
    fun getCandidateStatus(
        @Query("authToken") authToken: String
    ): Call<CandidateStatusResponse>

    /**
     * Calling GetCandidateSource API
     * @param authToken
     *
     */
    @GET("GetCandidateSource")
    fun getCandidateSource(
        @Query("authToken") authToken: String
    ): Call<CandidateSourceResponse>
}
