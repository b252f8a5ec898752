/*
 * Declares how monthly attendance results reach an implementer: a report list, plus six separate
 * CalendarDay lists, one per day category, for decorating a calendar.
 */
package com.mivovo.recruiter.interfaces

import com.mivovo.recruiter.pojo.AttendanceReportPojo
import com.prolificinteractive.materialcalendarview.CalendarDay

interface IAttendanceReport {
    fun updateMonthlyAttendance(report: List<AttendanceReportPojo>)
    fun applyDecorators(presentDays: List<CalendarDay>, absentDays: List<CalendarDay>, halfDays: List<CalendarDay>, abspDays: List<CalendarDay>,weekoffDays: List<CalendarDay>,naDays: List<CalendarDay>)
    fun noInternetConnection()
    fun error(t:Throwable? = null, message: String="")
}
