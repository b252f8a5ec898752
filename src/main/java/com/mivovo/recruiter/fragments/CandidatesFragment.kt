/*
 * Shows the recruiter's candidates in a RecyclerView and lets the user open the filter and
 * add-candidate screens from a floating menu. Loads go through CandidatePresenter, which answers
 * through gotCandidateList, onError or noInternetConnection; each load shows the progress dialog
 * tagged CP_GetCandidate and each of these callbacks dismisses it. Two local broadcasts start
 * reloads, one carrying filter extras and one a plain refresh. Both receivers are registered in
 * onCreateView after initializer and unregistered in onDestroyView, because they rely on the
 * lateinit progress dialog and presenter.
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
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.R
import com.mivovo.recruiter.activities.AddCandidateActivity
import com.mivovo.recruiter.activities.CandidateFilterActivity
import com.mivovo.recruiter.activities.MainActivity
import com.mivovo.recruiter.activities.NoConnectionActivity
import com.mivovo.recruiter.adapters.CandidatesAdapter
import com.mivovo.recruiter.interfaces.ICandidates
import com.mivovo.recruiter.pojo.gson.GetRecruiterCandidates.CandidateData
import com.mivovo.recruiter.presenters.CandidatePresenter
import com.mivovo.recruiter.utils.CustomProgress
import com.mivovo.recruiter.utils.NetworkUtil
import com.mivovo.recruiter.utils.SharedPreferencesHelper
import com.mivovo.recruiter.utils.UserInterfaceUtils
import java.io.FileNotFoundException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class CandidatesFragment : BaseFragment(), ICandidates, IUpdateUI {
    /**
     * Set by the menu button and setFabExpanded, and cleared by closeSubMenusFab.
     */
    private var fabExpanded: Boolean = false
    private lateinit var rotateForward: Animation
    private lateinit var rotateBackward: Animation
    private lateinit var mProgress: CustomProgress
    private lateinit var presenter: CandidatePresenter
    /**
     * Null until initializer runs, so gotCandidateList checks it before passing on new data.
     */
    private var adapter: CandidatesAdapter? = null

    /**
     * Reloads the list without filters whenever an INTENT_REFRESH broadcast arrives.
     */
    private val mRefreshReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            callWebservices()
        }
    }

    private val mFilterReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Any missing extra falls back to a single space, the same value callWebservices
            // passes for an unfiltered load, so a broadcast with no extras sends the same
            // arguments as a plain refresh.
            val urn = intent?.extras?.getString("URN") ?: " "
            val candidateName = intent?.extras?.getString("candidateName") ?: " "
            val tags = intent?.extras?.getString("tags") ?: " "
            val city = intent?.extras?.getString("city") ?: " "

            mProgress.showDialog("CP_GetCandidate")
            // The presenter takes city before tags, although the extras are read with tags first;
            // network availability is checked at the moment of the call.
            presenter.getCandidatesList(SharedPreferencesHelper.getPref(
                    this@CandidatesFragment.context,
                    Constants.SP_TOKEN), urn, candidateName, city, tags,
                    NetworkUtil
                            .isNetworkAvailable(
                                    this@CandidatesFragment.context!!))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_tab_candidates, container, false)
        // initializer has to run before callWebservices, which uses mProgress and presenter.
        initializer(view)
        callWebservices()
        // The receivers live as long as the view does, matching the unregistration in
        // onDestroyView.
        LocalBroadcastManager.getInstance(activity!!).registerReceiver(mFilterReceiver, IntentFilter(Constants.INTENT_FILTER_CANDIDATES))
        LocalBroadcastManager.getInstance(activity!!).registerReceiver(mRefreshReceiver, IntentFilter(Constants.INTENT_REFRESH))
        return view
    }

    private fun initializer(v: View) {
        mProgress = UserInterfaceUtils.initProgress(activity!!)
        presenter = CandidatePresenter(this)
        rotateForward = AnimationUtils.loadAnimation(activity!!, R.anim.rotate_forward)
        rotateBackward = AnimationUtils.loadAnimation(activity!!, R.anim.rotate_backward)
        // Starts with an empty list so the RecyclerView has an adapter before the first response
        // arrives.
        adapter = CandidatesAdapter(activity!!, listOf())
        v.findViewById<RecyclerView>(R.id.rvCandidates).adapter = adapter
        (v.findViewById(R.id.layoutFabCandidateFilter) as LinearLayout).visibility = View.GONE
        (v.findViewById(R.id.layoutFabCandidate) as LinearLayout).visibility = View.GONE

        // Both sub-buttons call MainActivity.onBlur(false) before opening their screen; the casts
        // require this fragment to sit inside a HomeFragment hosted by MainActivity.
        v.findViewById<FloatingActionButton>(R.id.fabCandidateFilter).setOnClickListener {
            ((parentFragment as HomeFragment?)!!.activity as MainActivity).onBlur(false)
            startActivity(Intent(activity, CandidateFilterActivity::class.java))
        }

        v.findViewById<FloatingActionButton>(R.id.fabCandidate).setOnClickListener {
            ((parentFragment as HomeFragment?)!!.activity as MainActivity).onBlur(false)
            startActivity(Intent(activity, AddCandidateActivity::class.java).putExtra("isWithUrnCandidate", true))
        }

        // Opening the menu sets fabExpanded and asks MainActivity to blur; this handler does not
        // change the visibility of the sub-menu layouts.
        v.findViewById<FloatingActionButton>(R.id.fabMenu).setOnClickListener {
            v.findViewById<FloatingActionButton>(R.id.fabMenu).startAnimation(rotateForward)
            fabExpanded = true
            ((parentFragment as HomeFragment?)!!.activity as MainActivity).onBlur(true)
            v.findViewById<FloatingActionButton>(R.id.fabMenu).startAnimation(rotateBackward)
        }
        // Leaves both sub-menu layouts invisible and the menu flag false when the view is first
        // built.
        closeSubMenusFab(v)
    }

    /**
     * Uses activity!!, so the fragment must still be attached when its view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(mFilterReceiver)
        LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(mRefreshReceiver)
    }

    /**
     * Called through IUpdateUI so the menu flag can be set from outside the fragment.
     */
    override fun setFabExpanded(expanded: Boolean) {
        fabExpanded = expanded
    }

    private fun closeSubMenusFab(v: View) {
        v.findViewById<LinearLayout>(R.id.layoutFabCandidate).visibility = View.INVISIBLE
        v.findViewById<LinearLayout>(R.id.layoutFabCandidateFilter).visibility = View.INVISIBLE
        fabExpanded = false
    }

    private fun callWebservices() {
        mProgress.showDialog("CP_GetCandidate")
        // Every filter argument is a single space, which this fragment uses for an unfiltered
        // load.
        presenter.getCandidatesList(SharedPreferencesHelper.getPref(
                this@CandidatesFragment.context,
                Constants.SP_TOKEN), " ", " ", " ", " ",
                NetworkUtil
                        .isNetworkAvailable(
                                context!!))
    }

    private fun dismissAllDialog() {
        mProgress.dismissDialog("CP_GetCandidate")
    }

    /**
     * Dismisses any progress dialog left from the failed load before starting a new load.
     */
    override fun reloadOnConnectionFailure() {
        dismissAllDialog()
        callWebservices()
    }

    /**
     * The adapter is updated only while attached and with non-null data; a null or empty list
     * hides the RecyclerView and shows tvNoData, so zero candidates shows the empty-state text.
     */
    override fun gotCandidateList(data: List<CandidateData>?) {
        mProgress.dismissDialog("CP_GetCandidate")
        if (activity != null) {
            if (data != null) {
                if (adapter != null)
                    adapter!!.updateAdapter(data)
            }
        }
        if (data != null) {
            if (data.isNotEmpty()) {
                // The view is gone when the answer comes after the fragment's view was destroyed.
                view?.findViewById<RecyclerView>(R.id.rvCandidates)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tvNoData)?.visibility = View.GONE
            } else {
                view?.findViewById<RecyclerView>(R.id.rvCandidates)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.tvNoData)?.visibility = View.VISIBLE
            }
        } else {
            view?.findViewById<RecyclerView>(R.id.rvCandidates)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.tvNoData)?.visibility = View.VISIBLE
        }
    }

    /**
     * A non-empty message is shown in a dialog first, and then the throwable, if any, gets its own
     * feedback, so one error can produce both.
     */
    override fun onError(throwable: Throwable?, message: String) {
        dismissAllDialog()
        if (message.isNotEmpty() && context != null) {
            UserInterfaceUtils.showInfoDialog(
                    context!!, message,
                    "Error"
            )
        }
        if (throwable != null) {
            // The generic error toast appears only for an unrecognised throwable with an empty
            // message, while the fragment is attached.
            if (!handleErrorsService(throwable) && context != null) {
                UserInterfaceUtils.showToast(
                        context!!,
                        resources.getString(R.string.error_msg)
                )
            }
        }
    }

    /**
     * Dismisses the progress dialog before the no-connection screen opens, so it does not stay
     * behind that screen.
     */
    override fun noInternetConnection() {
        dismissAllDialog()
        startActivity(Intent(activity, NoConnectionActivity::class.java))
    }

    /**
     * Makes the same checks in the same order as BaseFragment.handleErrors, except that the last
     * case shows localizedMessage instead of message. It returns false only when the type is not
     * recognised and the message is empty, and onError then shows the generic error toast.
     */
    private fun handleErrorsService(t: Throwable): Boolean {
        var flag = true
        if (t is UnknownHostException) {
            if (activity != null)
                startActivity(Intent(activity, NoConnectionActivity::class.java))
        } else if (t is SocketTimeoutException) {
            if (activity != null)
                UserInterfaceUtils.showInfoDialog(activity!!, "Request " + t.localizedMessage.toString(), "Example Recruiter")
        } else if (t is ConnectException) {
            if (activity != null) {
                UserInterfaceUtils.showToast(activity!!,
                        getString(R.string.connection_exception))
            }
        } else if (t is FileNotFoundException) {
            if (activity != null) {
                UserInterfaceUtils.showToast(activity!!, "File not found")
            }
        } else if (!TextUtils.isEmpty(t.message)) {
            if (activity != null)
                UserInterfaceUtils.showToast(activity!!, t.localizedMessage.toString())
        } else
            flag = false

        return flag
    }
}
