/*
 * Backs a spinner of candidate sources and always puts a "Select Source" placeholder with id -1 at
 * position 0, ahead of the real sources. Each row shows only the source's description in
 * custom_spinner_item.
 */
package com.mivovo.recruiter.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.mivovo.recruiter.R
import com.mivovo.recruiter.pojo.gson.GetCandidateSource.SourceData

class CandidateSourceAdapter(context: Context, private var data: List<SourceData>) : BaseAdapter() {
    private val mInflater: LayoutInflater


    /**
     * The list given to the constructor is replaced here, so until updateData is called the
     * spinner holds only the placeholder.
     */
    init {

        mInflater = LayoutInflater.from(context)
        val sources = ArrayList<SourceData>()
        sources.add(SourceData("Select Source", -1))
        this.data = sources

    }

    /**
     * For example, three sources give a count of four, with the first real source at position 1.
     */
    fun updateData(d: List<SourceData>) {

        val sources = ArrayList<SourceData>()
        sources.add(SourceData("Select Source", -1))
        sources.addAll(d)
        data = sources
        notifyDataSetChanged()

    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        var convertView = convertView
        val holder: ItemRowHolder

        // Each inflated row keeps its holder in the view tag, so reused rows skip the view lookup.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.custom_spinner_item, parent, false)
            holder = ItemRowHolder(convertView)
            convertView?.tag = holder
        } else {
            holder = convertView.tag as ItemRowHolder
        }
        holder.tvQuery.text = data[position].description
        return convertView!!
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    override fun getCount(): Int {
        return data.size
    }

    /**
     * Every row reports id 0.
     */
    override fun getItemId(position: Int): Long {

        return 0
    }

    private class ItemRowHolder(row: View?) {
        val tvQuery: TextView


        init {
            tvQuery = row?.findViewById<TextView>(R.id.tvQuery) as TextView
        }
    }

}
