/*
 * Gson reads the URN list payload's Data, Message and Type keys; because Message is typed Any?,
 * any JSON value fits there.
 */
package com.mivovo.recruiter.pojo.gson.GetUrnList

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("Data")
    val `data`: List<UrnData?>?,
    @SerializedName("Message")
    val message: Any?,
    @SerializedName("Type")
    val type: String?
)
