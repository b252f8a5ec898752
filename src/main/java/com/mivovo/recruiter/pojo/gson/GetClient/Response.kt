/*
 * Holds the ClinetData list plus the "Message" and "Type" strings; JSON keys that are absent stay
 * null.
 */
package com.mivovo.recruiter.pojo.gson.GetClient

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("Data")
    val data: List<ClinetData>?,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("Type")
    val type: String?
)
