package com.mivovo.automate_banking.pojo.gson.GetMobileAppVersion

import com.google.gson.annotations.SerializedName

/**
 * Top-level wrapper; response is null when the "Response" key is absent.
 */
data class GetAppVersionResponse(
    @SerializedName("Response")
    val response: Response?
)
