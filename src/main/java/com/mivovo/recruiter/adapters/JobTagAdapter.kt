package com.mivovo.recruiter.adapters

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.ColorUtils
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import com.mivovo.recruiter.R
import com.mivovo.recruiter.pojo.gson.GetJobTags.JobTagData

/**
 * Job tag rows that can be narrowed by a search text and that highlight the selected tags.
 * Positions, in getItem as in the rows, refer to the list as currently filtered.
 */
class JobTagAdapter(private val mContext: Context, private val data: List<JobTagData>) :
        RecyclerView.Adapter<JobTagAdapter.JobTag>(), Filterable {

    private var shown: List<JobTagData> = data
    private var selectedIds: Set<Int> = emptySet()

    /**
     * The tag behind a row as the list is currently shown.
     */
    fun getItem(position: Int): JobTagData {
        return shown[position]
    }

    /**
     * Rows whose tag id is in ids are highlighted. The ids are copied, so later changes to the
     * caller's list show only after the next call.
     */
    fun setSelectedIds(ids: List<Int>) {
        selectedIds = HashSet(ids)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JobTag {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_jobtag_list, parent, false)
        return JobTag(view)
    }

    override fun getItemCount(): Int {
        return shown.size
    }

    override fun onBindViewHolder(holder: JobTag, position: Int) {
        val tag = shown[position]
        holder.title.text = tag.description ?: ""
        val selected = tag.iD != null && selectedIds.contains(tag.iD)
        holder.itemView.isSelected = selected
        holder.itemView.setBackgroundColor(if (selected)
            ColorUtils.setAlphaComponent(ContextCompat.getColor(mContext, R.color.colorPrimary), 0x40)
        else Color.TRANSPARENT)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Keeps the tags whose description contains the text, ignoring case. Empty text shows all.
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val text = constraint?.toString()?.trim() ?: ""
                val matches = if (text.isEmpty()) data
                else data.filter { it.description?.contains(text, ignoreCase = true) == true }
                val results = FilterResults()
                results.values = matches
                results.count = matches.size
                return results
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                shown = (results?.values as? List<JobTagData>) ?: data
                notifyDataSetChanged()
            }
        }
    }

    class JobTag(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
    }
}
