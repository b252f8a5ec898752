/*
 * One status entry, pairing a "Description" text with its integer "ID".
 */
package com.mivovo.recruiter.pojo.gson.GetCandidateStatus

import com.google.gson.annotations.SerializedName

data class StatusData(
    @SerializedName("Description")
    val description: String?,
    @SerializedName("ID")
    val iD: Int?
)
