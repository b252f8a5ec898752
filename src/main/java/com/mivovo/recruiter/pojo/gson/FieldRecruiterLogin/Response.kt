/*
 * Login reply body: Data parses into LoginData, while Message and Type stay strings.
 */
package com.mivovo.recruiter.pojo.gson.FieldRecruiterLogin

import com.google.gson.annotations.SerializedName

data class Response(
	@SerializedName("Data")
	val data: LoginData?,

	@SerializedName("Message")
	val message: String?,

	@SerializedName("Type")
	val type: String?
)
