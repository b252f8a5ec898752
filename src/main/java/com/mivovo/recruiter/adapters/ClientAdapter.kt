/*
 * Feeds a client dropdown from a list of ClinetData, shaped like the status adapter in this
 * package but without any text substitution. The Filter lowercases the typed text and each
 * description in tempList, a copy taken at construction, and keeps items whose description
 * contains it. publishResults then rewrites the ArrayAdapter contents with clear and addAll.
 * getView writes the description into item_each_row and tags the row with the client iD. getItem,
 * getCount and getView read clientList, the constructor's list.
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
import com.mivovo.recruiter.pojo.gson.GetClient.ClinetData

class ClientAdapter(context: Context, textViewResourceId: Int, clientList: List<ClinetData>) :
        ArrayAdapter<ClinetData>(context, textViewResourceId, clientList) {
    internal var context: Context = context
    private val clientList:List<ClinetData>
    private val inflater: LayoutInflater
    /**
     * tempList is a one-time copy, so searches always scan every client first given, whatever the
     * filter later does to the adapter contents.
     */
    private val tempList: MutableList<ClinetData> = ArrayList(clientList)  //list used to clone our data from actual list
    /**
     * Emptied at the start of each non-null search; results go out as a fresh copy so a later pass
     * cannot change an earlier result.
     */
    private val suggestionClientList: ArrayList<ClinetData> = ArrayList<ClinetData>()

    private val clientFilter = object : Filter() {
        // When a suggestion is picked, the filter reports its description as its text; a null
        // description yields null.
        override fun convertResultToString(resultValue: Any): CharSequence? {
            val client = resultValue as ClinetData
            return client.description

        }

        // For example, "ac" matches "Acme" and "Trac" because both sides are lowercased. An empty
        // constraint keeps every client, a null constraint returns tempList as is, and a null
        // description throws at the !! operator.
        override fun performFiltering(constraint: CharSequence?): Filter.FilterResults {

            if (constraint != null) {


                suggestionClientList.clear()//Clear so only searched items are added
                val cnt = tempList.size
                for (counter in 0 until cnt)
                    if (tempList[counter].description!!.toLowerCase().contains(constraint.toString().toLowerCase()))
                        suggestionClientList.add(tempList[counter])

                val filteredList = Filter.FilterResults()
                filteredList.values = ArrayList(suggestionClientList)
                filteredList.count = suggestionClientList.size
                return filteredList
            } else {
                val fr = Filter.FilterResults()
                fr.values = tempList
                fr.count = tempList.size
                return fr
            }


        }

        // A query that matches nothing leaves the current contents in place, so the last non-empty
        // suggestions stay visible.
        override fun publishResults(constraint: CharSequence?, results: Filter.FilterResults) {

            if (constraint == null) {
                clear()
                val filtered = results.values as ArrayList<ClinetData>
                addAll(filtered)
                notifyDataSetChanged()
            }

            val filtered = results.values as ArrayList<ClinetData>
            if (filtered.size > 0) {
                clear()
                addAll(filtered)
                notifyDataSetChanged()
            }

        }
    }

    /**
     * Positions index clientList, so they refer to the constructor's list, not the filtered
     * contents.
     */
    override fun getItem(position: Int): ClinetData {
        return clientList[position]
    }


    override fun getCount(): Int {
        return clientList.size
    }

    override fun getFilter(): Filter {
        return clientFilter
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var row = convertView
        if (row == null) {
            row = inflater.inflate(R.layout.item_each_row, parent, false)
        }
        // The iD tag lets code that holds only the row view find the chosen client.
        val tvQuery: TextView = row!!.findViewById(R.id.tvQuery)
        tvQuery.text = clientList[position].description
        tvQuery.tag = clientList[position].iD
        return row
    }


    /**
     * The inflater comes from the context's layout-inflater system service; tempList was already
     * filled from the same list by its initializer.
     */
    init {
        this.clientList = clientList
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

}
