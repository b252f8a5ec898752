/*
 * Gson root that holds the "Response" object of a client list reply.
 */
package com.mivovo.recruiter.pojo.gson.GetClient

import com.google.gson.annotations.SerializedName

data class ClientListResponse(
    @SerializedName("Response")
    val response: Response?
)
