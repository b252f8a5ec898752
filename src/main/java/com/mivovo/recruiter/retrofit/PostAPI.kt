package com.mivovo.recruiter.retrofit

import com.mivovo.automate_banking.pojo.gson.GsonResponse
import com.mivovo.recruiter.pojo.gson.AddCandidate.AddNewCandidateReponse
import com.mivovo.recruiter.pojo.gson.AddCandidateResponse
import com.mivovo.recruiter.pojo.gson.FieldRecruiterLogin.LoginResponse
import com.mivovo.recruiter.pojo.gson.GetDeviationReport.DeviationResponse
import com.mivovo.recruiter.pojo.gson.GetRecruiterCandidates.RecruiterCandidateResponse
import com.mivovo.recruiter.pojo.gson.GetSearchInterviewerName.InterviewerResponse
import com.mivovo.recruiter.pojo.gson.SearchRecruiterURNs.RecruiterURNsResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Two methods here use GET, not POST, and still go through getInstancePost, which bumps the stored
 * post count. Both addStaffingCandidateForm and addStaffingCandidate hit AddStaffingCandidate. The
 * first takes a ready MultipartBody, so the caller sets every part and the boundary. The second
 * has Retrofit build each part from its arguments. The HashMap bodies are written by Gson as one JSON
 * object, one field per key. The query name "serachText" is sent as spelled.
 */
interface PostAPI {
    /**
     * The trailing slash stays in the request path, so the call goes to
     * Recruitment/FieldRecruiterLogin/.
     */
    @POST("FieldRecruiterLogin/")
    fun login(
        @Body params: HashMap<String, Any>
    ): Call<LoginResponse>

    /**
     * Calling SearchRecruiterURNs API
     * @param params
     *
     */
    @POST("SearchRecruiterURNs")
    fun searchRecruiterURNs(
        @Body params: HashMap<String, Any>
    ): Call<RecruiterURNsResponse>

    /**
     * Calling MapCandidateToURN API
     * @param params
     *
     */
    @POST("MapCandidateToURN")
    fun mapCandidateToURN(
        @Body params: HashMap<String, Any>
    ): Call<AddCandidateResponse>

    @POST("SaveDailyAttendance")
    fun saveAttendance(
        @Body params: HashMap<String, Any>
    ): Call<GsonResponse>

    /**
     * Calling AddStaffingCandidate API with a ready multipart form
     * @param requestBody
     */
    @Headers("Accept: application/json")
    @POST("AddStaffingCandidate")
    fun addStaffingCandidateForm(
        @Body requestBody: MultipartBody
    ): Call<AddNewCandidateReponse?>

    /**
     * Calling ScheduleInterviewMobileRequest API
     * @param params
     *
     */

    @POST("ScheduleInterviewMobileRequest")
    fun scheduleInterview(
        @Body params: HashMap<String, Any>
    ): Call<AddCandidateResponse>

    /**
     * Calling UpdateCandidateStatus API
     * @param params
     *
     */
    @POST("UpdateCandidateStatus")
    fun updateCandidateStatus(@Body params: HashMap<String, Any>): Call<AddCandidateResponse>

    /**
     * Calling GetSearchInterviewerName API
     * @param authToken
     *@param requisitionId
     *@param serachText
     */
    @GET("GetSearchInterviewerName")
    fun getSearchInterviewerName(
        @Query("RequisitionId") requisitionId: String,
        @Query("serachText") serachText: String,
        @Query("AuthToken") authToken: String
    ): Call<InterviewerResponse>

    /**
     * Calling GetTeamAttendanceDeviationReport API
     * @param AttendanceDate
     *@param authToken
     */
    @GET("GetTeamAttendanceDeviationReport")
    fun getTeamAttendanceDeviationReport(
        @Query("AttendanceDate") AttendanceDate: String,
        @Query("AuthToken") authToken: String
    ): Call<DeviationResponse>

    /**
     * Calling GetRecruiterCandidates API
     * @param params
     *
     */
    @POST("GetRecruiterCandidates")
    fun getRecruiterCandidates(@Body params: HashMap<String, Any>): Call<RecruiterCandidateResponse>

    /**
     * Calling AddStaffingCandidate API
     * @param authToken
     * @param candidateName
     * @param mobile
     * @param candidateEmail
     * @param candidateAadhar
     * @param tags
     * @param requisitionId
     * @param EnrollmentStatusId
     * @param SourceId
     * @param resume
     *
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("AddStaffingCandidate")
    fun addStaffingCandidate(
        @Part("Authtoken") authToken: RequestBody,
        @Part("CandidateName") candidateName: RequestBody,
        @Part("Mobile") mobile: RequestBody,
        @Part("CandidateEmail") candidateEmail: RequestBody,
        @Part("CandidateAadhar") candidateAadhar: RequestBody,
        @Part("CandidateTags") tags: RequestBody,
        @Part("RequisitionId") requisitionId: RequestBody,
        @Part("EnrollmentStatusId") EnrollmentStatusId: RequestBody,
        @Part("SourceId") SourceId: RequestBody,
        @Part resume: MultipartBody.Part
    ): Call<AddNewCandidateReponse?>
}
