/*
 * Shows one month of the signed-in user's attendance as coloured calendar markers and a list of
 * records. onCreate sets up the calendar and the empty list, then asks the presenter for the month
 * at offset counter. Results come back through the IAttendanceReport callbacks:
 * updateMonthlyAttendance fills the list, applyDecorators colours the days, and error or
 * noInternetConnection handles failures. Paging the calendar moves counter and sends a new
 * request. BaseActivity calls reloadOnConnectionFailure on resume to retry. Each request opens the
 * "CP_ATT_REPORT" progress dialog, and the success, error and no-connection callbacks close it.
 */
package com.mivovo.recruiter.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.R
import com.mivovo.recruiter.adapters.AttendanceAdapter
import com.mivovo.recruiter.interfaces.IAttendanceReport
import com.mivovo.recruiter.pojo.AttendanceReportPojo
import com.mivovo.recruiter.presenters.AttendanceReportPresenter
import com.mivovo.recruiter.utils.CustomProgress
import com.mivovo.recruiter.utils.EventDecorator
import com.mivovo.recruiter.utils.NetworkUtil
import com.mivovo.recruiter.utils.SharedPreferencesHelper
import com.mivovo.recruiter.utils.UserInterfaceUtils
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import kotlinx.android.synthetic.main.activity_attendance_report.*
import java.util.Calendar
import java.util.Date

/**
 * Shows Monthly basis Attendance Report.
 */
class AttendanceReportActivity: BaseActivity(), IAttendanceReport {

    private lateinit var mProgress: CustomProgress
    private var attendanceReportPresenter: AttendanceReportPresenter? = null
    private var attAdapter: AttendanceAdapter? = null

    private var currentDate: Date? = null
    /**
     * Month offset from the month the calendar opened on: 0 is that month and -1 the one before;
     * webServices sends it with every request.
     */
    private var counter = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance_report)
        initializer()
        webServices()
    }

    /***
     * Reload on connection failure
     */
    override fun reloadOnConnectionFailure() {
        dismissDialog()
        webServices()
    }

    /***
     * Initialization of Views, Variable & Adapter
     */
    private fun initializer() {
        mProgress = UserInterfaceUtils.initProgress(this)
        attendanceReportPresenter = AttendanceReportPresenter(this)
        //set custom text appearance for dates
        calenderViewAttReport.setDateTextAppearance(R.style.DateTextAppearance)
        //show dates of other months and out of range
        calenderViewAttReport.showOtherDates = MaterialCalendarView.SHOW_ALL
        //set week start day as SUNDAY
        calenderViewAttReport.state()
                .edit()
                .setFirstDayOfWeek(Calendar.SUNDAY)
                .setMaximumDate(Date(System.currentTimeMillis()))
                .commit()
        // Holds the month shown last, so the month listener can tell whether the user paged back
        // or forward.
        currentDate = calenderViewAttReport.currentDate.calendar.time
        // month offset from the current month, sent with each request
        calenderViewAttReport?.setOnMonthChangedListener { _, date ->
            val newDate = date.calendar.time
            // Each change moves counter by exactly one. Example: paging back twice from the
            // opening month gives -2, and one page forward then gives -1.
            counter = if (newDate.before(currentDate)) counter - 1 else counter + 1
            currentDate = newDate
            webServices()
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            recyclerviewAttendanceReport.isNestedScrollingEnabled = false
        }
        // Starts empty; rows arrive only through updateMonthlyAttendance.
        attAdapter = AttendanceAdapter(this, arrayListOf())
        recyclerviewAttendanceReport.adapter = attAdapter
    }

    /***
     * Requests the monthly in/out attendance of the user
     */
    private fun webServices() {
        mProgress.showDialog("CP_ATT_REPORT")
        // Token and user id are read from preferences on every call. Network availability is
        // passed to the presenter instead of being checked here, so the presenter decides between
        // sending the request and calling noInternetConnection.
        attendanceReportPresenter?.getUserMonthlyInOutAttendance(
                SharedPreferencesHelper.getPref(this, Constants.SP_TOKEN),
                SharedPreferencesHelper.getPrefInt(this, Constants.SP_USERID), counter,
                NetworkUtil.isNetworkAvailable(this))
    }

    /***
     * Called when no internet connection is available.
     */
    override fun noInternetConnection() {
        dismissDialog()
        startActivity(Intent(this, NoConnectionActivity::class.java))
    }

    /***
     * Called from Presenters on success response
     * @param report:List of monthly attendance records
     */
    override fun updateMonthlyAttendance(report: List<AttendanceReportPojo>) {
        mProgress.dismissDialog("CP_ATT_REPORT")
        // Clearing first keeps the previous month's rows from staying next to the new ones.
        attAdapter?.clearData()
        attAdapter?.updateAdapter(report.toMutableList())
    }

    /***
     * Apply decorators for calender tracking for in/out of users
     */
    override fun applyDecorators(presentDays: List<CalendarDay>, absentDays: List<CalendarDay>,
                                 halfDays: List<CalendarDay>, abspDays: List<CalendarDay>,
                                 weekoffDays: List<CalendarDay>, naDays: List<CalendarDay>) {
        //present days
        val presentDecorator = EventDecorator(this, ContextCompat.getColor(this,
                R.color.present), presentDays)
        //absent days
        val absentDecorator = EventDecorator(this, ContextCompat.getColor(this,
                R.color.absent), absentDays)
        //half days event
        val halfDayDecorator = EventDecorator(this, ContextCompat.getColor(this,
                R.color.half_day), halfDays)
        //absp days event
        val abspDayDecorator = EventDecorator(this, ContextCompat.getColor(this,
                R.color.absp), abspDays)
        //weekoff event
        val weekoffDayDecorator = EventDecorator(this, ContextCompat.getColor(this,
                R.color.weekly_off), weekoffDays)
        //n/a event
        val naDecorator = EventDecorator(this, ContextCompat.getColor(this,
                R.color.na), naDays)
        // Removing the old decorators first keeps markers from a previously loaded month off the
        // new view. Invalidating afterwards makes the calendar redraw with the six new colour
        // sets.
        calenderViewAttReport.removeDecorators()
        calenderViewAttReport.addDecorators(presentDecorator, absentDecorator,
                halfDayDecorator, abspDayDecorator, weekoffDayDecorator, naDecorator).also {
            calenderViewAttReport.invalidateDecorators()
        }
    }

    /***
     * Dismiss Progress Dialogs
     */
    private fun dismissDialog() {
        mProgress.dismissDialog("CP_ATT_REPORT")
    }

    override fun error(t: Throwable?, message: String) {
        mProgress.dismissDialog("CP_ATT_REPORT")
        dismissDialog()
        // A non-empty message is shown first. Any throwable is then passed to handleErrors, and a
        // false result adds the generic error toast here.
        if(message.isNotEmpty()) UserInterfaceUtils.showToast(this, message)
        t?.apply {
            if (!handleErrors(this)) UserInterfaceUtils.showToast(applicationContext,
                    resources.getString(R.string.error_msg))
        }
    }

    /**
     * Goes back, closes this screen, and returns true to report the up event as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        finish()
        return true
    }
}
