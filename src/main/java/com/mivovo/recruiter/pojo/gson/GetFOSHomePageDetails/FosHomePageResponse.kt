/*
 * Top-level Gson wrapper that maps the JSON "Response" key to a nullable Response.
 */
package com.mivovo.recruiter.pojo.gson.GetFOSHomePageDetails

import com.google.gson.annotations.SerializedName

data class FosHomePageResponse(
    @SerializedName("Response")
    val response: Response?
)
