/*
 * Callback that receives a fix; null coordinates mean none arrived in time.
 */
package com.mivovo.recruiter.utils

interface ILocation {
    fun gotLocation(lat: Double?, lng: Double?, eventId: Int)
}
