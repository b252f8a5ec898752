package com.mivovo.automate_banking.pojo.gson.GetMobileAppVersion

import com.google.gson.annotations.SerializedName

/**
 * Data is one object, not a list.
 */
data class Response(
    @SerializedName("Data")
    val data: AppVersionData?,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("Type")
    val type: String?
)
