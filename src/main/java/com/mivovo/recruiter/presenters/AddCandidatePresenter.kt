/*
 * Sends candidate-creation and lookup requests through Retrofit and reports each outcome to an
 * IAddCandidates listener. Every public method first checks the caller's isConnected flag and,
 * when it is false, calls noInternetConnection and builds no request. Otherwise it builds the
 * request, enqueues it asynchronously, and in the callback treats a body whose inner response
 * wrapper has type equal to Constants.SUCCESS_TYPE as success and anything else as an error. The
 * two add methods post the same candidate data in different shapes: one as separate text parts
 * plus a resume file part, the other as one prebuilt multipart form with two extra flags.
 */
package com.mivovo.recruiter.presenters

import com.mivovo.mitra.utils.FileUtilsCapture
import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.interfaces.IAddCandidates
import com.mivovo.recruiter.pojo.gson.AddCandidate.AddNewCandidateReponse
import com.mivovo.recruiter.pojo.gson.GetCandidateSource.CandidateSourceResponse
import com.mivovo.recruiter.pojo.gson.GetCandidateStatus.CandidateStatusResponse
import com.mivovo.recruiter.retrofit.PostAPI
import com.mivovo.recruiter.retrofit.RetrofitClient

import java.io.File
import java.util.HashMap

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class AddCandidatePresenter {

    /**
     * Set only by the one-argument constructor; with the no-argument constructor it stays null and
     * every ?. callback below is skipped.
     */
    private var iAddCandidates: IAddCandidates? = null

    constructor(iAddCandidates: IAddCandidates?) {
        this.iAddCandidates = iAddCandidates
    }

    constructor(){

    }

    /**
     * Posts to addStaffingCandidate with each field as its own text/plain part and the document as
     * a part named Resume. urn, description and withoutUrnCandidate are not sent; they are handed
     * back to onCandidateAdded on success. docPath must name a file for which
     * FileUtilsCapture.getName returns non-null, since both uses assert with !!.
     */
    fun addStaffingCandidatesInParts(

        authToken : String,
        candidateName : String,
        mobile: String,
        candidateEmail: String,
        candidateAadhar: String,
        candidateTags: String,
        reqId: String,
        enrollmentStatusId: Int,
        docPath: String,
        isConnected: Boolean,
        urn: String,
        description: String,
        withoutUrnCandidate: Boolean,
        sourceId: Int,
    )
    {

        // Connectivity is decided by the caller; this method does no network check of its own.
        if (!isConnected)
        {
            iAddCandidates?.noInternetConnection()
            return
        }


        val authTokenBody = RequestBody.create(MediaType.parse("text/plain"), authToken)
        val nameBody = RequestBody.create(MediaType.parse("text/plain"), candidateName)
        val mobileBody = RequestBody.create(MediaType.parse("text/plain"), mobile)
        val emailBody = RequestBody.create(MediaType.parse("text/plain"), candidateEmail)
        val aadharBody = RequestBody.create(MediaType.parse("text/plain"), candidateAadhar)
        val tagsBody = RequestBody.create(MediaType.parse("text/plain"), candidateTags)
        val reqIdBody = RequestBody.create(MediaType.parse("text/plain"), reqId)
        // Int ids travel as decimal text, e.g. enrollmentStatusId 3 becomes the part body "3".
        val enrollmentStatusIdBody = RequestBody.create(MediaType.parse("text/plain"), enrollmentStatusId.toString())
        val sourceIdBody = RequestBody.create(MediaType.parse("text/plain"), sourceId.toString())

        var resume: MultipartBody.Part
        var file: RequestBody? = null

        if (FileUtilsCapture.getName(docPath)!!.endsWith("pdf"))
        {
            file = RequestBody.create(MediaType.parse("application/pdf"), File(docPath));

        }
        else
        {  file = RequestBody.create(MediaType.parse("*/*"), File(docPath));}
        // The multipart filename is the name from getName, not the full docPath.
        resume = MultipartBody.Part.createFormData("Resume",FileUtilsCapture.getName(docPath)!!,file);



        val headers: MutableMap<String, String> = HashMap()

        headers["Content-Type"] = "application/json"

        val post: PostAPI = RetrofitClient.instancePost
        // The declared type is nullable, so the call is asserted non-null before enqueue.
        val call: Call<AddNewCandidateReponse?>? = post.addStaffingCandidate(

            authTokenBody,
            nameBody,
            mobileBody,
            emailBody,
            aadharBody,
            tagsBody,
            reqIdBody,
            enrollmentStatusIdBody,
            sourceIdBody,
            resume
        )


        // enqueue returns at once; exactly one of onResponse or onFailure runs later for this
        // call.
        call!!.enqueue(object : Callback<AddNewCandidateReponse?> {
            override fun onResponse(
                call: Call<AddNewCandidateReponse?>,
                response: Response<AddNewCandidateReponse?>
            ) {
                    val reponse=response.body()
                    // An HTTP error status or a body without the Response wrapper is reported as
                    // an HttpException.
                    if (reponse?.response == null) {
                        iAddCandidates?.onError(HttpException(response))
                        return
                    }

                    val response1=reponse.response!!
                    // Only an exact match with Constants.SUCCESS_TYPE counts as success; message
                    // and data go to the listener along with the caller's urn, description, reqId
                    // and flag.
                    if (response1.type.equals(Constants.SUCCESS_TYPE))
                    {
                        iAddCandidates?.onCandidateAdded(response1.message, urn, description, response1.data, reqId, withoutUrnCandidate = withoutUrnCandidate)
                    }
                    else
                    {
                        // The server said no; a null message is passed as an empty string.
                        iAddCandidates?.onError(null, response1.message ?: "")

                    }


            }

            override fun onFailure(call: Call<AddNewCandidateReponse?>, t: Throwable) {
                // Reached when no usable HTTP response arrived, such as a network error or a body
                // that could not be converted.
                iAddCandidates!!.onError(t)
            }
        })

    }




    /**
     * Builds one multipart form, with the Int flags and ids as decimal text, and posts it whole
     * through addStaffingCandidateForm.
     */
    fun addStaffingCandidates(

              authToken : String,
              candidateName : String,
              mobile: String,
              candidateEmail: String,
              candidateAadhar: String,
              candidateTags: String,
              reqId: String,
              enrollmentStatusId: Int,
              docPath: String,
              isConnected: Boolean,
              urn: String,
              description: String,
              withoutUrnCandidate: Boolean,
              sourceId: Int,
              isAadhar: Int,
              isVehicle: Int,
    )
    {

        if (!isConnected)
        {
            iAddCandidates?.noInternetConnection()
            return
        }



        // The form field names here are the ones the server reads, so renaming one changes what is
        // sent; isAadhar and isVehicle go as decimal text like the ids.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        builder.addFormDataPart("Authtoken", authToken)
        builder.addFormDataPart("CandidateName", candidateName)
        builder.addFormDataPart("Mobile", mobile)
        builder.addFormDataPart("CandidateEmail", candidateEmail)
        builder.addFormDataPart("CandidateAadhar", candidateAadhar)
        builder.addFormDataPart("CandidateTags", candidateTags)
        builder.addFormDataPart("RequisitionId", reqId)
        builder.addFormDataPart("EnrollmentStatusId", "$enrollmentStatusId")
        builder.addFormDataPart("SourceId", "$sourceId")
        builder.addFormDataPart("isAadhar", "$isAadhar")
        builder.addFormDataPart("isVehicle", "$isVehicle")
        // The Resume field carries only the file's name as plain text; the file bytes, when
        // present, go in the FileName part below.
        builder.addFormDataPart("Resume", "${FileUtilsCapture.getName(docPath)!!}");


        // With an empty docPath the form is posted without any file part.
        if (docPath.isNotEmpty())
        {
            builder.addFormDataPart("FileName", "${FileUtilsCapture.getName(docPath)!!}",
                    RequestBody.create(MediaType.parse("multipart/form-data"), File(docPath)));
        }

        val form = builder.build()



        val headers: MutableMap<String, String> = HashMap()

        headers["Content-Type"] = "application/json"

        val post: PostAPI = RetrofitClient.instancePost
        val call: Call<AddNewCandidateReponse?>? = post.addStaffingCandidateForm(form)


        call!!.enqueue(object : Callback<AddNewCandidateReponse?> {
            override fun onResponse(
                    call: Call<AddNewCandidateReponse?>,
                    response: Response<AddNewCandidateReponse?>
            ) {
                val reponse=response.body()
                // A null body or a null response wrapper is reported as an HttpException.
                if (reponse?.response == null) iAddCandidates?.onError(HttpException(response))
                // These nested checks repeat the null test above, so success or a server message
                // is reported only when both body and wrapper exist, and a response gets exactly
                // one listener callback.
                if (reponse!=null)
                {
                    if (reponse.response!=null)
                    {
                        if (reponse.response!!.type.equals(Constants.SUCCESS_TYPE))
                        {
                            iAddCandidates?.onCandidateAdded(reponse.response!!.message, urn, description, reponse.response!!.data, reqId, withoutUrnCandidate = withoutUrnCandidate)
                        }
                        else
                        {
                            iAddCandidates?.onError(null, reponse.response!!.message ?: "")

                        }


                    }



                }


            }

            override fun onFailure(call: Call<AddNewCandidateReponse?>, t: Throwable) {
                iAddCandidates!!.onError(t)
            }
        })

    }




    /**
     * Fetches the candidate status list with the GET client. Unlike the add methods, a null body
     * or null wrapper here triggers no listener callback at all.
     */
    fun getCandidatesStatusList(authToken: String, isConnected: Boolean)
    {

        if (!isConnected)
        {
            iAddCandidates?.noInternetConnection()
            return
        }

        var getApi =   RetrofitClient.instanceGet




        getApi.getCandidateStatus(authToken).enqueue(object : Callback<CandidateStatusResponse> {
            override fun onResponse(call: Call<CandidateStatusResponse>, response: Response<CandidateStatusResponse>) {
                val reponse=response.body()
                if (reponse!=null)
                {
                    if (reponse.response!=null)
                    {
                        if (reponse.response!!.type.equals(Constants.SUCCESS_TYPE))
                        {
                            // On success the wrapper's data goes to gotCandidateStatus.
                            iAddCandidates?.gotCandidateStatus(data = reponse.response!!.data)
                        }
                        else
                        {
                            // The string template turns a null message into the text "null" rather
                            // than an empty string.
                            iAddCandidates?.onError(null,"${reponse.response!!.message}")

                        }


                    }



                }
            }

            override fun onFailure(call: Call<CandidateStatusResponse>, t: Throwable) {
                // Transport or conversion failures are reported through onError with the
                // throwable.
                iAddCandidates?.onError(t)
            }

        })



    }




    /**
     * Fetches the candidate source list with the GET client, following the same rules as
     * getCandidatesStatusList: success goes to gotCandidateSource and a missing body or wrapper
     * produces no callback.
     */
    fun getCandidateSource(authToken: String, isConnected: Boolean)
    {

        if (!isConnected)
        {
            iAddCandidates?.noInternetConnection()
            return
        }

        var getApi =   RetrofitClient.instanceGet




        getApi.getCandidateSource(authToken).enqueue(object : Callback<CandidateSourceResponse> {
            override fun onResponse(call: Call<CandidateSourceResponse>, response: Response<CandidateSourceResponse>) {
                val reponse=response.body()
                if (reponse!=null)
                {
                    if (reponse.response!=null)
                    {
                        if (reponse.response!!.type.equals(Constants.SUCCESS_TYPE))
                        {
                            iAddCandidates?.gotCandidateSource(data = reponse.response!!.data)
                        }
                        else
                        {
                            // As in the status lookup, a null message arrives as the text "null".
                            iAddCandidates?.onError(null,"${reponse.response!!.message}")

                        }


                    }



                }
            }

            override fun onFailure(call: Call<CandidateSourceResponse>, t: Throwable) {
                iAddCandidates?.onError(t)
            }

        })



    }



}
