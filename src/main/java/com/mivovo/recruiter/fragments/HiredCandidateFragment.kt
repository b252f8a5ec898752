/*
 * Shows the hired candidates from SingleUrnData in a RecyclerView, with a no-data message as the
 * alternative. onCreateView attaches an adapter over an empty list. The IHiredCandidate callback
 * onHiredDataReceived later attaches a fresh adapter and fills it, so each call replaces the
 * earlier candidates instead of adding to them. The callback reads the view and context with
 * non-null assertions, so it must run only while the view exists.
 */
package com.mivovo.recruiter.fragments

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.mivovo.recruiter.R
import com.mivovo.recruiter.adapters.HiredCandidateAdapter
import com.mivovo.recruiter.pojo.gson.GetSignleUrn.HiredCandidate
import com.mivovo.recruiter.pojo.gson.GetSignleUrn.SingleUrnData

import java.util.ArrayList

/**
 * Fragment to display hired candidates
 */
class HiredCandidateFragment : BaseFragment(), IHiredCandidate {
    
    /**
     * This is null until onCreateView runs, and each onHiredDataReceived call replaces it.
     */
    private var adapter: HiredCandidateAdapter? = null
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_hired_candidates, container, false)
        
        // Initialize adapter
        adapter = HiredCandidateAdapter(getContext()!!, ArrayList<HiredCandidate>())
        
        // Set up RecyclerView
        val rvHired = view.findViewById<RecyclerView>(R.id.rvHired)
        rvHired.adapter = adapter
        
        return view
    }
    
    // Implementation of IHiredCandidate interface
    override fun onHiredDataReceived(data: SingleUrnData?) {
        // Reset adapter to clear any previous data
        HiredCandidateAdapter(getContext()!!, ArrayList<HiredCandidate>()).also { adapter = it }
        
        // Update RecyclerView with new adapter
        val rvHired = view!!.findViewById<RecyclerView>(R.id.rvHired)
        // Attaching the new empty adapter drops the rows shown before, even when data turns out to
        // be null.
        rvHired.adapter = adapter
        
        // When data is null, neither the message nor the list changes visibility, so whichever was
        // visible stays visible, now with an empty list.
        if (data != null) {
            if (data.hiredCandidates != null && !data.hiredCandidates.isNullOrEmpty()) {
                adapter?.updateAdapter(data.hiredCandidates)
                view?.findViewById<TextView>(R.id.tvNoData)?.visibility = View.GONE
                view?.findViewById<RecyclerView>(R.id.rvHired)?.visibility = View.VISIBLE
            } else {
                view?.findViewById<TextView>(R.id.tvNoData)?.visibility = View.VISIBLE
                view?.findViewById<RecyclerView>(R.id.rvHired)?.visibility = View.GONE
            }
        }
    }
    
    /**
     * This is left empty, so a connection failure triggers no reload here.
     */
    override fun reloadOnConnectionFailure() {}
}
