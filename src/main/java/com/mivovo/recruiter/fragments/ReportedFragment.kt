/*
 * Shows attendance entries from a DResponse passed in the fragment arguments, split into a
 * reported list and a not-reported list. onCreateView first calls initializer to bind the views
 * and adapters, then fills both adapters from the response. Afterwards it hides each empty section
 * and shows the no-records image when both are empty. Tapping a section label collapses or expands
 * that section's list with an animation and swaps the arrow icon on the label.
 */
package com.mivovo.recruiter.fragments

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.mivovo.recruiter.R
import com.mivovo.recruiter.pojo.AttendanceDeviationPojo
import com.mivovo.recruiter.pojo.gson.GetDeviationReport.DResponse
import com.mivovo.recruiter.utils.AnimationUtils
import com.galnerel.superrecyclerview.SuperRecyclerAdapter

class ReportedFragment : BaseFragment(), View.OnClickListener {

    private lateinit var rvReported: RecyclerView
    private lateinit var rvNotReported: RecyclerView
    private lateinit var aReported: SuperRecyclerAdapter<AttendanceDeviationPojo>
    private lateinit var aNotReported: SuperRecyclerAdapter<AttendanceDeviationPojo>
    private lateinit var lblReported: TextView
    private lateinit var lblNotReported: TextView
    private lateinit var divider: View
    private lateinit var no_record: ImageView

    /**
     * Must run before any adapter or view field is used, because every field here is lateinit and
     * would throw if read before this assignment.
     */
    private fun initializer(view: View) {
        rvReported = view.findViewById(R.id.rv_reported)
        rvReported.isNestedScrollingEnabled = false
        rvNotReported = view.findViewById(R.id.rv_yet_to_report)
        rvNotReported.isNestedScrollingEnabled = false

        lblReported = view.findViewById(R.id.lbl_reported)
        lblNotReported = view.findViewById(R.id.lbl_not_reported)
        divider = view.findViewById(R.id.divider)

        aReported = SuperRecyclerAdapter(rvReported)
        aNotReported = SuperRecyclerAdapter(rvNotReported)

        no_record = view.findViewById(R.id.noRecords)

        lblReported.setOnClickListener(this)
        lblNotReported.setOnClickListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_reported_att, container, false)
        initializer(view)
        if (arguments != null) {
            // If the "RESPONSE" entry is missing, res is null and nothing is added. Both counts
            // then stay zero, so both sections are hidden and the no-records image appears.
            val res: DResponse? = arguments!!.getParcelable("RESPONSE")

            aReported.clearData()
            aNotReported.clearData()

            // Status matching ignores case. An entry whose status is neither "Reported" nor "Not
            // Reported" goes into neither list. A null reportingStatus throws here.
            res?.data?.reporteeMatrix?.forEach { it ->
                if (it.reportingStatus!!.equals("Reported", true)) {

                    // Example: in "09:00" with out "NA" gives "IN 09:00", while out "18:00" gives
                    // "IN 09:00 - OUT 18:00". A null outAttendanceTime throws at the check below.
                    var log = String.format("IN %s", it.inAttendanceTime)
                    if (!it.outAttendanceTime!!.equals("NA", true))
                        log += String.format(" - OUT %s", it.outAttendanceTime)

                    aReported.addElement(AttendanceDeviationPojo(it.name,
                            R.drawable.user,
                            R.drawable.ic_done,
                            log))
                } else if (it.reportingStatus.equals("Not Reported", true)) {
                    aNotReported.addElement(AttendanceDeviationPojo(it.name,
                            R.drawable.user,
                            R.drawable.ic_clear,
                            "Not yet reported"))
                }
            }

            // The divider separates the two sections, so it is hidden as soon as either section is
            // empty.
            if (aReported.itemCount == 0) {
                lblReported.visibility = View.GONE
                rvReported.visibility = View.GONE
                divider.visibility = View.GONE
            }
            if (aNotReported.itemCount == 0) {
                lblNotReported.visibility = View.GONE
                rvNotReported.visibility = View.GONE
                divider.visibility = View.GONE
            }
            // The no-records image is shown only when both lists are empty; otherwise it is
            // explicitly hidden.
            if (aReported.itemCount == 0 && aNotReported.itemCount == 0)
                no_record.visibility = View.VISIBLE
            else
                no_record.visibility = View.GONE
        }
        return view
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.lbl_reported -> {
                // Any running animation is stopped first. The list's current visibility then
                // decides the direction: a visible list collapses and shows the up arrow, and any
                // other state expands and shows the down arrow.
                rvReported.clearAnimation()
                if (rvReported.visibility == View.VISIBLE) {
                    AnimationUtils.collapse(rvReported)
                    lblReported.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0)
                } else {
                    AnimationUtils.expand(rvReported)
                    lblReported.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0)
                }
            }
            R.id.lbl_not_reported -> {
                rvNotReported.clearAnimation()
                if (rvNotReported.visibility == View.VISIBLE) {
                    AnimationUtils.collapse(rvNotReported)
                    lblNotReported.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0)
                } else {
                    AnimationUtils.expand(rvNotReported)
                    lblNotReported.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0)
                }
            }
        }
    }

    /**
     * Connection failures trigger no reload, because this screen only shows data handed in through
     * its arguments.
     */
    override fun reloadOnConnectionFailure() {}
}
