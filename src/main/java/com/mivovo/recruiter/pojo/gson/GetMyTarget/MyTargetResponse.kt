/*
 * Gson wrapper for the target reply, whose "Response" key holds the payload.
 */
package com.mivovo.recruiter.pojo.gson.GetMyTarget

import com.google.gson.annotations.SerializedName

data class MyTargetResponse(
    @SerializedName("Response")
    val response: Response?
)
