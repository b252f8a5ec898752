package com.mivovo.automate_banking.pojo.gson

import com.google.gson.annotations.SerializedName
import com.mivovo.recruiter.pojo.gson.Response

/**
 * Generic reply wrapper: the top-level "Response" key read into the shared Type/Message/Data
 * Response. Null when that key is absent.
 */
data class GsonResponse(
    @SerializedName("Response")
    val response: Response?
)
