/*
 * Binds a nullable list of lined-up candidates to RecyclerView rows that show name, phone and a
 * status label, and opens JobStatusActivity when that label is tapped. The adapter holds one urn,
 * location and job type for all rows. These are sent as extras together with the candidate's
 * requisition id and candidate id. updateAdapter replaces the list and those three values
 * together, then redraws every row. Each position is its own view type, so a row holder is only
 * rebound to the position it was made for.
 */
package com.mivovo.recruiter.adapters

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.TextView

import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.R
import com.mivovo.recruiter.activities.JobStatusActivity
import com.mivovo.recruiter.pojo.gson.GetSignleUrn.LinedUpCandidate

class LinedUpCandidateAdapter(private val mContext: Context, private var data: List<LinedUpCandidate>?, private var urn: String, private var location:String, private var jobType: String) : RecyclerView.Adapter<LinedUpCandidateAdapter.Details>() {


    /**
     * Nullable arguments go through toString(), so a null urn, location or job type is stored as
     * the text "null" rather than left empty.
     */
    fun updateAdapter(updatedData: List<LinedUpCandidate>?, urn: String?, location: String?, jobType:String?) {
        this.data = updatedData
        this.location = location.toString()
        this.jobType = jobType.toString()
        this.urn = urn.toString()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Details {

        val view = LayoutInflater.from(mContext).inflate(R.layout.item_lined_up_candidate, parent, false)
        return Details(view)
    }

    override fun getItemCount(): Int {
        // data must be non-null before the list is laid out, or the !! here throws.
        return data!!.size
    }

    override fun onBindViewHolder(holder: Details, position: Int) {
        val dataItem= data!![position]

        if (dataItem != null) {
            //checking name and setting the name
            if (null != dataItem.candidateName) {
                if (dataItem.candidateName!!.trim().length > 0) {
                    holder.name.text = dataItem.candidateName
                }
            }

            //checking phone and setting Contact
            if (null != dataItem.phone) {
                if (dataItem.phone!!.trim().length > 0) {
                    holder.contactNo.text = dataItem.phone
                }
            }

            //checking status name and setting status
            if (null != dataItem.statusName) {
                if (dataItem.statusName!!.trim().length > 0) {
                    // This comparison is exact and case-sensitive, and a shortlisted status is
                    // shown under the selected label.
                    if (dataItem.statusName == Constants.SHORTLISTED_STATUS) {
                        holder.status.setText(Constants.SELECTED_STATUS)
                    } else {
                        holder.status.setText(dataItem.statusName)
                    }

                    // The time and its label appear only when the status is the
                    // interview-scheduled one and a time is present. Every other case hides both,
                    // so a rebound row cannot keep them visible.
                    if(dataItem.statusName == Constants.INTERVIEW_SCHEDULED_STATUS){
                        if(dataItem.interviewTime != null){
                            holder.tvInterviewTime.visibility = View.VISIBLE
                            holder.tvInterviewLable.visibility = View.VISIBLE
                            holder.tvInterviewTime.text = dataItem.interviewTime.toString()
                        }else{
                            holder.tvInterviewTime.visibility = View.GONE
                            holder.tvInterviewLable.visibility = View.GONE
                        }
                    }else{
                        holder.tvInterviewTime.visibility = View.GONE
                        holder.tvInterviewLable.visibility = View.GONE
                    }
                }
            }


            // Clicking the status opens the job status screen for this candidate
            holder.status.setOnClickListener {
                val intent = Intent(mContext, JobStatusActivity::class.java)
                intent.putExtra("reqId", dataItem.requisitionId)
                intent.putExtra("candidateId", dataItem.candidateId)
                intent.putExtra("urn", urn)
                intent.putExtra("location", location)
                intent.putExtra("jobType", jobType)
                mContext.startActivity(intent)
            }
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Returning the position as the view type gives every row its own holder pool. So
        // onCreateViewHolder runs once per position, and fields skipped for a blank name or phone
        // can only keep that same row's earlier text.
        return position
    }


    class Details(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.name)
        val contactNo: TextView = itemView.findViewById(R.id.contactNo)
        val status: AutoCompleteTextView = itemView.findViewById(R.id.status)
        val tvInterviewTime: TextView = itemView.findViewById(R.id.tvInterviewTime)
        val tvInterviewLable: TextView = itemView.findViewById(R.id.textView6)
    }
}
