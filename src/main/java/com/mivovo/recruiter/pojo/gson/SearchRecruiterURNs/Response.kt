/*
 * Search result body, in which Data lists UrnTrackerData rows whose elements are declared
 * non-null, and Message is typed String rather than Any.
 */
package com.mivovo.recruiter.pojo.gson.SearchRecruiterURNs

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("Data")
    val data: List<UrnTrackerData>?,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("Type")
    val type: String?
)
