/*
 * One source entry, pairing a "Description" text with its integer "ID".
 */
package com.mivovo.recruiter.pojo.gson.GetCandidateSource

import com.google.gson.annotations.SerializedName

data class SourceData(
    @SerializedName("Description")
    val description: String?,
    @SerializedName("ID")
    val iD: Int?
)
