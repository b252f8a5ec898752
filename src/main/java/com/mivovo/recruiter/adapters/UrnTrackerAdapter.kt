/*
 * Shows each UrnTrackerData as a card in a RecyclerView, with URN, city, job title, client, days
 * left, status and selected-of-total counts. updateAdapter swaps in a new list and redraws every
 * card. The days-left area gets a separate color when the item is overdue or completed. A tap on
 * the card opens UrnDetailActivity with the item's URN when the network is available, and
 * otherwise shows a no-connection toast.
 */
package com.mivovo.recruiter.adapters

import android.content.Context
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.R
import com.mivovo.recruiter.activities.UrnDetailActivity
import com.mivovo.recruiter.pojo.gson.SearchRecruiterURNs.UrnTrackerData
import com.mivovo.recruiter.utils.NetworkUtil
import com.mivovo.recruiter.utils.UserInterfaceUtils

/**
 * Fills a card per URN. A field is written only when present and non-empty; otherwise the view
 * is cleared to its layout's blank text, so a rebound holder shows nothing of its earlier item.
 */
class UrnTrackerAdapter(
    private val mContext: Context,
    private var data: List<UrnTrackerData>
) : RecyclerView.Adapter<UrnTrackerAdapter.UrnTracker>() {

    /**
     * Keeps the given list itself, not a copy, and rebinds every visible card because no finer
     * change is reported.
     */
    fun updateAdapter(updatedData: List<UrnTrackerData>) {
        this.data = updatedData
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UrnTracker {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.item_tab_urn_tracker, parent, false)
        return UrnTracker(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: UrnTracker, position: Int) {
        if (data[position].uRN != null && data[position].uRN!!.isNotEmpty()) {
            holder.urn.text = data[position].uRN
        } else holder.urn.text = ""
        if (data[position].city != null && data[position].city!!.isNotEmpty()) {
            holder.location.text = data[position].city ?: "-"
        } else holder.location.text = ""
        if (data[position].jobTitle != null && data[position].jobTitle!!.isNotEmpty()) {
            holder.type.text = data[position].jobTitle ?: "-"
        } else holder.type.text = ""
        // For a non-null value this check always passes; daysLeft 5 gives "5 Days".
        if (data[position].daysLeft != null && data[position].daysLeft.toString().isNotEmpty()) {
            val days = "${data[position].daysLeft ?: "0"} Days"
            holder.daysLeft.text = days
        } else holder.daysLeft.text = ""
        if (data[position].uRNStatus != null && data[position].uRNStatus!!.isNotEmpty()) {
            holder.status.text = data[position].uRNStatus ?: "-"
        } else holder.status.text = ""
        // A selectedCount of 3 with a noOfPosition of 10 shows "3" and "of 10" side by side.
        if (data[position].selectedCount != null && data[position].selectedCount.toString().isNotEmpty()) {
            holder.count.text = data[position].selectedCount.toString()
        } else holder.count.text = ""
        if (data[position].noOfPosition != null && data[position].noOfPosition.toString().isNotEmpty()) {
            val totalCount = "of ${data[position].noOfPosition}"
            holder.totalCount.text = totalCount
        } else holder.totalCount.text = ""
        if (data[position].clientName != null && data[position].clientName!!.isNotEmpty()) {
            holder.clientName.text = data[position].clientName ?: "-"
        } else holder.clientName.text = ""

        //Over Due Days Color. Other rows keep the layout's plain background.
        holder.statusHolder.background = ContextCompat.getDrawable(mContext, R.drawable.days_left)
        // The background is reset before these checks, so a rebound card starts plain. The
        // completed check sits inside the isOverdue null check, so it is skipped when isOverdue is
        // null. When both flags are 1, the completed text and background are written last and win.
        if (data[position].isOverdue != null) {
            if (data[position].isOverdue != null && data[position].isOverdue == 1) {
                // Overwrites the days text set earlier; daysLeft 0 and overDueDays 4 give "0 Days
                // " followed by " (Overdue by : 4 Days)" in its own font color.
                val days = "${data[position].daysLeft} Days "
                val overDueDays = "<font color='#ff5252'> (Overdue by : ${data[position].overDueDays} Days)</font>"
                holder.daysLeft.text = Html.fromHtml(days + overDueDays)
                // The background comes from Constants.setLayoutBackground, given the overdue color
                // and the days_left drawable.
                holder.statusHolder.background =
                    Constants.setLayoutBackground(
                        mContext,
                        ContextCompat.getColor(mContext, R.color.overdue_color),
                        R.drawable.days_left
                    )
            }

            if (data[position].isCompleted != null && data[position].isCompleted == 1) {
                holder.daysLeft.text = Html.fromHtml("<font color='#4abe01'>Completed</font>")
                holder.statusHolder.background =
                    Constants.setLayoutBackground(
                        mContext,
                        ContextCompat.getColor(mContext, R.color.completed_color),
                        R.drawable.days_left
                    )
            }
        }

        // data[position] is read at click time, so the URN sent comes from whatever list the
        // adapter holds then, not from a copy made at bind.
        holder.cardView.setOnClickListener {
            if (NetworkUtil.isNetworkAvailable(mContext)) {
                val intent = Intent(mContext, UrnDetailActivity::class.java)
                intent.putExtra("urn", data[position].uRN)
                mContext.startActivity(intent)
            } else {
                UserInterfaceUtils.showToast(mContext, mContext.getString(R.string.no_connection))
            }
        }
    }

    /**
     * Uses the position as the id, so ids follow the position rather than the item.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Each position is its own view type, so a holder is only reused for the same position,
        // where onBindViewHolder resets what an earlier item there had set.
        return position
    }

    /**
     * Looks each view up once when the holder is created, so binds only set text and backgrounds.
     */
    class UrnTracker(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val urn: TextView = itemView.findViewById(R.id.urn)
        val location: TextView = itemView.findViewById(R.id.location)
        val type: TextView = itemView.findViewById(R.id.type)
        val daysLeft: TextView = itemView.findViewById(R.id.daysLeft)
        val status: TextView = itemView.findViewById(R.id.status)
        val count: TextView = itemView.findViewById(R.id.count)
        val cardView: CardView = itemView.findViewById(R.id.cardView)
        val totalCount: TextView = itemView.findViewById(R.id.tvTotalCount)
        val clientName: TextView = itemView.findViewById(R.id.client)
        val statusHolder: ConstraintLayout = itemView.findViewById(R.id.statusHolder)
    }

}
