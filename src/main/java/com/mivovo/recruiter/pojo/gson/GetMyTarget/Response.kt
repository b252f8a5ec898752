/*
 * Target payload: one TargetData under "Data" plus "Message" and "Type" strings, filled by Gson.
 */
package com.mivovo.recruiter.pojo.gson.GetMyTarget

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("Data")
    val data: TargetData?,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("Type")
    val type: String?
)
