/*
 * Supplies source suggestions to an auto-complete field, showing each SourceData's description and
 * keeping its id as the row's tag. Filtering searches tempList, a copy of the starting list.
 * ArrayAdapter keeps the list it was handed, so clear() and addAll() in publishResults rewrite
 * sourceList itself. getItem, getCount and getView then read that rewritten list. Typing narrows
 * the rows to descriptions that contain the typed text, ignoring case.
 */
package com.mivovo.recruiter.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView

import com.mivovo.recruiter.R
import com.mivovo.recruiter.pojo.gson.GetCandidateSource.SourceData

class SourceAdapter(context: Context, textViewResourceId: Int, private val sourceList: List<SourceData>) : ArrayAdapter<SourceData>(context, textViewResourceId, sourceList) {

    internal var context: Context
    private val inflater: LayoutInflater
    private val tempList: List<SourceData>
    private val suggestionSourceList: ArrayList<SourceData>

    init {
        this.context = context
        this.inflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The copy is taken before any filtering, so later passes still search every source even
        // after the shown list has been narrowed.
        this.tempList = ArrayList(sourceList)
        this.suggestionSourceList = ArrayList()

    }

    override fun getItem(position: Int): SourceData {
        return sourceList[position]
    }

    override fun getCount(): Int {
        return sourceList.size
    }

    override fun getFilter(): Filter {
        return sourceFilter
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_each_row, parent, false)
        }

        // The row carries the source id as its tag next to the visible description.
        val txtView = convertView!!.findViewById<TextView>(R.id.tvQuery)
        txtView.text = sourceList[position].description
        txtView.tag = sourceList[position].iD
        return convertView
    }

    private val sourceFilter = object : Filter() {
        // Picking a suggestion puts its description, not its id, into the text field.
        override fun convertResultToString(resultValue: Any): CharSequence? {
            return (resultValue as SourceData).description
        }

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            if (constraint != null) {
                // The same suggestion list is reused on every pass; the results carry a copy of it,
                // so a later pass does not change results still being published.
                suggestionSourceList.clear()
                var i=0
                while(i<tempList.size){
                    val data=tempList[i]
                    // The match is a lowercase substring test: typing "ref" keeps a description
                    // such as "Referral". A null description makes the !! throw.
                    if (data.description!!
                            .toLowerCase()
                            .contains(constraint.toString().toLowerCase())) {
                        suggestionSourceList.add(data)
                    }
                    i += 1
                }
                val filterResults = FilterResults()
                filterResults.values = ArrayList(suggestionSourceList)
                filterResults.count = suggestionSourceList.size
                return filterResults
            } else {
                val filterResults = FilterResults()
                filterResults.values = tempList
                filterResults.count = tempList.size
                return filterResults
            }
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // no constraint: showing the full list again
            if (constraint == null) {
                clear()
                addAll(results.values as ArrayList<SourceData>)
                notifyDataSetChanged()
            }
            // we are adding datas here
            val list = results.values as ArrayList<SourceData>
            // An empty match leaves the previously shown rows in place instead of showing an empty
            // list.
            if (list.size > 0) {
                clear()
                addAll(list)

                // refreshing list
                notifyDataSetChanged()
            }
        }
    }
}
