/*
 * Filters a list of UrnData by description for a text field's suggestions, and shows each
 * description in an item_each_row view tagged with the item's iD. getItem and getCount read
 * urnList, which ArrayAdapter also holds as its backing list, so the clear and addAll calls in
 * publishResults change what those two methods return. Filtering always searches tempList, a copy
 * taken at construction, so a narrowed list can widen again on the next constraint.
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
import com.mivovo.recruiter.pojo.gson.GetUrnList.UrnData

class UrnListAdapter(context: Context, textViewResourceId: Int, private val urnList: List<UrnData>) :
    ArrayAdapter<UrnData>(context, textViewResourceId, urnList) {
    internal var context: Context=context
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Copy of the starting items; it stays full while urnList is cleared and refilled by
     * publishResults.
     */
    private val tempList: List<UrnData> = ArrayList(urnList)
    private val suggestionUrnList: ArrayList<UrnData> = ArrayList()

    override fun getItem(position: Int): UrnData {
        return urnList[position]
    }

    override fun getCount(): Int {
        return urnList.size
    }

    override fun getFilter(): Filter {
        return urnFilter
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var row = convertView
        if (row == null) {
            row = inflater.inflate(R.layout.item_each_row, parent, false)
        }
        val view = row!!.findViewById(R.id.tvQuery) as TextView
        view.text = urnList[position].description
        view.tag = urnList[position].iD
        return row
    }

    private val urnFilter = object : Filter() {
        // Gives the text placed in the field when a suggestion is picked.
        override fun convertResultToString(resultValue: Any): CharSequence? {
            return (resultValue as UrnData).description
        }

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            return if (constraint != null) {
                suggestionUrnList.clear()
                for (i in 0 until tempList.size) {
                    val data: UrnData = tempList[i]
                    // Case-insensitive substring match: the constraint "dev" keeps a description
                    // such as "Android Developer".
                    if (data.description!!.toLowerCase().contains(constraint.toString().toLowerCase())) suggestionUrnList.add(
                        data
                    )
                }
                val results = FilterResults()
                // Copied so the results do not share the buffer that the next filtering pass
                // clears.
                results.values = ArrayList(suggestionUrnList)
                results.count = suggestionUrnList.size
                results
            } else {
                val results = FilterResults()
                results.values = tempList
                results.count = tempList.size
                results
            }
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            if (constraint == null) {
                this@UrnListAdapter.clear()
                this@UrnListAdapter.addAll(results.values as ArrayList<UrnData>)
                this@UrnListAdapter.notifyDataSetChanged()
            }
            // When no item matches, the list shown before stays as it was.
            if ((results.values as ArrayList<UrnData>).size > 0) {
                this@UrnListAdapter.clear()
                this@UrnListAdapter.addAll(results.values as ArrayList<UrnData>)
                this@UrnListAdapter.notifyDataSetChanged()
            }
        }
    }
}
