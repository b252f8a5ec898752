package com.mivovo.recruiter.activities

import android.content.Intent
import android.os.Bundle
import android.webkit.WebView

import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.R
import com.mivovo.recruiter.interfaces.IJobInfo
import com.mivovo.recruiter.presenters.JobInfoPresenter
import com.mivovo.recruiter.utils.CustomProgress
import com.mivovo.recruiter.utils.NetworkUtil
import com.mivovo.recruiter.utils.SharedPreferencesHelper
import com.mivovo.recruiter.utils.UserInterfaceUtils

/**
 * Activity to show job info. We are getting it from API and loading it into webview
 */
class InformationActivity : BaseActivity(), IJobInfo {

    /**
     * Instance of progress bar
     */
    private lateinit var mProgress: CustomProgress

    /**
     * Instance of request id
     */
    private var reqId = "0"

    /**
     * Instance of presenter
     */
    private lateinit var presenter: JobInfoPresenter

    /**
     * It is automatically called on loading window.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_information)
        initializer()
    }

    /**
     * Initialize activity and other variables
     */
    private fun initializer() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }

        mProgress = UserInterfaceUtils.initProgress(this)
        presenter = JobInfoPresenter(this)
        // The job to fetch is identified by the "reqId" string extra, which replaces the "0"
        // default before the request is made.
        reqId = intent.getStringExtra("reqId")
        webService()
    }

    /**
     * Calling web service
     */
    private fun webService() {
        // Every callback dismisses this same tag, so the dialog closes whichever outcome arrives.
        mProgress.showDialog("Get_Job_Info")

        // Network state is read at call time, so a retry through reloadOnConnectionFailure checks
        // it again.
        presenter
                .getJobDescription(
                        SharedPreferencesHelper.getPref(this, Constants.SP_TOKEN),
                        reqId,
                        NetworkUtil.isNetworkAvailable(this)
                )
    }

    /**
     * Method for back press button
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Internet connection available then called again getCandidats api
     */
    override fun reloadOnConnectionFailure() {
        // Dismissed first because webService shows the same tagged dialog again.
        mProgress.dismissDialog("Get_Job_Info")
        webService()
    }

    /**
     * Got data from server
     */
    override fun gotJobDescription(data: String?) {
        mProgress.dismissDialog("Get_Job_Info")
        // A null or empty body shows a toast instead of loading a blank page.
        if (findViewById<WebView>(R.id.wvJob) != null && data != null && data.length > 0) {
            findViewById<WebView>(R.id.wvJob).loadDataWithBaseURL(null, data, "text/html", "UTF-8", null)
        } else
            UserInterfaceUtils.showToast(this, "No data found")
    }

    /**
     * Error during getting data from server
     */
    override fun onError(throwable: Throwable?, message: String) {
        mProgress.dismissDialog("Get_Job_Info")
        if (message.length > 0) {
            UserInterfaceUtils.showInfoDialog(this, message, "Error")
        }

        // A server message and a throwable are handled separately, so both the dialog and the
        // toast can appear.
        if (throwable != null) {
            if (!handleErrors(throwable)) {
                UserInterfaceUtils.showToast(this, resources.getString(R.string.error_msg))
            }
        }

    }

    /**
     * No internet connection found
     */
    override fun noInternetConnection() {
        mProgress.dismissDialog("Get_Job_Info")
        startActivity(Intent(this, NoConnectionActivity::class.java))
    }
}
