/*
 * Declares a callback that delivers single-URN data about lined-up candidates.
 */
package com.mivovo.recruiter.fragments

import com.mivovo.recruiter.pojo.gson.GetSignleUrn.SingleUrnData

interface ILinedCandidate {
    fun onLinedDataReceived(data: SingleUrnData?)
}
