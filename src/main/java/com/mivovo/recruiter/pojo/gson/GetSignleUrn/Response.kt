/*
 * Top-level envelope Gson decodes: a Type string, an untyped Message and the SingleUrnData
 * payload.
 */
package com.mivovo.recruiter.pojo.gson.GetSignleUrn

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("Data")
    val `data`: SingleUrnData?,
    @SerializedName("Message")
    val message: Any?,
    @SerializedName("Type")
    val type: String?
)
