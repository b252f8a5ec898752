/*
 * Lists strings as custom_spinner_item rows, each string written into the row's tvQuery view. A
 * newly inflated row keeps its ItemRowHolder in the view tag, and a recycled row takes its holder
 * back from that tag, so findViewById runs once per row.
 */
package com.mivovo.recruiter.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.mivovo.recruiter.R

class YesNoStatusAdapter(context: Context, private var data: ArrayList<String>) : BaseAdapter() {
    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ItemRowHolder
        val row: View

        if (convertView == null) {
            row = mInflater.inflate(R.layout.custom_spinner_item, parent, false)
            holder = ItemRowHolder(row)
            row?.tag = holder
        } else {
            row = convertView
            holder = convertView.tag as ItemRowHolder
        }
        holder.tvQuery.text = data[position]
        return row
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    override fun getCount(): Int {
        return data.size
    }

    /**
     * Every item reports id 0, whatever its position.
     */
    override fun getItemId(position: Int): Long = 0

    private class ItemRowHolder(row: View?) {
        val tvQuery: TextView = row?.findViewById(R.id.tvQuery) as TextView
    }

}
