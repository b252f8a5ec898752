/*
 * Shows a plain list of strings in a spinner, using custom_spinner_item rows. A holder stored in
 * each row's tag saves looking up tvQuery again when a view is recycled.
 */
package com.mivovo.recruiter.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.mivovo.recruiter.R

class DomainAdapter(context: Context, private var data: List<String>) : BaseAdapter() {
    private val mInflater: LayoutInflater = LayoutInflater.from(context)


    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ItemRowHolder
        val view: View

        if (convertView == null) {
            view = mInflater.inflate(R.layout.custom_spinner_item, parent, false)
            holder = ItemRowHolder(view)
            // The holder rides on the view's tag, so a recycled convertView gets its TextView back
            // without another findViewById.
            view?.tag = holder
        } else {
            view = convertView
            holder = view.tag as ItemRowHolder
        }

        holder.tvQuery.text = data[position]

        return view

    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    override fun getCount(): Int {
        return data.size
    }

    /**
     * Every item reports id 0, so ids cannot tell items apart.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    private class ItemRowHolder(row: View?) {

        /**
         * The cast throws if the row has no tvQuery view or the row is null.
         */
        val tvQuery: TextView = row?.findViewById<View>(R.id.tvQuery) as TextView
    }

}
