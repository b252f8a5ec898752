/*
 * Holds one URN tracker row: four mutable strings plus two Int fields, daysLeft and count.
 */
package com.mivovo.recruiter.pojo

class UrnTrackerData(var _urn: String, var _location: String, var _type: String, var _daysLeft: Int, var _status: String, var _count: Int)
