package com.mivovo.recruiter.pojo.gson.GetOneCandidateDetail

import com.google.gson.annotations.SerializedName

/**
 * isRejected is a JSON boolean; a rejected candidate may be added to another URN.
 */
data class CandidateDtl(
    @SerializedName("CandidateId")
    val candidateId: Int?,
    @SerializedName("CandidateName")
    val candidateName: String?,
    @SerializedName("CandidateCity")
    val candidateCity: String?,
    @SerializedName("CreatedBy")
    val createdBy: String?,
    @SerializedName("CreatedDate")
    val createdDate: String?,
    @SerializedName("Phone")
    val phone: String?,
    @SerializedName("Email")
    val email: String?,
    @SerializedName("IsRejected")
    val isRejected: Boolean?
)
