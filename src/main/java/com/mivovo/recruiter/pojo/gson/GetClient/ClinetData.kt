/*
 * One client entry, pairing a "Description" text with its integer "ID".
 */
package com.mivovo.recruiter.pojo.gson.GetClient

import com.google.gson.annotations.SerializedName

data class ClinetData(
    @SerializedName("Description")
    val description: String?,
    @SerializedName("ID")
    val iD: Int?
)
