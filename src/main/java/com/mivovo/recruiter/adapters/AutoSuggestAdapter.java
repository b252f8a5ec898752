/*
 * Backs an autocomplete dropdown of interviewer details from its own list rather than the
 * ArrayAdapter's built-in storage. Callers replace the list with setData, and the count and item
 * lookups read that list. The filter hands the whole list back unchanged for any non-null text, so
 * whatever setData last stored is what gets shown.
 */
package com.mivovo.recruiter.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.mivovo.recruiter.pojo.gson.GetSearchInterviewerName.InterviewerDetail;

import java.util.ArrayList;
import java.util.List;

public class AutoSuggestAdapter extends ArrayAdapter<InterviewerDetail> implements Filterable {

    private List<InterviewerDetail> mlistData = new ArrayList<>();

    public AutoSuggestAdapter(@NonNull Context context, int resource) {
        super(context,resource);
    }

    /**
     * Clears and then copies, so later changes to the caller's list don't appear here. It sends no
     * change notification itself; in this class that happens only when the filter publishes. A
     * null list throws NullPointerException after the old items are already cleared.
     */
    public void setData(List<InterviewerDetail> list) {
        mlistData.clear();
        mlistData.addAll(list);
    }

    @Override
    public int getCount() {
        return mlistData.size();
    }

    @Nullable
    @Override
    public InterviewerDetail getItem(int position) {
        // Out-of-range positions throw IndexOutOfBoundsException; getObject below does the same
        // lookup.
        return mlistData.get(position);
    }

    public InterviewerDetail getObject(int position) {
     return mlistData.get(position);
    }

    @NonNull
    @Override
    public Filter getFilter() {
        Filter dataFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                 // A null constraint leaves count at 0, which makes publishResults invalidate the
                 // list instead of refreshing it.
                 if (charSequence != null ) {
                     filterResults.values = mlistData;
                     filterResults.count = mlistData.size();
                 }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // An empty list or a null constraint both give count 0 and invalidate; otherwise
                // observers redraw from mlistData.
                if (filterResults != null && filterResults.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return dataFilter;
    }

}
