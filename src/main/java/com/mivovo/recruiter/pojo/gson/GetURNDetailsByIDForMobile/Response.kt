/*
 * Gson model of the inner "Response" object: nullable detail rows, an untyped message and a type
 * string.
 */
package com.mivovo.recruiter.pojo.gson.GetURNDetailsByIDForMobile

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("Data")
    val `data`: List<SelectedUrnDetailData?>?,
    @SerializedName("Message")
    val message: Any?,
    @SerializedName("Type")
    val type: String?
)
