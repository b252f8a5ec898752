/*
 * Loads one user's monthly in/out attendance and turns it into calendar markings and a list for an
 * IAttendanceReport view. After a successful response, updateMonthlyAttendance converts and
 * reverses the rows. applyDayDecorators then sorts each day's date into a list according to the
 * status from getStatusOfDay. The view receives the decorators first and the row list second. Only
 * the view reference is kept between calls.
 */
package com.mivovo.recruiter.presenters

import android.text.TextUtils
import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.interfaces.IAttendanceReport
import com.mivovo.recruiter.pojo.AttendanceReportPojo
import com.mivovo.recruiter.pojo.gson.GetUserMonthlyInOutAttendance.GetUserMonthlyInOutAttendanceData
import com.mivovo.recruiter.pojo.gson.GetUserMonthlyInOutAttendance.GetUserMonthlyInOutAttendanceResponse
import com.mivovo.recruiter.retrofit.RetrofitClient
import com.mivovo.recruiter.utils.DateTimeUtils
import com.prolificinteractive.materialcalendarview.CalendarDay
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AttendanceReportPresenter(private val iAttendanceReport: IAttendanceReport) {

    /**
     * No request is made when isConnected is false; the view only gets noInternetConnection.
     */
    fun getUserMonthlyInOutAttendance(authToken: String, userId: Int, month: Int, isConnected: Boolean) {

        if (isConnected) {
            RetrofitClient.instanceGet.getUserMonthlyInOutAttendance(authToken, userId, month)
                    .enqueue(object : Callback<GetUserMonthlyInOutAttendanceResponse> {

                        override fun onResponse(call: Call<GetUserMonthlyInOutAttendanceResponse>,
                                                response: Response<GetUserMonthlyInOutAttendanceResponse>) {

                            val monthlyAttendanceResponse = response.body()?.response

                            // A null body or a null inner response fails this check. The error
                            // branch then sends an empty string rather than a null message.
                            if (monthlyAttendanceResponse?.type == Constants.SUCCESS_TYPE)
                                updateMonthlyAttendance(monthlyAttendanceResponse.data
                                        as MutableList<GetUserMonthlyInOutAttendanceData>)
                            else iAttendanceReport.error(message = monthlyAttendanceResponse?.message ?: "")
                        }

                        override fun onFailure(call: Call<GetUserMonthlyInOutAttendanceResponse>, t: Throwable) {
                            iAttendanceReport.error(t)

                        }
                    })

        } else iAttendanceReport.noInternetConnection()
    }

    /**
     * Each date is parsed with the "dd MMM yyyy" pattern, so attendanceDate must be in that form.
     * A day whose status is an empty string is added to no list.
     */
    private fun applyDayDecorators(attendanceMonthly: List<AttendanceReportPojo>) {
        val presentDates: MutableList<CalendarDay> = ArrayList()
        val absentDates: MutableList<CalendarDay> = ArrayList()
        val halfDayDates: MutableList<CalendarDay> = ArrayList()
        val abspDates: MutableList<CalendarDay> = ArrayList()
        val weekOffDates: MutableList<CalendarDay> = ArrayList()
        val naDates: MutableList<CalendarDay> = ArrayList()

        for (attendance in attendanceMonthly) {

            // getStatusOfDay is evaluated again for each comparison, up to three times per day,
            // and it gives the same answer each time for the same row.
            if (getStatusOfDay(attendance) == Constants.STATUS_PRESENT) {
                val day = CalendarDay.from(DateTimeUtils.getDateTimeFromString("dd MMM yyyy",
                        attendance.attendanceDate))
                presentDates.add(day)
            } else if (getStatusOfDay(attendance) == Constants.STATUS_ABSENT) {
                val day = CalendarDay.from(DateTimeUtils.getDateTimeFromString("dd MMM yyyy",
                        attendance.attendanceDate))
                absentDates.add(day)
            }

            if (getStatusOfDay(attendance) == Constants.STATUS_HALF_DAY) {
                val day = CalendarDay.from(DateTimeUtils.getDateTimeFromString("dd MMM yyyy",
                        attendance.attendanceDate))
                halfDayDates.add(day)
            }
        }

        iAttendanceReport.applyDecorators(presentDates, absentDates, halfDayDates,
                abspDates, weekOffDates, naDates)
    }

    /**
     * Works out a status from the times alone. If both the in and out times equal
     * Constants.EMPTY_TIME (ignoring case), the day is absent. If the in time is not empty and
     * halfDayStatus is exactly "HD", it is a half day. Any other non-empty in time means present.
     * The only remaining case is an empty in time with a recorded out time, such as "18:00", and
     * it returns "".
     */
    private fun getStatusOfDay(attendance: AttendanceReportPojo): String {

        return if (attendance.attendanceInTime.equals(Constants.EMPTY_TIME, true) &&
                attendance.attendanceOutTime.equals(Constants.EMPTY_TIME, true)) {

            Constants.STATUS_ABSENT
        } else if (!attendance.attendanceInTime.equals(Constants.EMPTY_TIME, true) &&
                (TextUtils.equals("HD", attendance.halfDayStatus))) {

            Constants.STATUS_HALF_DAY
        } else if (!attendance.attendanceInTime.equals(Constants.EMPTY_TIME, true)) {

            Constants.STATUS_PRESENT
        } else ""
    }

    private fun updateMonthlyAttendance(data: MutableList<GetUserMonthlyInOutAttendanceData>) {

        val attendanceMonthly: MutableList<AttendanceReportPojo> = ArrayList()

        // Reverses the server list in place before converting it, so the view receives the days in
        // the opposite order to the response.
        data.reverse()

        for (obj in data) {
            val attendance = AttendanceReportPojo(obj.attendanceDate, obj.inAttendanceTime, obj.outAttendanceTime,
                    obj.isHalfDay)
            attendanceMonthly.add(attendance)
        }

        // Decorators are applied before the list is delivered, so the calendar markings are
        // already set when the view gets the rows.
        applyDayDecorators(attendanceMonthly)

        iAttendanceReport.updateMonthlyAttendance(attendanceMonthly)
    }
}
