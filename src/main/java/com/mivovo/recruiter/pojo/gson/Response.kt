/*
 * Gson fills Data, Message and Type from JSON; untyped Data becomes a map, list, string, number or
 * boolean.
 */
package com.mivovo.recruiter.pojo.gson

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("Data")
    val `data`: Any?,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("Type")
    val type: String?
)
