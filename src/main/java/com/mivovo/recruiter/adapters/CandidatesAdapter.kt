/*
 * Shows recruiter candidates as cards in a RecyclerView. Each bind copies the name, tags, created
 * date, job title and URN from a CandidateData into the card's text views. Tapping a card starts
 * CandidateDetailActivity with candidateId and candidateName extras. updateAdapter swaps in a
 * whole new list and redraws every row.
 */
package com.mivovo.recruiter.adapters

import android.content.Context
import android.content.Intent
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.mivovo.recruiter.R
import com.mivovo.recruiter.activities.CandidateDetailActivity
import com.mivovo.recruiter.pojo.gson.GetRecruiterCandidates.CandidateData

class CandidatesAdapter(private val mContext: Context, private var data: List<CandidateData>) : RecyclerView.Adapter<CandidatesAdapter.Candidate>() {

    /**
     * Only the reference is replaced and nothing is diffed, so notifyDataSetChanged rebinds every
     * visible row.
     */
    fun updateAdapter(updatedData: List<CandidateData>) {
        data = updatedData
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Candidate {
        return Candidate(LayoutInflater.from(mContext).inflate(R.layout.item_tab_candidates, parent, false))
    }

    override fun getItemCount(): Int = data.size


    /**
     * Each text field is set only when its value is non-null and non-empty. Otherwise the TextView
     * keeps its earlier text, from the layout or from an earlier bind of the same position, since
     * every position has its own view type.
     */
    override fun onBindViewHolder(holder: Candidate, position: Int) {
        if ((data[position].candidateName) != null) {
            if ((data[position].candidateName)!!.isNotEmpty())
                holder.name.text = data[position].candidateName
        }

        if ((data[position].tags) != null) {
            if ((data[position].tags)!!.isNotEmpty())
                holder.skillSet.text = data[position].tags
        }
        if ((data[position].createdDate) != null) {
            if ((data[position].createdDate)!!.isNotEmpty())
                holder.createdDate.text = data[position].createdDate
        }
        if ((data[position].jobTitle) != null) {
            if ((data[position].jobTitle)!!.isNotEmpty())
                holder.forData.text = data[position].jobTitle
        }

        // The URN and its label are shown or hidden together; a URN of "  " trims to empty and
        // hides both.
        if (data[position].uRN != null && data[position].uRN.toString().trim().isNotEmpty()) {
            holder.urn.visibility = View.VISIBLE
            holder.tvLabelUrn.visibility = View.VISIBLE
            holder.urn.text = data[position].uRN
        } else {
            holder.urn.visibility = View.GONE
            holder.tvLabelUrn.visibility = View.GONE
        }


        // The listener captures the position at bind time. A missing candidateId is sent as "0"
        // and a missing name as "-", so the detail screen always receives both extras.
        holder.cardView.setOnClickListener {
            val id = data[position].candidateId ?: "0"

            val mIntent = Intent(mContext, CandidateDetailActivity::class.java)
            mIntent.putExtra("candidateId", id.toString())
            mIntent.putExtra("candidateName", data[position].candidateName ?: "-")

            mContext.startActivity(mIntent)

        }
    }

    /**
     * The item id equals the position, so ids follow positions and not candidates.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Every position gets its own view type, so RecyclerView never lends one position's holder to
     * another and creates a holder for each position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * The seven views are looked up once per holder rather than on every bind.
     */
    class Candidate(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val urn: TextView = itemView.findViewById(R.id.urn)
        val name: TextView = itemView.findViewById(R.id.name)
        val forData: TextView = itemView.findViewById(R.id.forData)
        val skillSet: TextView = itemView.findViewById(R.id.skillSet)
        val createdDate: TextView = itemView.findViewById(R.id.createdDate)
        val tvLabelUrn: TextView = itemView.findViewById(R.id.tvLabelUrn)
        val cardView: CardView = itemView.findViewById(R.id.cardView)
    }
}
