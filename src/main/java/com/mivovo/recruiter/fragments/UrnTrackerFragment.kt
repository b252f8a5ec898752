/*
 * Shows a list of tracker entries loaded through a presenter, with a filter screen and a refresh
 * broadcast that both start a new load. onCreateView builds the views and presenter, starts an
 * unfiltered "get" request, then registers two local receivers, which onDestroyView unregisters.
 * The presenter answers through the IUrn callbacks: gotUrnList switches between the list and an
 * empty-state text, while the error and connection callbacks close the shared "CP_GetUrns"
 * progress dialog before reacting. Every request opens that same dialog key.
 */
package com.mivovo.recruiter.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.R
import com.mivovo.recruiter.activities.NoConnectionActivity
import com.mivovo.recruiter.activities.UrnFilterActivity
import com.mivovo.recruiter.adapters.UrnTrackerAdapter
import com.mivovo.recruiter.interfaces.IUrn
import com.mivovo.recruiter.pojo.gson.SearchRecruiterURNs.UrnTrackerData
import com.mivovo.recruiter.presenters.UrnPresenter
import com.mivovo.recruiter.utils.CustomProgress
import com.mivovo.recruiter.utils.NetworkUtil
import com.mivovo.recruiter.utils.SharedPreferencesHelper
import com.mivovo.recruiter.utils.UserInterfaceUtils
import java.io.FileNotFoundException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class UrnTrackerFragment : BaseFragment(), IUrn {
    private var adapter: UrnTrackerAdapter? = null

    private lateinit var mProgress: CustomProgress
    private lateinit var urnPresenter: UrnPresenter
    /**
     * Reads the filter values from the broadcast extras and runs a "search" request. overDueDays
     * and clientId are unwrapped with !!, so a broadcast without them throws, and clientId may be
     * any extra type because only its string form is sent.
     */
    private val mFilterReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val urn: String? = intent!!.extras?.getString("URN")
            val overDueDays = intent.extras?.getInt("overDueDays")!!
            val clientId = intent.extras?.get("clientId")!!
            val subLocation:String?=intent.extras?.getString("SubLocation")
            mProgress.showDialog("CP_GetUrns")
            urnPresenter.getUrnTrackerList(SharedPreferencesHelper.getPref(this@UrnTrackerFragment.context, Constants.SP_TOKEN), urn, clientId.toString(), overDueDays, "search", subLocation.toString(), NetworkUtil.isNetworkAvailable(this@UrnTrackerFragment.context!!))
        }
    }

    /**
     * Any refresh broadcast repeats the unfiltered load with no filter values.
     */
    private val mRefreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            callWebservices()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_tab_urn_tracker, container, false)
        // Must run before callWebservices, which uses the lateinit progress and presenter set
        // here.
        initializer(rootView)
        callWebservices()

        // Registered only after initializer, so a broadcast cannot reach the lateinit fields
        // early. Pairing this with onDestroyView ties each registration to one view, so a
        // recreated view does not add a second receiver.
        LocalBroadcastManager.getInstance(activity!!).registerReceiver(mFilterReceiver,
                IntentFilter(Constants.INTENT_FILTER_URN))
        LocalBroadcastManager.getInstance(activity!!).registerReceiver(mRefreshReceiver,
                IntentFilter(Constants.INTENT_REFRESH))

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(mFilterReceiver)
        LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(mRefreshReceiver)
    }

    private fun initializer(v: View) {
        mProgress = UserInterfaceUtils.initProgress(activity!!)
        urnPresenter = UrnPresenter(this@UrnTrackerFragment)
        // Starts empty; gotUrnList fills it through updateAdapter once data arrives.
        adapter = UrnTrackerAdapter(this.activity!!, emptyList())
        val recyclerView = v.findViewById<RecyclerView>(R.id.rvUrnTracker)
        recyclerView.adapter = adapter

        val fabFilter: FloatingActionButton = v.findViewById(R.id.fabUrnFilter)
        fabFilter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(Intent(activity, UrnFilterActivity::class.java))
            }
        })
    }


    private fun callWebservices() {
        mProgress.showDialog("CP_GetUrns")
        // Empty strings, 0 and the "get" mode make this the unfiltered load, unlike the receiver's
        // "search" call. Network availability is read now and passed along with the request.
        urnPresenter.getUrnTrackerList(SharedPreferencesHelper.getPref(context, Constants.SP_TOKEN), "", "", 0, "get", "", NetworkUtil.isNetworkAvailable(context!!))
    }

    private fun dismissAllDialog() {
        mProgress.dismissDialog("CP_GetUrns")
    }

    override fun gotUrnList(data: List<UrnTrackerData>?) {
        // The response can arrive after the fragment is detached or its view destroyed, so the
        // view is touched only while an activity and the view exist.
        if (activity != null) {
            mProgress.dismissDialog("CP_GetUrns")
            // A null or empty list hides the list and shows the tvNoData text instead.
            if (data != null && !data.isEmpty()) {
                view?.findViewById<RecyclerView>(R.id.rvUrnTracker)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tvNoData)?.visibility = View.GONE
                adapter?.updateAdapter(data)
            } else {
                view?.findViewById<RecyclerView>(R.id.rvUrnTracker)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.tvNoData)?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * A non-empty message gets an info dialog, then the throwable goes to handleErrorsService. The
     * generic error toast appears only when that returns false, so both dialog and toast can show
     * for one error.
     */
    override fun onError(throwable: Throwable?, message: String) {
        dismissAllDialog()
        if (message.isNotEmpty() && activity != null) UserInterfaceUtils.showInfoDialog(activity!!, message, "Error")

        if (throwable != null && !handleErrorsService(throwable) && context != null) UserInterfaceUtils.showToast(context!!, resources.getString(R.string.error_msg))
    }

    /**
     * Returns true for every case except a throwable whose message is null or empty. For example,
     * a SocketTimeoutException shows a dialog reading "Request " plus its message and returns
     * true. It still returns true when no activity is attached and nothing is shown.
     */
    private fun handleErrorsService(t: Throwable): Boolean {
        var handled = true
        if (t is UnknownHostException) {
            if (activity != null) startActivity(Intent(activity, NoConnectionActivity::class.java))
        } else if (t is SocketTimeoutException) {
            if (activity != null) UserInterfaceUtils.showInfoDialog(activity!!, "Request " + t.localizedMessage.toString(), "Mivovo Hire")
        } else if (t is ConnectException) {
            if (activity != null) UserInterfaceUtils.showToast(activity!!, getString(R.string.connection_exception))
        } else if (t is FileNotFoundException) {
            if (activity != null) UserInterfaceUtils.showToast(activity!!, "File not found")
        } else if (t.message == null || t.message!!.isEmpty()) {
            handled = false
        } else {
            if (activity != null) UserInterfaceUtils.showToast(activity!!, t.localizedMessage.toString())
        }
        return handled
    }

    /**
     * Closes the dialog, then opens the no-connection screen in place of showing results.
     */
    override fun noInternetConnection() {
        dismissAllDialog()
        startActivity(Intent(activity, NoConnectionActivity::class.java))
    }

    /**
     * Retries with the unfiltered load, so the filters of an earlier search are not reused.
     */
    override fun reloadOnConnectionFailure() {
        dismissAllDialog()
        callWebservices()
    }
}
