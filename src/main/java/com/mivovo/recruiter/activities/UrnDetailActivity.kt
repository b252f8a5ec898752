/*
 * Shows one URN, taken from the launching intent's "urn" extra, as a header of requisition fields
 * above two tabs of lined-up and hired candidates. onCreate runs initializer, setupViewPager and
 * callWebservices in that order: initializer reads the extra and creates the progress dialog, the
 * presenter, the add-candidate button handler and a local broadcast receiver; setupViewPager
 * creates the tab fragments and keeps them as interface references; callWebservices shows the
 * "CP_GetSingleUrns" dialog and requests the URN with the stored token. The presenter answers
 * through the ISingleUrn callbacks gotSingleUrn, onError or noInternetConnection, and gotSingleUrn
 * fills the header and then forwards the response to both fragments. A broadcast on
 * Constants.INTENT_ADD_CANDIDATES that carries a non-blank "urn" triggers the request again.
 */
package com.mivovo.recruiter.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.view.ViewPager
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.R
import com.mivovo.recruiter.adapters.ViewPagerAdapter
import com.mivovo.recruiter.fragments.HiredCandidateFragment
import com.mivovo.recruiter.fragments.IHiredCandidate
import com.mivovo.recruiter.fragments.ILinedCandidate
import com.mivovo.recruiter.fragments.LinedUpCandidateFragment
import com.mivovo.recruiter.interfaces.ISingleUrn
import com.mivovo.recruiter.pojo.gson.GetSignleUrn.SingleUrnData
import com.mivovo.recruiter.presenters.SingleUrnPresenter
import com.mivovo.recruiter.utils.CustomProgress
import com.mivovo.recruiter.utils.NetworkUtil
import com.mivovo.recruiter.utils.SharedPreferencesHelper
import com.mivovo.recruiter.utils.UserInterfaceUtils
import kotlinx.android.synthetic.main.activity_urn_detail.*

class UrnDetailActivity : BaseActivity(),  ISingleUrn {

    //Variable declaration
    private lateinit var presenter: SingleUrnPresenter
    private lateinit var mProgress: CustomProgress
    // Set from the intent in initializer and possibly replaced by the broadcast receiver; it is
    // used in the title, in the add-candidate extras and in every request.
    private var urn: String = ""

    // Both stay null until setupViewPager runs, and gotSingleUrn reaches them with ?. calls, so a
    // null reference only skips that tab.
    private var iLinedCandidate: ILinedCandidate? = null
    private var iHiredCandidate: IHiredCandidate? = null
    // Stays empty until a response carries a requisition id, so AddCandidateActivity and
    // InformationActivity receive "" if they are opened before the data arrives.
    private var requisitionId:String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_urn_detail)

        // initializer must come before callWebservices because the request needs mProgress and
        // presenter.
        initializer()
        // Set up the ViewPager with the sections adapter.
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        setupViewPager(viewPager)

        callWebservices()
    }

    private fun initializer(){
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The launching intent must carry a "urn" extra, because a missing extra returns null and
        // cannot be stored in this non-null property.
        urn = intent.getStringExtra("urn")
        title ="URN: $urn"
        mProgress = UserInterfaceUtils.initProgress(this)
        presenter = SingleUrnPresenter(this)

        findViewById<TabLayout>(R.id.tabsUrnDetail).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))

        fabAddCandidates.setOnClickListener {

            val addCandidateIntent = Intent(this, AddCandidateActivity::class.java)
            addCandidateIntent.putExtra("urn", urn)
            // Location and job type are read from the on-screen text, so they hold whatever
            // gotSingleUrn last wrote, or the layout's own text before any response.
            addCandidateIntent.putExtra("location", tvLocation.text.toString())
            addCandidateIntent.putExtra("jobType", tvJobType.text.toString())
            addCandidateIntent.putExtra("requisitionId", requisitionId)
            startActivity(addCandidateIntent)
        }

        // The receiver is registered here and unregistered in onDestroy, so it listens for the
        // whole life of the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(mAddCandidateReceiver,
                IntentFilter(Constants.INTENT_ADD_CANDIDATES))


    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_information, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // Only the information item is handled here, and every other item goes to the superclass.
        return if (id == R.id.action_information) {
            val singleUrnInformationIntent = Intent(this, InformationActivity::class.java)
            singleUrnInformationIntent.putExtra("reqId", requisitionId)
            startActivity(singleUrnInformationIntent)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private val mAddCandidateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A reload happens only when the broadcast carries a non-null, non-blank "urn". That
            // value replaces urn first, so the reload fetches the broadcast URN while the title
            // keeps the old one.
            if (intent?.extras?.getString("urn") != null) {
                urn = intent!!.extras?.getString("urn")!!
                if (!urn.trim().isEmpty()) {
                    callWebservices()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAddCandidateReceiver)
    }

    private fun callWebservices(){

        mProgress.showDialog("CP_GetSingleUrns")
        presenter.getSingleUrnTracker(SharedPreferencesHelper.getPref(this, Constants.SP_TOKEN),
                urn, NetworkUtil.isNetworkAvailable(this))

    }

    // The fragments are kept as ILinedCandidate and IHiredCandidate so gotSingleUrn can push the
    // response to each tab.
    private fun setupViewPager(viewPager: ViewPager) {
        val adapter = ViewPagerAdapter(supportFragmentManager)
        val linedUpCandidate = LinedUpCandidateFragment()
        val hiredCandidate = HiredCandidateFragment()

        // These references let gotSingleUrn push the response to both tabs. They are set
        // before callWebservices runs.
        iLinedCandidate = linedUpCandidate
        iHiredCandidate = hiredCandidate

        adapter.addFragment(linedUpCandidate, "Lined Up Candidate")
        adapter.addFragment(hiredCandidate, "Hired Candidate")
        viewPager.currentItem = 0
        viewPager.adapter = adapter
        adapter.notifyDataSetChanged()

    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true

    }


    override fun reloadOnConnectionFailure() {

        // The dialog is dismissed before callWebservices shows it again under the same key.
        mProgress.dismissDialog("CP_GetSingleUrns")
        callWebservices()

    }

    override fun gotSingleUrn(data: SingleUrnData?) {

        mProgress.dismissDialog("CP_GetSingleUrns")
        if(data != null) {
            // orEmpty turns a null list into an empty loop. With several entries, each later entry
            // overwrites the fields written by earlier ones, so the last non-empty value of each
            // field wins.
            for(requisitionDetails in data.requisitionDetails.orEmpty()) {
                if (null != requisitionDetails?.uRN && requisitionDetails.uRN.toString().isNotEmpty()) tvUrn.text = requisitionDetails.uRN.toString()
                if (null != requisitionDetails?.jobTitle && requisitionDetails.jobTitle.isNotEmpty()) tvJobType.text = requisitionDetails.jobTitle.toString()
                if (null != requisitionDetails?.createdDate && requisitionDetails.createdDate.isNotEmpty()) tvCreatedDate.text = requisitionDetails.createdDate.toString()
                // For numeric fields, toInt().toString() is never empty, so only the null test
                // decides whether the field is written.
                if (null != requisitionDetails?.daysLeft && requisitionDetails.daysLeft.toInt().toString().isNotEmpty()) tvDaysLeft.text = requisitionDetails.daysLeft.toString()
                if (null != requisitionDetails?.uRNStatus && requisitionDetails.uRNStatus.toString().isNotEmpty()) status.text = requisitionDetails.uRNStatus.toString()
                if (null != requisitionDetails?.selectedCount && requisitionDetails.selectedCount.toInt().toString().isNotEmpty()) tvSelectedCount.text = requisitionDetails.selectedCount.toString()
                // The position count is shown without its fraction; for example, 5.0 becomes "of
                // 5".
                if (null != requisitionDetails?.noOfPosition && requisitionDetails.noOfPosition.toInt().toString().isNotEmpty()) tvTotalCount.text = requisitionDetails.noOfPosition.run{"of ${this.toInt().toString()}"}
                if (null != requisitionDetails?.location && requisitionDetails.location.toString().isNotEmpty()) tvLocation.text = requisitionDetails.location.toString()
                // The id is stored as an integer string; for example, 1234.0 becomes "1234".
                if (null != requisitionDetails?.requisitionId && requisitionDetails.requisitionId.run {
                            this.toInt().toString().isNotEmpty()
                        }) requisitionId = requisitionDetails.run {
                               this.requisitionId!!.toInt().toString() }

                // When isOverdue is 1, the days-left text becomes HTML such as "3 Days (Overdue by
                // : 2 Days)" with the overdue part in red, and the status background takes the
                // overdue colour.
                if(requisitionDetails.isOverdue !=null) {
                    val overdueIntValue=requisitionDetails.isOverdue
                    if (null != overdueIntValue && overdueIntValue .toInt() == 1) {
                        val daysLeftString="${requisitionDetails.daysLeft} Days"
                        val overdueDaysString = "<font color='#ff5252'> (Overdue by : " + requisitionDetails.overDueDays + " Days)</font>"
                        tvDaysLeft.text= Html.fromHtml(daysLeftString + overdueDaysString)
                        statusHolder.background = Constants.setLayoutBackground(this, ContextCompat.getColor(this, R.color.overdue_color),
                                R.drawable.rounded_rectangle)
                    }
                }
                // This runs after the overdue check, so when both flags are 1 the "Completed" text
                // and the completed background replace the overdue ones.
                if(requisitionDetails.isCompleted !=null){
                    val completedIntValue=requisitionDetails.isCompleted
                        if (null != completedIntValue && completedIntValue .toInt() == 1) {
                            tvDaysLeft.text = Html.fromHtml("<font color='#4abe01'>Completed</font>")
                            statusHolder.background = Constants.setLayoutBackground(this, ContextCompat.getColor(this, R.color.completed_color),
                                    R.drawable.rounded_rectangle)
                        }
                }
            }

                // Both tabs receive the whole response only after the header has been filled.
                iLinedCandidate?.onLinedDataReceived(data)
                iHiredCandidate?.onHiredDataReceived(data)
        }
        else {
            // A null response shows a toast and closes the screen.
            val errorMessage = getString(R.string.error_msg)
            UserInterfaceUtils.showToast(this, errorMessage)
            finish()
        }
    }


    override fun onError(throwable: Throwable?, message: String) {
        mProgress.dismissDialog("CP_GetSingleUrns")

        //Handle Http response errors
        if (message.isNotEmpty()) UserInterfaceUtils.showInfoDialog(this, message, "Error")

        //Handle throwable errors
        if (throwable != null) {

            // Unhandled throwables get a generic toast, so a non-empty message together with an
            // unhandled throwable shows both a dialog and a toast.
            val isErrorHandled = handleErrors(throwable)

            //if unexpected error occurs show generic toast
            if (!isErrorHandled) {

                val errorMessage = resources.getString(R.string.error_msg)
                UserInterfaceUtils.showToast(this, errorMessage)
            }
        }
    }


    override fun noInternetConnection() {
        mProgress.dismissDialog("CP_GetSingleUrns")
        // NoConnectionActivity is started on top of this screen without finishing it.
        startActivity(Intent(this, NoConnectionActivity::class.java))
    }


}
