/*
 * Outer JSON wrapper; Gson fills its Response key with a DResponse.
 */
package com.mivovo.recruiter.pojo.gson.GetDeviationReport

import com.google.gson.annotations.SerializedName

data class DeviationResponse(
    @SerializedName("Response")
    val response: DResponse?
)
