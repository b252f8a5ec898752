/*
 * Lets the user attach the candidate named by the launching intent to a URN with a chosen status.
 * onCreate fetches the URN list and the status list through AddToUrnPresenter, whose IAddToUrn
 * callbacks fill the two dropdowns. Picking a URN fetches its details for the info panel, and the
 * button validates, asks for confirmation and sends the mapping request. Each request opens a
 * progress dialog under its own tag, which its callback or dismissAllDialog closes. onUrnMapped
 * broadcasts the change, and for an "Interview Scheduled" status it opens
 * ScheduleInterviewActivity.
 */
package com.mivovo.recruiter.activities

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.text.Html
import android.text.InputType
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView

import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.R
import com.mivovo.recruiter.adapters.CandidateStatusAdapter
import com.mivovo.recruiter.adapters.UrnListAdapter
import com.mivovo.recruiter.interfaces.IAddToUrn
import com.mivovo.recruiter.pojo.gson.GetCandidateStatus.StatusData
import com.mivovo.recruiter.pojo.gson.GetURNDetailsByIDForMobile.SelectedUrnDetailData
import com.mivovo.recruiter.pojo.gson.GetUrnList.UrnData
import com.mivovo.recruiter.presenters.AddToUrnPresenter
import com.mivovo.recruiter.utils.CustomProgress
import com.mivovo.recruiter.utils.NetworkUtil
import com.mivovo.recruiter.utils.SharedPreferencesHelper
import com.mivovo.recruiter.utils.UserInterfaceUtils
import kotlinx.android.synthetic.main.activity_add_urn.*

class AddUrnActivity : BaseActivity(), IAddToUrn, View.OnClickListener {

    private lateinit var presenter: AddToUrnPresenter
    private lateinit var mProgress: CustomProgress
    // Set only when a URN is picked from the dropdown, so null means no pick yet; validation and
    // the focus listener both rely on this.
    private var urnData: UrnData? = null
    // Filled by gotSelectedUrnDetail and read later for the ScheduleInterviewActivity extras.
    private var urnDetailsData: SelectedUrnDetailData? = null
    private var statusData: StatusData? = null
    private var candidateId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_urn)
        initializer()
        // initializer must run first, because callWebService uses the lateinit mProgress and
        // presenter.
        callWebService()
    }

    // <editor-fold defaultstate="collapsed" desc="Initializer">
    private fun initializer() {

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = "Add To URN"
        candidateId = intent.getStringExtra("candidateId")
        mProgress = UserInterfaceUtils.initProgress(this)
        presenter = AddToUrnPresenter(this)
        btnAddUrn.setOnClickListener(this)

        // With TYPE_NULL no keyboard input is taken, so a status can only come from the dropdown.
        acStatus.inputType = InputType.TYPE_NULL
        // Suggestions start filtering after a single typed character.
        tvUrn.threshold = 1

        tvUrn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                tvUrn.showDropDown()
            }
        })

        // Returning false lets the view still handle the touch normally, such as focus and cursor
        // placement, after the dropdown is shown.
        tvUrn.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                tvUrn.showDropDown()
                tvUrn.performClick()
                return false
            }
        })

        tvUrn.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, v: View, position: Int, rowId: Long) {
                UserInterfaceUtils.hideSoftKeyboard(this@AddUrnActivity)
                tvUrn.error = null
                // The adapter set in gotUrnList holds UrnData items, so the cast matches it.
                urnData = parent.getItemAtPosition(position) as UrnData
                mProgress.showDialog("CP_GetUrnDetail")
                presenter.getURNDetails(
                    SharedPreferencesHelper.getPref(
                        this@AddUrnActivity,
                        Constants.SP_TOKEN
                    ), urnData!!.iD.toString(), NetworkUtil.isNetworkAvailable(this@AddUrnActivity)
                )

                // Clearing focus fires the focus listener below; urnData is already set here, so
                // the chosen text is kept.
                tvUrn.clearFocus()
            }
        })

        tvUrn.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus) {
                    // Typed text without a picked URN is cleared
                    if (urnData == null) {
                        tvUrn.setText("")
                    }
                }
            }
        }

        acStatus.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                UserInterfaceUtils.hideSoftKeyboard(this@AddUrnActivity)
                acStatus.showDropDown()
            }
        })

        acStatus.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                acStatus.showDropDown()
                acStatus.performClick()
                return false
            }
        })

        acStatus.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, v: View, position: Int, rowId: Long) {
                UserInterfaceUtils.hideSoftKeyboard(this@AddUrnActivity)
                acStatus.error = null
                statusData = parent.getItemAtPosition(position) as StatusData
                // Only the shown text changes to SELECTED_STATUS; statusData still holds the
                // shortlisted item, so its id and description are what submitForm sends.
                if (statusData!!.description.toString() == Constants.SHORTLISTED_STATUS) {
                    acStatus.setText(Constants.SELECTED_STATUS)
                }
                acStatus.clearFocus()
            }
        })
    }
    // </editor-fold>

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnAddUrn -> {
                if (isDataValidated()) {
                    // submitForm() is evaluated here only to build the listener; the mapping
                    // request runs only when the positive button is pressed, and the negative
                    // button has no action.
                    UserInterfaceUtils.showConfirmationDialog(
                        this, getString(R.string.title_confirm),
                        getString(R.string.submit_validation_msg),
                        getString(R.string.btn_yes),
                        getString(R.string.btn_no),
                        submitForm(),
                        null
                    )
                }
            }
        }
    }


    // <editor-fold defaultstate="collapsed" desc="Validations">
    private fun submitForm(): DialogInterface.OnClickListener {
        // Reads urnData and statusData with !!, relying on isDataValidated having checked both
        // before the dialog was shown.
        return DialogInterface.OnClickListener { dialogInterface, which ->
            mProgress.showDialog("CP_Map_Urn")
            presenter.mapCandidateToURN(
                SharedPreferencesHelper.getPref(
                    this@AddUrnActivity,
                    Constants.SP_TOKEN
                ),
                urnData!!.iD.toString(), candidateId, statusData!!.iD.toString(),
                NetworkUtil.isNetworkAvailable(this@AddUrnActivity),
                statusData!!.description.toString()
            )

        }
    }

    // status is compared below ignoring case, so "interview scheduled" also opens the scheduling
    // screen.
    override fun onUrnMapped(message: String, status: String) {
        mProgress.dismissDialog("CP_Map_Urn")
        UserInterfaceUtils.showToast(this, message)

        // Two local broadcasts go out: INTENT_ADD_URN carrying the candidate id, then a plain
        // INTENT_REFRESH.
        val intent = Intent(Constants.INTENT_ADD_URN)
        intent.putExtra("candidateId", candidateId)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        setResult(Activity.RESULT_OK)
        val refreshIntent = Intent(Constants.INTENT_REFRESH)
        LocalBroadcastManager.getInstance(this).sendBroadcast(refreshIntent)
        setResult(Activity.RESULT_OK)

        if (status.equals("Interview Scheduled", true)) {
            val intent = Intent(this, ScheduleInterviewActivity::class.java)
            // All extras come from urnDetailsData; if it is still null, the URN, location and job
            // title are null, and the requisition id becomes the text "null", because toString on
            // a null gives that.
            intent.putExtra("urn", urnDetailsData?.uRN)
            intent.putExtra("location", urnDetailsData?.location)
            intent.putExtra("jobType", urnDetailsData?.jobTitle)
            intent.putExtra("candidateId", candidateId)
            intent.putExtra("requisitionId",urnDetailsData?.requisitionId.toString())

            startActivity(intent)
            finish()

        }

        // Reached on both paths, so the screen always closes after a successful mapping.
        finish()
    }

    private fun isDataValidated(): Boolean {
        if (urnData?.iD == null) {
            tvUrn.error = "Please select urn from list "
            tvUrn.setText("")
            tvUrn.requestFocus()
            return false
        }
        // The text must still match the URN picked from the list
        if (!urnData?.description.toString().equals(tvUrn.text.toString(), false)) {
            tvUrn.error = "Please select urn from list "
            tvUrn.setText("")
            tvUrn.requestFocus()
            return false
        }
        // Only the selection is checked here, because acStatus takes no typed input.
        if (statusData?.iD == null) {
            acStatus.error = "Please select status "
            acStatus.requestFocus()
            return false
        }
        return true
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Behavior Methods">
    private fun callWebService() {
        // Both requests go out back to back, each under its own dialog tag, so either reply closes
        // only its own dialog.
        mProgress.showDialog("CP_GetUrnList")
        presenter.getURNList(
            SharedPreferencesHelper.getPref(this, Constants.SP_TOKEN),
            NetworkUtil.isNetworkAvailable(this)
        )
        mProgress.showDialog("CP_GetStatus")
        presenter.getCandidatesStatusList(SharedPreferencesHelper.getPref(this, Constants.SP_TOKEN), NetworkUtil.isNetworkAvailable(this))

    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun gotUrnList(data: List<UrnData>?) {
        mProgress.dismissDialog("CP_GetUrnList")
        // Expects a non-null list from the presenter; a null here throws at the !!.
        tvUrn.setAdapter(UrnListAdapter(this, tvUrn.id, data!!))
    }

    override fun gotCandidateStatus(data: List<StatusData>?) {
        mProgress.dismissDialog("CP_GetStatus")
        acStatus.setAdapter(CandidateStatusAdapter(this, acStatus.id, data!!))
    }

    override fun gotSelectedUrnDetail(data: List<SelectedUrnDetailData>?) {
        mProgress.dismissDialog("CP_GetUrnDetail")
        data?.let {
            // Only the first element is used, so the list must hold at least one entry.
            val urnDetail = data[0]
            urnDetailsData = data[0]
            tvLocation.text = urnDetail?.location
            tvJobType.text = urnDetail?.jobTitle.toString()

            // For example, daysLeft 3 gives "3 Days ", which the overdue branch below may extend.
            val daysLeft = urnDetail?.daysLeft.toString() + " Days "
            tvDaysLeftStatus.text = daysLeft
            tvCreatedDate.text = urnDetail?.createdDate
            tvSelectedCount.text = urnDetail?.openPosition.toString()
            val total = " of ${urnDetail?.totalPosition}"
            tvTotalCount.text = total

            // A positive overdue count adds a red "(Overdue By : n Days)" suffix and switches the
            // status background to the overdue colour.
            if (urnDetail?.overDueDays!! > 0) {
                tvDaysLeftStatus.text = Html.fromHtml(
                    daysLeft + "<font color='#ff5252'> (Overdue By : " + urnDetail?.overDueDays + " Days)</font>"
                )
                statusHolder.background = Constants.setLayoutBackground(
                    this,
                    ContextCompat.getColor(this, R.color.overdue_color), R.drawable.rounded_rectangle
                )
            }

            val isComplete = urnDetail.isCompleted
            // Applied after the overdue branch, so a completed URN replaces any overdue text and
            // background with the green "Completed" state.
            if (isComplete == 1) {
                tvDaysLeftStatus.setText(
                    Html.fromHtml("<font color='#4abe01'>" + "Completed" + "</font>")
                )
                statusHolder.background = Constants.setLayoutBackground(
                    this,
                    ContextCompat.getColor(this, R.color.completed_color), R.drawable.rounded_rectangle
                )
            }

        }
    }

    // A retry reloads only the two lists; a pending URN-detail or mapping request is not sent
    // again.
    override fun reloadOnConnectionFailure() {
        dismissAllDialog()
        callWebService()
    }

    override fun onError(throwable: Throwable?, message: String) {
        dismissAllDialog()
        // A non-empty message gets an info dialog, and the toast below can show alongside it.
        if (message.isNotEmpty()) {
            UserInterfaceUtils.showInfoDialog(this, message, "Error")
        }
        // The generic toast appears only when the BaseActivity handleErrors returns false for the
        // throwable.
        if (throwable != null && !handleErrors(throwable)) {
            UserInterfaceUtils.showToast(this, resources.getString(R.string.error_msg))
        }
    }

    override fun noInternetConnection() {
        dismissAllDialog()
        // This activity is not finished, so it remains underneath the no-connection screen.
        startActivity(Intent(this, NoConnectionActivity::class.java))
    }

    // Closes every tag this screen uses, because an error callback cannot tell which request
    // failed.
    private fun dismissAllDialog() {
        mProgress.dismissDialog("CP_GetUrnList")
        mProgress.dismissDialog("CP_GetUrnDetail")
        mProgress.dismissDialog("CP_Map_Urn")
        mProgress.dismissDialog("CP_GetStatus")
    }


    // </editor-fold>

}
