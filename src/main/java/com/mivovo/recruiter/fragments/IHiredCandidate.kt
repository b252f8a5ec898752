/*
 * Declares a callback that delivers single-URN data about hired candidates.
 */
package com.mivovo.recruiter.fragments

import com.mivovo.recruiter.pojo.gson.GetSignleUrn.SingleUrnData

interface IHiredCandidate {
    fun onHiredDataReceived(data: SingleUrnData?)
}
