/*
 * The reply's Data object: one candidate's details plus the URNs they are mapped to.
 */
package com.mivovo.recruiter.pojo.gson.GetOneCandidateDetail

import com.google.gson.annotations.SerializedName

data class OneCandidateData(
    @SerializedName("CandidateDtl")
    val candidateDtl: CandidateDtl?,
    @SerializedName("MappCandidateUrn")
    val mappCandidateUrn: List<MappCandidateUrn>?
)
