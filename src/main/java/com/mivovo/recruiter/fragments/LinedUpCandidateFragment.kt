/*
 * Lists the lined-up candidates for a requisition in a RecyclerView. The data comes in through
 * onLinedDataReceived; the fragment does not load anything itself. The adapter starts empty, with
 * blank URN, location and job type. When data arrives, the adapter is refilled together with the
 * details of the first requisition. The layout switches between the list and a no-data label
 * depending on whether any candidates came back.
 */
package com.mivovo.recruiter.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.mivovo.recruiter.R
import com.mivovo.recruiter.adapters.LinedUpCandidateAdapter
import com.mivovo.recruiter.pojo.gson.GetSignleUrn.LinedUpCandidate
import com.mivovo.recruiter.pojo.gson.GetSignleUrn.SingleUrnData

import kotlinx.android.synthetic.main.fragment_lined_up_candidates.view.*

class LinedUpCandidateFragment : Fragment(), ILinedCandidate {

    private var adapter: LinedUpCandidateAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_lined_up_candidates, container, false)
        // The adapter only exists once the view has been created; data delivered earlier finds a
        // null adapter and a null view, so it is dropped.
        adapter = LinedUpCandidateAdapter(context!!, ArrayList<LinedUpCandidate>(), "", "", "")
        view.rvLinedUp.adapter = adapter
        return view
    }


    override fun onLinedDataReceived(data: SingleUrnData?) {
        // When the data is null or the fragment is detached, the call is ignored and the screen
        // keeps its previous state.
        if (activity != null && data != null) {
            if (data.linedUpCandidates != null && data.linedUpCandidates.isNotEmpty()) {
                var urn = "-"
                var location = "-"
                var jobType = "-"
                // Only the first requisition entry is used; if it has location null, that field is
                // shown as "-".
                if (data.requisitionDetails != null && data.requisitionDetails.isNotEmpty()) {
                    urn = data.requisitionDetails[0].uRN ?: "-"
                    location = data.requisitionDetails[0].location ?: "-"
                    jobType = data.requisitionDetails[0].jobType ?: "-"
                }
                adapter?.updateAdapter(data.linedUpCandidates, urn, location, jobType)
                view?.findViewById<TextView>(R.id.tvNoData)?.visibility = View.GONE
                view?.findViewById<RecyclerView>(R.id.rvLinedUp)?.visibility = View.VISIBLE
            } else {
                // A null or empty candidate list hides the list without clearing the adapter, so
                // any old rows remain in it.
                view?.findViewById<TextView>(R.id.tvNoData)?.visibility = View.VISIBLE
                view?.findViewById<RecyclerView>(R.id.rvLinedUp)?.visibility = View.GONE
            }
        }
    }
}
