/*
 * Gson wrapper whose nullable response field holds the JSON Response object.
 */
package com.mivovo.recruiter.pojo.gson.AddCandidate

import com.google.gson.annotations.SerializedName

data class AddNewCandidateReponse(
	@SerializedName("Response")
	val response: Response?
)
