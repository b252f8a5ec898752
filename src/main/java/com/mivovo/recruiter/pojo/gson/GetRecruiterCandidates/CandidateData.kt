/*
 * Holds one candidate entry from the recruiter candidates JSON, each property mapped by Gson from
 * its capitalised key.
 */
package com.mivovo.recruiter.pojo.gson.GetRecruiterCandidates

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a missing key leaves it null.
 */
data class CandidateData(
    @SerializedName("CandidateId")
    val candidateId: Int?,
    @SerializedName("CandidateName")
    val candidateName: String?,
    @SerializedName("CreatedDate")
    val createdDate: String?,
    @SerializedName("JobTitle")
    val jobTitle: String?,
    @SerializedName("Tags")
    val tags: String?,
    @SerializedName("URN")
    val uRN: String?
)
