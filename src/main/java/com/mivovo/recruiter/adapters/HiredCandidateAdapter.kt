package com.mivovo.recruiter.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.mivovo.recruiter.R
import com.mivovo.recruiter.pojo.gson.GetSignleUrn.HiredCandidate

/**
 * Rows for hired candidates, in the lined-up candidate row layout: name, contact and status. A
 * hired candidate's status is not changed from here, so the status has no click action and the
 * interview line stays hidden.
 */
class HiredCandidateAdapter(private val mContext: Context, private var data: List<HiredCandidate>?) : RecyclerView.Adapter<HiredCandidateAdapter.Details>() {

    fun updateAdapter(updatedData: List<HiredCandidate>?) {
        this.data = updatedData
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Details {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_lined_up_candidate, parent, false)
        return Details(view)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: Details, position: Int) {
        val dataItem = data!![position]

        // A blank value shows as "-", since rows are reused.
        holder.name.text = dataItem.candidateName?.takeIf { it.isNotBlank() } ?: "-"
        holder.contactNo.text = dataItem.phone?.takeIf { it.isNotBlank() } ?: "-"
        holder.status.text = dataItem.statusName?.takeIf { it.isNotBlank() } ?: "-"

        holder.tvInterviewTime.visibility = View.GONE
        holder.tvInterviewLable.visibility = View.GONE
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class Details(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.name)
        val contactNo: TextView = itemView.findViewById(R.id.contactNo)
        val status: TextView = itemView.findViewById(R.id.status)
        val tvInterviewTime: TextView = itemView.findViewById(R.id.tvInterviewTime)
        val tvInterviewLable: TextView = itemView.findViewById(R.id.textView6)
    }
}
