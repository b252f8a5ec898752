/*
 * Gson wrapper mapping the JSON "Response" key to this package's Response type.
 */
package com.mivovo.recruiter.pojo.gson.GetSignleUrn

import com.google.gson.annotations.SerializedName

data class SingleUrnResponse(
    @SerializedName("Response")
    val response: Response?
)
