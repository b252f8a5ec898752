/*
 * Holds six nullable integer counts parsed by Gson. Keys mix casing, so each @SerializedName must
 * match exactly, and a missing key leaves its field null.
 */
package com.mivovo.recruiter.pojo.gson.GetMyTarget

import com.google.gson.annotations.SerializedName

data class TargetData(
    @SerializedName("actualRecruiter")
    val actualRecruiter: Int?,
    @SerializedName("Interview")
    val interview: Int?,
    @SerializedName("Joined")
    val joined: Int?,
    @SerializedName("monthlyTarget")
    val monthlyTarget: Int?,
    @SerializedName("Offer")
    val offer: Int?,
    @SerializedName("Sourced")
    val sourced: Int?
)
