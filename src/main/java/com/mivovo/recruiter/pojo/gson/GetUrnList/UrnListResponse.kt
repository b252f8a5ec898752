/*
 * Outer envelope: Gson reads the top-level "Response" object into this package's Response, which
 * stays null if the key is missing.
 */
package com.mivovo.recruiter.pojo.gson.GetUrnList

import com.google.gson.annotations.SerializedName

data class UrnListResponse(
    @SerializedName("Response")
    val response: Response?
)
