/*
 * Shows today's attendance deviation report in two tabs. onCreate builds the views and the
 * presenter, shows a progress dialog keyed "GD_ATT_DEVIATION", and asks the presenter for the
 * report using the stored token, the current date formatted "dd MMM yyyy" and the current network
 * state. The presenter answers through the IDeviation callbacks onGotDeviation, onError or
 * noInternetConnection, and each of them dismisses the dialog under the same key. When data
 * arrives, the same response is passed as arguments to a ReportedFragment and a DeviationFragment
 * before the pager adapter is attached.
 */
package com.mivovo.recruiter.activities

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.R
import com.mivovo.recruiter.adapters.ViewPagerAdapter
import com.mivovo.recruiter.fragments.DeviationFragment
import com.mivovo.recruiter.fragments.ReportedFragment
import com.mivovo.recruiter.interfaces.IDeviation
import com.mivovo.recruiter.pojo.gson.GetDeviationReport.DResponse
import com.mivovo.recruiter.presenters.DeviationPresenter
import com.mivovo.recruiter.utils.CustomProgress
import com.mivovo.recruiter.utils.DateTimeUtils
import com.mivovo.recruiter.utils.NetworkUtil
import com.mivovo.recruiter.utils.SharedPreferencesHelper
import com.mivovo.recruiter.utils.UserInterfaceUtils

class TLAttendanceDeviationActivity : BaseActivity(), IDeviation {

    private lateinit var mProgress: CustomProgress
    private lateinit var presenter: DeviationPresenter
    private lateinit var adapter: ViewPagerAdapter
    private lateinit var tabLayout: TabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.attendance_deviation)

        // initializer must run before the request below, because the callbacks use the lateinit
        // fields mProgress, adapter and tabLayout, which would throw if still unset.
        initializer()

        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        mProgress.showDialog("GD_ATT_DEVIATION")
        presenter.getAttendanceDeviationJsonRequest(
                SharedPreferencesHelper.getPref(this, Constants.SP_TOKEN),
                DateTimeUtils.getCurrentDateTime("dd MMM yyyy"),
                NetworkUtil.isNetworkAvailable(this)
        )
    }

    private fun initializer() {
        tabLayout = findViewById<TabLayout>(R.id.tabs)
        adapter = ViewPagerAdapter(supportFragmentManager)
        mProgress = UserInterfaceUtils.initProgress(this)
        presenter = DeviationPresenter(this)
    }

    /**
     * Repeats the onCreate request with the same token, today's date and a fresh network check.
     */
    override fun reloadOnConnectionFailure() {
        mProgress.showDialog("GD_ATT_DEVIATION")
        presenter.getAttendanceDeviationJsonRequest(
                SharedPreferencesHelper.getPref(this, Constants.SP_TOKEN),
                DateTimeUtils.getCurrentDateTime("dd MMM yyyy"),
                NetworkUtil.isNetworkAvailable(this)
        )
    }

    /**
     * Puts the response under the "RESPONSE" key in a new argument Bundle, which replaces any
     * arguments the fragment already had, so DResponse must be Parcelable. It returns the same
     * fragment so the result can go straight into addFragment.
     */
    private fun sendResponseToFragment(frag: Fragment, response: DResponse): Fragment {
        val args = Bundle()
        args.putParcelable("RESPONSE", response)
        frag.arguments = args
        return frag
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onError(throwable: Throwable?, message: String) {
        mProgress.dismissDialog("GD_ATT_DEVIATION")
        // An empty message shows no dialog, and a null throwable skips handleErrors, so an error
        // with neither only closes the progress dialog.
        if (message.isNotEmpty()) UserInterfaceUtils.showInfoDialog(this, message, "Error")
        throwable?.let { handleErrors(it) }
    }

    override fun onGotDeviation(data: DResponse?) {
        mProgress.dismissDialog("GD_ATT_DEVIATION")
        // On null data the dialog is closed but no tabs are built and the pager keeps no adapter.
        data?.let {
            adapter.addFragment(sendResponseToFragment(ReportedFragment(), it), "Reported")
            adapter.addFragment(sendResponseToFragment(DeviationFragment(), it), "Deviation")
            // The adapter is set before setupWithViewPager so the tabs take their titles from it
            // in add order, with Reported first and Deviation second.
            findViewById<ViewPager>(R.id.pager).adapter = adapter
            tabLayout.setupWithViewPager(findViewById<ViewPager>(R.id.pager))
        }
    }

    override fun noInternetConnection() {
        mProgress.dismissDialog("GD_ATT_DEVIATION")
        startActivity(Intent(this, NoConnectionActivity::class.java))
    }

}
