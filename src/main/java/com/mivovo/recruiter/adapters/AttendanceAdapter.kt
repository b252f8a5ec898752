/*
 * Shows one row per day of a month's attendance, with the date, weekday, a status label and
 * check-in/check-out times from each AttendanceReportPojo. getStatusOfDay works out the status
 * from the in/out times and the half-day flag, and onBindViewHolder styles the row from that
 * status. The list is swapped or emptied through updateAdapter and clearData, each followed by
 * notifyDataSetChanged, and rows are kept from being recycled.
 */
package com.mivovo.recruiter.adapters

import android.content.Context
import android.graphics.PorterDuff
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.R
import com.mivovo.recruiter.pojo.AttendanceReportPojo
import com.mivovo.recruiter.utils.DateTimeUtils

/**
 * monthAttendance may be null at construction, and getItemCount then reports zero rows.
 */
class AttendanceAdapter(private val mCtx: Context, private var monthAttendance: MutableList<AttendanceReportPojo>?) : RecyclerView.Adapter<AttendanceAdapter.AttendanceViewHolder>() {

    /**
     * Clears the list in place, so the caller's own list object is emptied too, and the list must
     * not be null here.
     */
    fun clearData() {
        monthAttendance!!.clear()
        notifyDataSetChanged()

    }

    /**
     * Keeps the new list by reference, without copying it.
     */
    fun updateAdapter(newMonthAttendance: MutableList<AttendanceReportPojo>) {
        monthAttendance = newMonthAttendance
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttendanceViewHolder {
        val inflater = LayoutInflater.from(mCtx)
        val view = inflater.inflate(R.layout.attendance_report_each_row, parent, false)
        return AttendanceViewHolder(view)
    }

    override fun onBindViewHolder(holder: AttendanceViewHolder, position: Int) {
        val pojo = monthAttendance?.get(position)
        // Together with getItemViewType returning the position, this stops a holder styled for one
        // day from being reused for another day.
        holder.setIsRecyclable(false)

        // A null item or a null attendanceDate throws here.
        holder.txtDayOfMonth.text = DateTimeUtils.getDateTime(Constants.DAY_OF_MONTH_FORMAT, pojo?.attendanceDate!!)
        holder.txtDayOfWeek.text = DateTimeUtils.getDateTime(Constants.DAY_OF_WEEK_FORMAT, pojo.attendanceDate!!)

        // Only one branch applies, and when getStatusOfDay returns an empty string none of them
        // runs, so the row keeps the layout's default text and background.
        if (getStatusOfDay(pojo) == Constants.STATUS_ABSENT) {

            holder.txtStatusOfDay.text = mCtx.getString(R.string.absent)
            // Absent days hide both time lines, though their text is still set at the end of the
            // method.
            holder.txtCheckIn.visibility = View.INVISIBLE
            holder.txtCheckout.visibility = View.INVISIBLE
            holder.dayStatusLayout.background = ContextCompat.getDrawable(mCtx, R.drawable.rectangle)
            holder.dayStatusLayout.background.setColorFilter(ContextCompat.getColor(mCtx, R.color.absent), PorterDuff.Mode.MULTIPLY)
        } else if (getStatusOfDay(pojo) == Constants.STATUS_HALF_DAY) {
            holder.txtStatusOfDay.text = mCtx.getString(R.string.half_day)
            holder.dayStatusLayout.background = ContextCompat.getDrawable(mCtx, R.drawable.rectangle)
            holder.dayStatusLayout.background.setColorFilter(ContextCompat.getColor(mCtx, R.color.colorPrimaryAbsent), PorterDuff.Mode.MULTIPLY)

        } else if (getStatusOfDay(pojo) == Constants.STATUS_PRESENT) {
            holder.txtStatusOfDay.text = mCtx.getString(R.string.present)
            holder.txtStatusOfDay.setTextColor(ContextCompat.getColor(mCtx, R.color.green))
            holder.txtCheckIn.setTextColor(ContextCompat.getColor(mCtx, R.color.green))
            holder.txtCheckout.setTextColor(ContextCompat.getColor(mCtx, R.color.green))
            holder.dayStatusLayout.background = ContextCompat.getDrawable(mCtx, R.drawable.rectangle_edit_sku_update)
        }

        holder.txtCheckIn.text = String.format("%s %s", "Check in:", pojo.attendanceInTime)
        holder.txtCheckout.text = String.format("%s %s", "Check out:", pojo.attendanceOutTime)
    }

    override fun getItemCount(): Int {
        return if (monthAttendance != null) monthAttendance!!.size else 0
    }

    /**
     * Works out the status from the raw times. Both times equal to EMPTY_TIME (ignoring case)
     * gives absent. A real in-time with halfDayStatus exactly "HD" gives half day. Any other real
     * in-time gives present. An empty in-time with a real out-time matches none of these and gives
     * "".
     */
    private fun getStatusOfDay(attendance: AttendanceReportPojo): String {
        return if (attendance.attendanceInTime.equals(Constants.EMPTY_TIME, ignoreCase = true) && attendance.attendanceOutTime.equals(Constants.EMPTY_TIME, ignoreCase = true)) {
            Constants.STATUS_ABSENT
        } else if (!attendance.attendanceInTime.equals(Constants.EMPTY_TIME, ignoreCase = true) && TextUtils.equals("HD", attendance.halfDayStatus)) {
            Constants.STATUS_HALF_DAY
        } else if (!attendance.attendanceInTime.equals(Constants.EMPTY_TIME, ignoreCase = true)) {
            Constants.STATUS_PRESENT
        } else ""
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Finds each child view once, when the holder is created.
     */
    class AttendanceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var txtDayOfMonth: TextView
        var txtDayOfWeek: TextView
        var txtStatusOfDay: TextView
        var txtCheckIn: TextView
        var txtCheckout: TextView
        var dayStatusLayout: RelativeLayout

        init {
            txtDayOfMonth = itemView.findViewById(R.id.tv_day_of_month)
            txtDayOfWeek = itemView.findViewById(R.id.tv_day_of_week)
            txtStatusOfDay = itemView.findViewById(R.id.status_of_day)
            txtCheckIn = itemView.findViewById(R.id.checkin_time)
            txtCheckout = itemView.findViewById(R.id.checkout_time)
            dayStatusLayout = itemView.findViewById(R.id.day_status_layout)
        }
    }


}
