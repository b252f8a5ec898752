/*
 * Shows two collapsible lists built from a deviation report passed in the fragment arguments:
 * attendance entries flagged as late, and entries flagged for a wrong location. onCreateView calls
 * initializer first to bind the views and build one SuperRecyclerAdapter per list. It then fills
 * both adapters from the parcelled response and hides any section that ends up empty. The two
 * section labels act as toggles, and onClick collapses or expands the matching list based on its
 * current visibility.
 */
package com.mivovo.recruiter.fragments

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.mivovo.recruiter.R
import com.mivovo.recruiter.pojo.AttendanceDeviationPojo
import com.mivovo.recruiter.pojo.gson.GetDeviationReport.DResponse
import com.mivovo.recruiter.pojo.gson.GetDeviationReport.DeviationData
import com.mivovo.recruiter.utils.AnimationUtils
import com.galnerel.superrecyclerview.SuperRecyclerAdapter

/**
 * The fragment is its own click listener, so both labels share one handler that switches on the
 * view id.
 */
class DeviationFragment : BaseFragment(), View.OnClickListener {

    private lateinit var rvReportedLate: RecyclerView
    private lateinit var rvWrongLocation: RecyclerView
    private lateinit var lblReportedLate: TextView
    private lateinit var lblWrongLocation: TextView
    private lateinit var divider: View
    private lateinit var noRecords: ImageView

    /**
     * Both adapters are created in initializer, so onCreateView must call initializer before it
     * clears or fills them.
     */
    private lateinit var aReportedLate: SuperRecyclerAdapter<AttendanceDeviationPojo>
    private lateinit var aWrongLocation: SuperRecyclerAdapter<AttendanceDeviationPojo>

    private fun initializer(view: View) {
        rvReportedLate = view.findViewById(R.id.rv_reported_late)
        rvReportedLate.isNestedScrollingEnabled = false
        rvWrongLocation = view.findViewById(R.id.rv_wrong_location)
        rvWrongLocation.isNestedScrollingEnabled = false
        lblReportedLate = view.findViewById(R.id.lbl_reported_late)
        lblWrongLocation = view.findViewById(R.id.lbl_wrong_location)
        divider = view.findViewById(R.id.divider)
        noRecords = view.findViewById(R.id.noRecords)
        aReportedLate = SuperRecyclerAdapter(rvReportedLate)
        aWrongLocation = SuperRecyclerAdapter(rvWrongLocation)
        lblReportedLate.setOnClickListener(this)
        lblWrongLocation.setOnClickListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_deviation_att, container, false)
        initializer(view)
        if (arguments != null) {
            // The parcelable under "RESPONSE" and its data are forced non-null, so arguments
            // without them throw here instead of showing an empty screen.
            val deviationData: DeviationData = arguments!!.getParcelable<DResponse>("RESPONSE")!!.data!!
            val locationDeviations = deviationData.locationMatrix
            val timeDeviations = deviationData.timeMatrix

            // The adapters are cleared before they are filled, so the lists hold only entries from
            // this response.
            aReportedLate.clearData()
            aWrongLocation.clearData()

            for (loc in locationDeviations!!) {
                // Only entries whose flag equals "Y", in any letter case, are listed, and a null
                // flag throws.
                if (loc.locationDevition!!.equals("Y", ignoreCase = true)) {
                    var location = loc.attendanceAddress
                    // A null or empty address falls back to the fixed text, so every listed
                    // wrong-location row has a subtitle.
                    if (TextUtils.isEmpty(location))
                        location = "Location not matching"
                    aWrongLocation.addElement(AttendanceDeviationPojo(loc.name, R.drawable.user, null, location))
                }
            }

            for (time in timeDeviations!!) {
                if (time.lateReported!!.equals("Y", ignoreCase = true)) {
                    // For example, in time 09:40 with out time 18:00 gives "IN 09:40 - OUT 18:00",
                    // while an out time of "na" gives just "IN 09:40". A null out time throws at
                    // the check below.
                    var attendanceTimes = String.format("IN %s", time.inAttendanceTime)
                    if (!time.outAttendanceTime!!.equals("NA", ignoreCase = true))
                        attendanceTimes += String.format(" - OUT %s", time.outAttendanceTime)
                    aReportedLate.addElement(AttendanceDeviationPojo(time.name, R.drawable.user, null, attendanceTimes))
                }
            }

            if (aReportedLate.itemCount == 0) {
                lblReportedLate.visibility = View.GONE
                rvReportedLate.visibility = View.GONE
                // The divider is hidden when either section is empty, not only when both are.
                divider.visibility = View.GONE
            }
            if (aWrongLocation.itemCount == 0) {
                lblWrongLocation.visibility = View.GONE
                rvWrongLocation.visibility = View.GONE
                divider.visibility = View.GONE
            }
            // The placeholder shows only when both lists are empty. If arguments are null, this
            // whole block is skipped and the placeholder keeps the visibility set in the layout.
            if (aReportedLate.itemCount == 0 && aWrongLocation.itemCount == 0) {
                noRecords.visibility = View.VISIBLE
            } else {
                noRecords.visibility = View.GONE
            }
        }
        return view
    }

    override fun reloadOnConnectionFailure() {}

    override fun onClick(v: View) {
        when (v.id) {


            R.id.lbl_reported_late -> {
                // Any animation still running on the list is stopped before its current visibility
                // decides the direction.
                rvReportedLate.clearAnimation()
                if (rvReportedLate.visibility == View.VISIBLE) {
                    AnimationUtils.collapse(rvReportedLate)
                    // The down arrow marks a collapsed list and the up arrow an expanded one.
                    lblReportedLate.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_arrow_down,0)
                }else {
                    AnimationUtils.expand(rvReportedLate)
                    lblReportedLate.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_arrow_up,0)

                }
            }

            R.id.lbl_wrong_location -> {
                rvWrongLocation.clearAnimation()
                if (rvWrongLocation.visibility == View.VISIBLE) {
                    AnimationUtils.collapse(rvWrongLocation)
                    lblWrongLocation.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_arrow_down,0)
                }else {
                    AnimationUtils.expand(rvWrongLocation)
                    lblWrongLocation.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_arrow_up,0)

                }
            }
        }
    }

}
