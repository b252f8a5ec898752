/*
 * Gson wrapper mapping the top-level "Response" key onto the detail Response model.
 */
package com.mivovo.recruiter.pojo.gson.GetURNDetailsByIDForMobile

import com.google.gson.annotations.SerializedName

data class SelectedUrnDetailResponse(
    @SerializedName("Response")
    val response: Response?
)
