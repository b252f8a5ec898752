/*
 * Loads the list of candidate statuses through StatusPresenter and lets the user confirm one for a
 * candidate, which either opens ScheduleInterviewActivity or asks the presenter to update the
 * status. onCreate reads the intent extras and wires the list before requesting data, and the
 * presenter answers through the IJobStatus callbacks below. The list request and the update
 * request show progress dialogs tagged "CP_Status" and "CP_Change_Status". gotJobStatus, onError,
 * noInternetConnection and reloadOnConnectionFailure dismiss both tags, because these callbacks do
 * not say which request finished. The tapped row is kept in statusData between the click and the
 * confirmation.
 */
package com.mivovo.recruiter.activities

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.R
import com.mivovo.recruiter.adapters.StatusAdapter
import com.mivovo.recruiter.interfaces.IJobStatus
import com.mivovo.recruiter.pojo.gson.GetCandidateStatus.StatusData
import com.mivovo.recruiter.presenters.StatusPresenter
import com.mivovo.recruiter.utils.CustomProgress
import com.mivovo.recruiter.utils.NetworkUtil
import com.mivovo.recruiter.utils.RecyclerItemClickListener
import com.mivovo.recruiter.utils.SharedPreferencesHelper
import com.mivovo.recruiter.utils.UserInterfaceUtils

/**
 * Activity to list job status and update candidate status. On confirming a single status, update status api is called
 */
class JobStatusActivity : BaseActivity(), IJobStatus {

    /**
     * Instance of presenter
     */
    private lateinit var presenter: StatusPresenter

    /**
     * Instance of recycle view
     */
    private lateinit var recyclerView: RecyclerView

    /**
     * Instance of status adapter
     */
    private var adapter: StatusAdapter? = null

    /**
     * Instance of progress bar
     */
    private lateinit var mProgress: CustomProgress

    /**
     * Instance of candidate id
     */
    private var candidateId: Int = 0

    /**
     * Instance of request id
     */
    private var reqId: Int = 0

    /**
     * Instance of single status
     */
    private var statusData: StatusData? = null
    /**
     * Instance of URN
     */
    private var urn: String = ""
    /**
     * Instance of location
     */
    private var location: String = ""
    /**
     * Instance of job type
     */
    private var jobType: String = ""

    /**
     * It is automatically called on loading window.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_status_change)
        // initializer must run first, because callWebService uses the lateinit mProgress and
        // presenter that it sets.
        initializer()
        callWebService()
    }

    /**
     * Initialize activity and other variables
     */
    private fun initializer() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }

        title = "Select status"

        // A missing int extra defaults to 0, which submitForm treats as invalid, so the activity
        // shows an error and closes.
        candidateId = intent.getIntExtra("candidateId", 0)
        reqId = intent.getIntExtra("reqId", 0)
        // urn, location and jobType are only forwarded as extras to ScheduleInterviewActivity, and
        // urn must be non-empty for submitForm to go ahead.
        urn = intent.getStringExtra("urn")
        location = intent.getStringExtra("location")
        jobType = intent.getStringExtra("jobType")

        recyclerView = findViewById(R.id.rvJobStatus)
        // Starts with an empty list so the RecyclerView has an adapter before the server answers;
        // gotJobStatus later swaps in a new adapter.
        adapter = StatusAdapter(this, emptyList())
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        mProgress = UserInterfaceUtils.initProgress(this)
        presenter = StatusPresenter(this)

        // Recycle view click
        recyclerView.addOnItemTouchListener(RecyclerItemClickListener(this, recyclerView, object : RecyclerItemClickListener.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The row is stored in a field because the dialog's listener runs later and reads
                // statusData rather than the position.
                statusData = adapter!!.getItem(position)
                // submitForm() is called here only to build the positive-button listener; null is
                // passed as the second listener.
                UserInterfaceUtils.showConfirmationDialog(this@JobStatusActivity,
                        getString(R.string.title_confirm_change),
                        getString(R.string.status_change_msg),
                        getString(R.string.btn_yes),
                        getString(R.string.btn_no),
                        submitForm(), null)
            }

            override fun onItemLongClick(view: View, position: Int) {

            }
        })
        )


    }

    /**
     * Calling web service
     */
    private fun callWebService() {
        // The tag passed here must match the one given to dismissDialog in the callbacks.
        mProgress.showDialog("CP_Status")
        presenter.getCandidatesStatusList(SharedPreferencesHelper.getPref(this, Constants.SP_TOKEN), NetworkUtil.isNetworkAvailable(this))
    }

    /**
     * Update candidate status. Making API call to update candidate status
     */
    private fun submitForm(): DialogInterface.OnClickListener {
        return DialogInterface.OnClickListener { di, i ->
            if (reqId != 0 && candidateId != 0 && urn.isNotEmpty() && statusData != null) {
                // The match ignores case, so a description of "interview scheduled" also opens
                // ScheduleInterviewActivity without calling the update API, and the ids are sent
                // as strings.
                if ("Interview Scheduled".equals(statusData?.description, true)) {
                    val i = Intent(this, ScheduleInterviewActivity::class.java)
                    i.putExtra("urn", urn)
                    i.putExtra("location", location)
                    i.putExtra("jobType", jobType)
                    i.putExtra("requisitionId", reqId.toString())
                    i.putExtra("candidateId", candidateId.toString())
                    startActivity(i)
                    finish()
                } else {
                    // The description is passed twice because updateCandidateStatus takes it in
                    // two parameters; its result is expected through the IJobStatus callbacks.
                    mProgress.showDialog("CP_Change_Status")
                    presenter.updateCandidateStatus(
                            SharedPreferencesHelper.getPref(this, Constants.SP_TOKEN),
                            reqId,
                            candidateId,
                            statusData?.iD!!,
                            urn,
                            NetworkUtil.isNetworkAvailable(this),
                            statusData?.description!!,
                            statusData?.description!!
                    )
                }
            } else {
                UserInterfaceUtils.showToast(this, getString(R.string.error_msg))
                finish()
            }

        }
    }

    /**
     * Method for back press button
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Internet connection available then called again status api
     */
    override fun reloadOnConnectionFailure() {
        // After the connection returns, only the status list is requested again; a pending status
        // update is not resent.
        mProgress.dismissDialog("CP_Status")
        mProgress.dismissDialog("CP_Change_Status")
        callWebService()
    }

    /**
     * Got data from server
     */
    override fun gotJobStatus(data: List<StatusData>?) {
        mProgress.dismissDialog("CP_Status")
        mProgress.dismissDialog("CP_Change_Status")
        // data must be non-null, since the !! throws on null. A new adapter replaces the one from
        // initializer.
        adapter = StatusAdapter(this, data!!)
        recyclerView.adapter = adapter
    }

    /**
     * Error during getting data from server
     */
    override fun onError(throwable: Throwable?, message: String) {
        mProgress.dismissDialog("CP_Status")
        mProgress.dismissDialog("CP_Change_Status")
        // A non-empty message and a throwable can both arrive, so the dialog and the toast may
        // both appear.
        if (message.isNotEmpty()) {
            UserInterfaceUtils.showInfoDialog(this, message, "Error")
        }

        if (throwable != null) {
            // The toast is shown only when handleErrors in BaseActivity returns false for the
            // throwable.
            if (!handleErrors(throwable)) {
                UserInterfaceUtils.showToast(this, resources.getString(R.string.error_msg))
            }
        }
    }

    /**
     * Updating status to view
     */
    override fun onChangeStatus(msg: String, urn: String, description: String) {
        UserInterfaceUtils.showToast(this, msg)
        // Three routes: an empty urn goes to MainActivity; "Interview Scheduled" (any case) goes
        // on to scheduling; any other status broadcasts the urn and returns to the caller. The urn
        // parameter here hides the field of the same name.
        if (urn.isNotEmpty()) {
            if (!description.equals("Interview Scheduled", true)) {
                val i = Intent(Constants.INTENT_ADD_CANDIDATES)
                i.putExtra("urn", urn)
                // LocalBroadcastManager delivers this only to receivers in the same process that
                // are registered for INTENT_ADD_CANDIDATES.
                LocalBroadcastManager.getInstance(this).sendBroadcast(i)

                // The result is set before finish so that a caller using startActivityForResult
                // receives RESULT_OK.
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                val i = Intent(this, ScheduleInterviewActivity::class.java)
                i.putExtra("urn", urn)
                i.putExtra("location", location)
                i.putExtra("jobType", jobType)
                i.putExtra("candidateId", candidateId.toString())
                i.putExtra("requisitionId", reqId.toString())
                startActivity(i)
                finish()
            }
        } else {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    /**
     * No internet connection found
     */
    override fun noInternetConnection() {
        mProgress.dismissDialog("CP_Status")
        mProgress.dismissDialog("CP_Change_Status")
        // NoConnectionActivity is started on top, and this activity stays on the back stack
        // beneath it.
        startActivity(Intent(this, NoConnectionActivity::class.java))
    }
}
