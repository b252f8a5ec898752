/*
 * Supplies the rows of a status spinner, always headed by a "Select Status" placeholder with value
 * -1. Each row is a custom_spinner_item view whose holder is kept in the view's tag, so recycled
 * views skip the lookup.
 */
package com.mivovo.recruiter.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.R
import com.mivovo.recruiter.pojo.gson.GetCandidateStatus.StatusData

class AddCandidateStatusAdapter(context: Context, data: List<StatusData>) : BaseAdapter() {


    private var data : List<StatusData> = data
    private val mInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Replaces the constructor list, so until updateData is called the spinner shows only the
     * placeholder.
     */
    init {
        val statusList = ArrayList<StatusData>()
        statusList.add(StatusData("Select Status", -1))
        this.data = statusList
    }


    /**
     * Prepends the placeholder, so real statuses start at position 1: three statuses give a count
     * of 4.
     */
    fun updateData(d: List<StatusData>) {
        val statusList = ArrayList<StatusData>()
        statusList.add(StatusData("Select Status", -1))
        statusList.addAll(d)
        data = statusList

        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view: View? = convertView
        val holder: ItemRowHolder
        if (view == null) {
            view = mInflater.inflate(R.layout.custom_spinner_item, parent, false)
            holder = ItemRowHolder(view)
            view!!.tag = holder
        } else {
            holder = view.tag as ItemRowHolder
        }

        // Shortlisted entries are shown under the "selected" label
        if(data.get(position).description.equals(Constants.SHORTLISTED_STATUS, true))
        {
            // The match ignores case, so any spelling of the shortlisted status gets the
            // Constants.SELECTED_STATUS text instead of its own description.
            holder.tvQuery.text = Constants.SELECTED_STATUS

        }
        else holder.tvQuery.text = data.get(position).description

        return view
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    override fun getCount(): Int {
        return data.size
    }

    /**
     * Every row reports id 0, so a row is told apart only by its position or by getItem.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }


    private class ItemRowHolder(row: View?) {
        val tvQuery: TextView = row?.findViewById(R.id.tvQuery) as TextView
    }
}
