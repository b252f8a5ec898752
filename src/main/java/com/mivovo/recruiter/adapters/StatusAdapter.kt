/*
 * Lists candidate status descriptions as RecyclerView rows, with the shortlisted status shown
 * under the selected label. updateAdapter replaces the list and redraws all rows. getItem gives
 * callers the StatusData behind a position.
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
import com.mivovo.recruiter.pojo.gson.GetCandidateStatus.StatusData

class StatusAdapter(private val mContext: Context, private var data: List<StatusData>) : RecyclerView.Adapter<StatusAdapter.Status>() {

    fun updateAdapter(updatedData: List<StatusData>) {
        this.data = updatedData
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Status {

        val view = LayoutInflater.from(mContext).inflate(R.layout.item_jobtag_list, parent, false)
        return Status(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: Status, position: Int) {

        // A blank description clears the title, so a reused row shows no earlier status.
        if (data[position].description.toString().trim().length > 0) {
            // Case is ignored here. Because description goes through toString(), a null
            // description becomes the text "null" and is shown instead of cleared.
            if(data[position].description.toString().equals(Constants.SHORTLISTED_STATUS,true)){
                holder.title.setText(Constants.SELECTED_STATUS)
            }else{
            holder.title.setText(data[position].description)
            }
        } else holder.title.text = ""
    }

    fun getItem(position: Int): StatusData {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Each position is its own view type, so a holder is only reused for the same row.
        return position
    }

    class Status(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.title)


    }
}
