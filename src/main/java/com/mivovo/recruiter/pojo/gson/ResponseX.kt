/*
 * Mirrors Response for JobInfoResponse, but Data must be a JSON string while Message stays
 * untyped.
 */
package com.mivovo.recruiter.pojo.gson

import com.google.gson.annotations.SerializedName

data class ResponseX(
    @SerializedName("Data")
    val `data`: String?,
    @SerializedName("Message")
    val message: Any?,
    @SerializedName("Type")
    val type: String?
)
