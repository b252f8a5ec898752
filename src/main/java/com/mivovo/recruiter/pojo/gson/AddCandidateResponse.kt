/*
 * Gson maps the JSON key "Response" to a nullable Response, which stays null when absent.
 */
package com.mivovo.recruiter.pojo.gson

import com.google.gson.annotations.SerializedName

data class AddCandidateResponse(
    @SerializedName("Response")
    val response: Response?
)
