/*
 * Lists a candidate's requisition entries (MappCandidateUrn) in a RecyclerView, with one row each
 * for URN, city, job title, when and by whom the entry was added, and status. The whole list is
 * swapped through updateAdapter, and each position gets its own view type and uses its position as
 * its id.
 */
package com.mivovo.recruiter.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.R
import com.mivovo.recruiter.pojo.gson.GetOneCandidateDetail.MappCandidateUrn

class CandidateDetailAdapter(
        private val mContext: Context,
        private var data: List<MappCandidateUrn>) : RecyclerView.Adapter<CandidateDetailAdapter.CandidateDetail>() {

    /**
     * Holds the new list by reference and redraws every row.
     */
    fun updateAdapter(updatedData: List<MappCandidateUrn>) {
        data = updatedData
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CandidateDetail {
        return CandidateDetail(LayoutInflater.from(mContext).inflate(R.layout.item_candidate_urn_detail, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: CandidateDetail, position: Int) {

        val urn = data[position]
        // Each field is written only when its string form is not blank, and otherwise the view
        // keeps whatever text it already shows.
        if (urn.getURN().toString().trim().isNotEmpty()) {
            holder.urn.text = urn.getURN()
        }
        if (urn.requisionCity.toString().trim().isNotEmpty()) {
            holder.location.text = urn.requisionCity
        }
        if (urn.jobTitle.toString().trim().isNotEmpty()) {
            holder.type.text = data[position].jobTitle
        }
        if (urn.addedOn.toString().trim().isNotEmpty()) {
            holder.addedOn.text = data[position].addedOn
        }
        if (urn.addedBy.toString().trim().isNotEmpty()) {
            holder.addedBy.text = data[position].addedBy
        }

        if (urn.statusName.toString().trim().isNotEmpty()) {

            // A status of "Shortlisted", in any letter case, is shown as
            // Constants.SELECTED_STATUS, and any other status is shown unchanged.
            if(urn.statusName.toString().equals("Shortlisted",true)){
                holder.status.text = Constants.SELECTED_STATUS
            }else{
                holder.status.text = data[position].statusName
            }
        }

    }

    class CandidateDetail(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val urn: TextView = itemView.findViewById(R.id.urn)
        val location: TextView = itemView.findViewById(R.id.location)
        val type: TextView = itemView.findViewById(R.id.type)
        val addedOn: TextView = itemView.findViewById(R.id.addedOn)
        val addedBy: TextView = itemView.findViewById(R.id.addedBy)
        val status: TextView = itemView.findViewById(R.id.tvStatus)


    }

    /**
     * The id is just the position, so it changes whenever rows shift.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * One view type per position means holders are not shared between positions.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }



}
