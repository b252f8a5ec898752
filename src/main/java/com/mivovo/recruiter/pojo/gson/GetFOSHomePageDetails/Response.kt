/*
 * Holds the "Data" list of HomePageData records plus "Type" and "Message" from the reply.
 */
package com.mivovo.recruiter.pojo.gson.GetFOSHomePageDetails

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("Data")
    val data: List<HomePageData>?,
    @SerializedName("Message")
    val message: Any?,
    @SerializedName("Type")
    val type: String?
)
