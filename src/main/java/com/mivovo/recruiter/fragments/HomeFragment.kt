/*
 * Hosts three tabs in a view pager and, each time it resumes while online, shows a progress dialog
 * and requests home page details using the stored token. Each IFosHomePage callback dismisses the
 * dialog tagged "FOS_HOMEPAGE". A successful load stores the check-in and check-out times in
 * preferences, notifies the host activity through AttendanceListener, and may prompt once for
 * check-in. Errors pass through onError, which shows a toast, a dialog or the no-connection screen
 * depending on the exception type. The host must implement AttendanceListener, and the check-in
 * prompt also casts it to MainActivity.
 */
package com.mivovo.recruiter.fragments

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.R
import com.mivovo.recruiter.activities.MainActivity
import com.mivovo.recruiter.activities.NoConnectionActivity
import com.mivovo.recruiter.adapters.ViewPagerAdapter
import com.mivovo.recruiter.interfaces.IFosHomePage
import com.mivovo.recruiter.pojo.gson.GetFOSHomePageDetails.HomePageData
import com.mivovo.recruiter.presenters.HomePageDetailPresenter
import com.mivovo.recruiter.utils.CustomProgress
import com.mivovo.recruiter.utils.NetworkUtil
import com.mivovo.recruiter.utils.SharedPreferencesHelper
import com.mivovo.recruiter.utils.UserInterfaceUtils

import java.io.FileNotFoundException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import kotlinx.android.synthetic.main.fragment_home.view.*

class HomeFragment : BaseFragment(), IFosHomePage {

    private lateinit var mProgress: CustomProgress
    private lateinit var presenter: HomePageDetailPresenter
    // Set in initializer from the host activity, so it is non-null once the view exists.
    private var iAttendance:AttendanceListener?=null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        initializer(view)
        return view
    }

    private fun initializer(view: View) {
        // With three pages, a limit of 3 keeps every tab's view alive while the user swipes
        // between them.
        view.viewpager.offscreenPageLimit = 3
        view.tabLayout.setupWithViewPager(view.viewpager)
        view.tabLayout.tabGravity = TabLayout.GRAVITY_FILL
        setupViewPager(view.viewpager)
        // This must run before onResume, which uses mProgress; activity!! throws if the fragment
        // is detached.
        mProgress = UserInterfaceUtils.initProgress(activity!!)
        // This cast throws ClassCastException if the host activity does not implement
        // AttendanceListener.
        iAttendance = activity as AttendanceListener
        presenter = HomePageDetailPresenter(this)
    }

    private fun setupViewPager(viewPager: ViewPager) {
        val adapter = ViewPagerAdapter(childFragmentManager)
        adapter.addFragment(UrnTrackerFragment(), "URN TRACKER")
        adapter.addFragment(CandidatesFragment(), "CANDIDATES")
        adapter.addFragment(MyTargetFragment(), "My Target")
        viewPager.adapter = adapter
    }

    // Runs on every return to the fragment, so the details reload each time; when offline it does
    // nothing and no dialog is shown.
    override fun onResume() {
        super.onResume()
        if (activity != null && NetworkUtil.isNetworkAvailable(activity!!)) {
            mProgress.showDialog("FOS_HOMEPAGE")
            val token = SharedPreferencesHelper.getPref(activity, Constants.SP_TOKEN)
            // The second argument is always true here, because the same check has just passed.
            presenter.getFosHomePageDetails(token, NetworkUtil.isNetworkAvailable(activity!!))
        }
    }

    override fun gotHomePageDetail(data: HomePageData) {
        mProgress.dismissDialog("FOS_HOMEPAGE")
        // A null time is stored as "NA", which is the value askForCheckIn tests to detect a
        // missing check-in.
        SharedPreferencesHelper.addPref(activity, Constants.SP_KEY_CHECKIN, data.inTime
                ?: "NA")
        SharedPreferencesHelper.addPref(activity, Constants.SP_KEY_CHECKOUT, data.outTime
                ?: "NA")
        iAttendance?.checkAttendance()
        iAttendance?.setProfileDetails(data)
        askForCheckIn()
    }



    override fun noInternetConnection() {
        mProgress.dismissDialog("FOS_HOMEPAGE")
        startActivity(Intent(activity, NoConnectionActivity::class.java))
    }


    // Repeats the resume request once per call; if the device is still offline, it only dismisses
    // the dialog.
    override fun reloadOnConnectionFailure() {
        mProgress.dismissDialog("FOS_HOMEPAGE")
        if (activity != null && NetworkUtil.isNetworkAvailable(activity!!)) {
            mProgress.showDialog("FOS_HOMEPAGE")
            val token = SharedPreferencesHelper.getPref(activity, Constants.SP_TOKEN)
            presenter.getFosHomePageDetails(token, NetworkUtil.isNetworkAvailable(activity!!))
        }
    }

    override fun updateHomePageOffline() {
        mProgress.dismissDialog("FOS_HOMEPAGE")
    }

    // Follows the same path as gotHomePageDetail but stores the times exactly as given and skips
    // setProfileDetails.
    override fun saveFosDetails(checkInTime: String, checkoutTime: String, profilePic: String) {
        SharedPreferencesHelper.addPref(activity, Constants.SP_KEY_CHECKIN, checkInTime)
        SharedPreferencesHelper.addPref(activity, Constants.SP_KEY_CHECKOUT, checkoutTime)
        iAttendance?.checkAttendance()
        askForCheckIn()
    }



    private fun askForCheckIn() {
        // The prompt needs both a stored check-in of "NA" and the global flag; the flag is cleared
        // after showing, so later calls skip the dialog unless other code sets it again.
        if (TextUtils.equals(SharedPreferencesHelper.getPref(activity, Constants.SP_KEY_CHECKIN), "NA") && Constants.ASK_FOR_CHECKIN) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(resources.getString(R.string.title_mark_attendance))
            // A non-cancelable dialog leaves OK as the only way out, so the check-in attempt
            // always runs when the user closes it.
            builder.setCancelable(false)
            builder.setMessage(resources.getString(R.string.msg_ask_for_checkin))
            builder.setPositiveButton("OK") { di, i ->
                if (activity != null) {
                    (activity as MainActivity).performCheckin()
                }
                di?.dismiss()
            }
            builder.show()
            Constants.ASK_FOR_CHECKIN = false
        }
    }

    // A non-empty message is shown first, and the throwable is then classified. The generic error
    // toast is added only when handleErrorsService returns false, for example for a
    // RuntimeException with a null message.
    override fun onError(throwable: Throwable?, message: String) {
        mProgress.dismissDialog("FOS_HOMEPAGE")
        if (message.isNotEmpty() && activity != null) {
            UserInterfaceUtils.showToast(activity!!, message)
        }
        if (throwable != null && !handleErrorsService(throwable)) {
            if (activity != null)
                UserInterfaceUtils.showToast(activity!!, resources.getString(R.string.error_msg))
        }
    }

    // Returns false only when the error is of an unknown kind and carries no message
    private fun handleErrorsService(t: Throwable): Boolean {
        var handled = true
        // Handled the same way as noInternetConnection, by opening the no-connection screen.
        if (t is UnknownHostException) {
            if (activity != null) {
                startActivity(Intent(activity, NoConnectionActivity::class.java))
            }
        } else if (t is SocketTimeoutException) {
            if (activity != null) {
                // A null localizedMessage becomes the text "null" through Kotlin's nullable
                // toString.
                UserInterfaceUtils.showInfoDialog(activity!!, "Request " + t.localizedMessage.toString(), "Mivovo Hire")
            }
        } else if (t is ConnectException) {
            if (activity != null) {
                UserInterfaceUtils.showToast(activity!!, getString(R.string.connection_exception))
            }
        } else if (t is FileNotFoundException) {
            if (activity != null) {
                UserInterfaceUtils.showToast(activity!!, "File not found")
            }
        } else {
            // The check uses message, but the toast shows localizedMessage.
            if (t.message.isNullOrEmpty()) {
                handled = false
            } else if (activity != null) {
                UserInterfaceUtils.showToast(activity!!, t.localizedMessage)
            }
        }
        return handled
    }

    interface AttendanceListener {
        fun checkAttendance()
        fun setProfileDetails(data: HomePageData)
    }
}
