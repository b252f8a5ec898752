/*
 * Outer envelope for the recruiter URN search: Gson reads the "Response" key into this package's
 * Response type.
 */
package com.mivovo.recruiter.pojo.gson.SearchRecruiterURNs

import com.google.gson.annotations.SerializedName

data class RecruiterURNsResponse(
    @SerializedName("Response")
    val response: Response?
)
