/*
 * Top-level login reply; Gson maps its Response key to the nested Response.
 */
package com.mivovo.recruiter.pojo.gson.FieldRecruiterLogin

import com.google.gson.annotations.SerializedName

data class LoginResponse(
	@SerializedName("Response")
	val response: Response?
)
