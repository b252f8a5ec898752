/*
 * Feeds a dropdown of candidate statuses from a list of StatusData. A Filter matches typed text
 * against each description in tempList, a copy taken at construction. The filter then replaces the
 * ArrayAdapter's contents through clear and addAll. getView renders a description into
 * item_each_row, shows Constants.SELECTED_STATUS wherever the description equals
 * Constants.SHORTLISTED_STATUS, and tags the row with the status iD. getItem, getCount and getView
 * all read statusList, the list given to the constructor, and not the contents the filter
 * rewrites.
 */
package com.mivovo.recruiter.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView

import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.R
import com.mivovo.recruiter.pojo.gson.GetCandidateStatus.StatusData

class CandidateStatusAdapter(context: Context, textViewResourceId: Int, statusList: List<StatusData>) :
        ArrayAdapter<StatusData>(context, textViewResourceId, statusList) {
    internal var context: Context = context
    private val statusList: List<StatusData>
    private val inflater: LayoutInflater
    /**
     * tempList is copied once, before the init block runs, so each search scans the full starting
     * set whatever clear and addAll later do to the adapter contents.
     */
    private val tempList: MutableList<StatusData> = ArrayList(statusList)  //list used to clone our data from actual list
    /**
     * A scratch list that is emptied at the start of each non-null search; results are published
     * as a fresh copy of it.
     */
    private val suggestionStatusList: ArrayList<StatusData> = ArrayList<StatusData>()

    private val candidateStatusFilter = object : Filter() {
        // The text the filter reports for a picked suggestion is its description, so the field
        // shows the raw description even when the row displayed SELECTED_STATUS.
        override fun convertResultToString(resultValue: Any): CharSequence? {
            val status = resultValue as StatusData
            return status.description

        }

        // Matching lowercases both sides before contains, so "short" finds "Shortlisted", and an
        // empty constraint matches every item. A null constraint returns tempList itself, and a
        // null description throws at the !! operator.
        override fun performFiltering(constraint: CharSequence?): Filter.FilterResults {

            if (constraint != null) {


                suggestionStatusList.clear()//Clear so only searched items are added
                val cnt = tempList.size
                for (counter in 0 until cnt)
                    if (tempList[counter].description!!.toLowerCase().contains(constraint.toString().toLowerCase()))
                        suggestionStatusList.add(tempList[counter])

                val filteredList = Filter.FilterResults()
                filteredList.values = ArrayList(suggestionStatusList)
                filteredList.count = suggestionStatusList.size
                return filteredList
            } else {
                val fr = Filter.FilterResults()
                fr.values = tempList
                fr.count = tempList.size
                return fr
            }


        }

        // A non-null query with zero matches leaves the adapter contents as they were, so the
        // earlier suggestions stay on screen. A null constraint refills the contents from
        // tempList.
        override fun publishResults(constraint: CharSequence?, results: Filter.FilterResults) {

            if (constraint == null) {
                clear()
                val filtered = results.values as ArrayList<StatusData>
                addAll(filtered)
                notifyDataSetChanged()
            }

            val filtered = results.values as ArrayList<StatusData>
            if (filtered.size > 0) {
                clear()
                addAll(filtered)
                notifyDataSetChanged()
            }

        }
    }

    /**
     * Positions index statusList, the constructor's list, not the filtered contents.
     */
    override fun getItem(position: Int): StatusData {
        return statusList[position]
    }


    override fun getCount(): Int {
        return statusList.size
    }

    override fun getFilter(): Filter {
        return candidateStatusFilter
    }


    /**
     * A recycled convertView is reused; a new row is inflated only when none is given.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var row = convertView
        if (row == null) {
            row = inflater.inflate(R.layout.item_each_row, parent, false)
        }
        val tvQuery: TextView = row!!.findViewById(R.id.tvQuery)
        // The comparison ignores case, so "shortlisted" or "SHORTLISTED" both display
        // SELECTED_STATUS; a null description does not match and falls through to the else branch.
        if ((statusList[position].description).equals(Constants.SHORTLISTED_STATUS, ignoreCase = true)) {
            tvQuery.text = Constants.SELECTED_STATUS
        } else {

            tvQuery.text = statusList[position].description
        }
        // The tag holds the status iD, so code that holds only the row view can recover which
        // status it shows.
        tvQuery.tag = statusList[position].iD
        return row
    }


    /**
     * Kotlin runs initializers in declaration order, so tempList is already copied from the same
     * list when this block assigns statusList.
     */
    init {
        this.statusList = statusList
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

}
