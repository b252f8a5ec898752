/*
 * Gson wrapper for the job-tags reply, whose "Response" key holds the payload.
 */
package com.mivovo.recruiter.pojo.gson.GetJobTags

import com.google.gson.annotations.SerializedName

data class JobTagsResponse(
    @SerializedName("Response")
    val response: Response?
)
