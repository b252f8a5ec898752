/*
 * Binds interviewer suggestions into an AutoCompleteTextView. Each row comes from item_each_row,
 * with the name as its text and the id as its tag, and the drop-down reuses the same rows. The
 * filter never changes the list; it only reports whether there is anything to show.
 */
package com.mivovo.recruiter.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.TextView

import com.mivovo.recruiter.R
import com.mivovo.recruiter.pojo.gson.GetSearchInterviewerName.InterviewerDetail

/**
 * Interviewer suggestions for an AutoCompleteTextView. The list comes from the server search
 * through setData, so filtering never narrows it. Rows and the chosen text show the interviewer's
 * name. textViewResourceId only reaches the base ArrayAdapter; rows use item_each_row.
 */
class InterviewerDetailsAdapter(context: Context, textViewResourceId: Int, list: List<InterviewerDetail>) :
        AutoSuggestAdapter(context, textViewResourceId) {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    init {
        setData(list)
    }

    /**
     * A recycled convertView keeps its old text and tag, so both are set again for every position;
     * the tag lets a click handler read the interviewer's iD from the view.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = convertView ?: inflater.inflate(R.layout.item_each_row, parent, false)
        val view = row.findViewById<TextView>(R.id.tvQuery)
        val item = getObject(position)
        view.text = item.interviewer ?: ""
        view.tag = item.iD
        return row
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getView(position, convertView, parent)
    }

    private val interviewerFilter = object : Filter() {
        // This is the text the field shows after a pick; any other value gives "".
        override fun convertResultToString(resultValue: Any?): CharSequence {
            return (resultValue as? InterviewerDetail)?.interviewer ?: ""
        }

        // No values are returned, only a count: the current count when there is a constraint, and
        // 0 for a null constraint.
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val results = FilterResults()
            if (constraint != null) results.count = count
            return results
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // A positive count refreshes the rows; zero or null results invalidate the data set.
            if (results != null && results.count > 0) notifyDataSetChanged() else notifyDataSetInvalidated()
        }
    }

    override fun getFilter(): Filter {
        return interviewerFilter
    }
}
