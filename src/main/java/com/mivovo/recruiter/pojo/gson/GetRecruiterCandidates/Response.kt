/*
 * Envelope wrapped by RecruiterCandidateResponse: Data lists the candidates, and Message is Any,
 * so Gson keeps whatever JSON type arrives.
 */
package com.mivovo.recruiter.pojo.gson.GetRecruiterCandidates

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("Data")
    val data: List<CandidateData>?,
    @SerializedName("Message")
    val message: Any?,
    @SerializedName("Type")
    val type: String?
)
