/*
 * Holds the Data, Message and Type strings; Gson leaves any absent key null.
 */
package com.mivovo.recruiter.pojo.gson.AddCandidate

import com.google.gson.annotations.SerializedName

data class Response(
	@SerializedName("Data")
	val data: String?,

	@SerializedName("Message")
	val message: String?,

	@SerializedName("Type")
	val type: String?
)
