/*
 * Top-level Gson wrapper that maps the JSON "Response" key to this package's Response.
 */
package com.mivovo.recruiter.pojo.gson.GetJobInfo

import com.google.gson.annotations.SerializedName

data class JobDescriptionResponse(
    @SerializedName("Response")
    val response: Response?
)
