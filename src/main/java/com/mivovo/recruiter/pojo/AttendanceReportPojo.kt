package com.mivovo.recruiter.pojo

/**
 * One day of the monthly attendance report. attendanceDate is "dd MMM yyyy". A time equal to
 * Constants.EMPTY_TIME ("NA") means no punch, and halfDayStatus "HD" marks a half day.
 */
data class AttendanceReportPojo(
    var attendanceDate: String,
    var attendanceInTime: String?,
    var attendanceOutTime: String?,
    var halfDayStatus: String?
)
