/*
 * Shows lined-up tracker entries as cards with urn, name, the _for value, tags, created date and
 * status, each taken straight from a LinedUpData. updateAdapter swaps the whole list and redraws
 * every card. Tapping a card starts LinedUpDetailActivity with no extras, so that screen receives
 * nothing about which entry was tapped.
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

import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.R
import com.mivovo.recruiter.activities.LinedUpDetailActivity
import com.mivovo.recruiter.pojo.LinedUpData

class LinedUpTrackerAdapter(private val mContext: Context, private var data: List<LinedUpData>) : RecyclerView.Adapter<LinedUpTrackerAdapter.LinedUpTracker>() {

    fun updateAdapter(updatedData: List<LinedUpData>) {
        this.data = updatedData
        this.notifyDataSetChanged()
    }

     override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LinedUpTracker {

        val view = LayoutInflater.from(mContext).inflate(R.layout.item_tab_lined_up_tracker, parent, false)
        return LinedUpTracker(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: LinedUpTracker, position: Int) {
        holder.urn.text = data[position]._urn
        holder.name.text = data[position]._name
        holder.forData.text = data[position]._for
        holder.tags.text = data[position]._tags
        holder.createdDate.text = data[position]._createdDate

        // This match ignores case, so any casing of the shortlisted status displays the selected
        // label. A null status fails the check and is set as it is.
        if(data[position]._status.equals(Constants.SHORTLISTED_STATUS,true)){
            holder.status.setText(Constants.SELECTED_STATUS)
        }else{
        holder.status.text = data[position]._status
        }
        holder.cardView.setOnClickListener { mContext.startActivity(Intent(mContext,LinedUpDetailActivity::class.java)) }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // The position doubles as the view type, so holders are never shared between positions.
        return position
    }


    class LinedUpTracker(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val urn: TextView = itemView.findViewById(R.id.urn)
        val name: TextView = itemView.findViewById(R.id.name)
        val forData: TextView = itemView.findViewById(R.id.forData)
        val tags: TextView = itemView.findViewById(R.id.tags)
        val createdDate: TextView = itemView.findViewById(R.id.createdDate)
        val status: TextView = itemView.findViewById(R.id.status)
        val cardView: CardView = itemView.findViewById(R.id.cardView)
    }
}
