package com.mivovo.automate_banking.pojo.gson.GetMobileAppVersion

import com.google.gson.annotations.SerializedName

/**
 * The version currently published for the app, compared as text with the installed one, e.g. "1.2".
 */
data class AppVersionData(
    @SerializedName("AppVersion")
    val appVersion: String?
)
