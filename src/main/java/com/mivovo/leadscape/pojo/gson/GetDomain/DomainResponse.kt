package com.mivovo.leadscape.pojo.gson.GetDomain

import com.google.gson.annotations.SerializedName

/**
 * Unlike the Recruitment replies, Type, Message and Data sit at the top level with no "Response"
 * wrapper. Data is the list of domain names offered at login, as plain strings.
 */
data class DomainResponse(
    @SerializedName("Data")
    val data: List<String>?,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("Type")
    val type: String?
)
