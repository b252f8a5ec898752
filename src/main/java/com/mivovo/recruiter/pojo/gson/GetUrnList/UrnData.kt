/*
 * Gson fills one URN entry from its Description and ID keys, and absent keys stay null.
 */
package com.mivovo.recruiter.pojo.gson.GetUrnList

import com.google.gson.annotations.SerializedName

data class UrnData(
    @SerializedName("Description")
    val description: String?,
    @SerializedName("ID")
    val iD: Int?
)
