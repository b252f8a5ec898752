/*
 * Lets the user pick URN filter criteria and hands them to whatever listens for the filter
 * broadcast. On create it wires up the views, then asks UrnFilterPresenter for the client list
 * under the "CP_Get_Client" progress dialog. The presenter answers through the IUrnFilter
 * callbacks, which dismiss that dialog and then fill the client drop-down, report an error or open
 * the no-connection screen. Overdue taps and the picked client are held in fields until Apply
 * sends everything as one local broadcast and closes the activity.
 */
package com.mivovo.recruiter.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.text.InputType
import android.view.View
import android.widget.AdapterView
import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.R
import com.mivovo.recruiter.adapters.ClientAdapter
import com.mivovo.recruiter.interfaces.IUrnFilter
import com.mivovo.recruiter.pojo.gson.GetClient.ClinetData
import com.mivovo.recruiter.presenters.UrnFilterPresenter
import com.mivovo.recruiter.utils.CustomProgress
import com.mivovo.recruiter.utils.NetworkUtil
import com.mivovo.recruiter.utils.SharedPreferencesHelper
import com.mivovo.recruiter.utils.UserInterfaceUtils
import kotlinx.android.synthetic.main.activity_urn_filter.*

class UrnFilterActivity : BaseActivity(), IUrnFilter, View.OnClickListener {

    private lateinit var mProgress: CustomProgress
    private lateinit var presenter: UrnFilterPresenter
    // Overdue-days filter: stays 0 until one of the overdue buttons sets it to 10 or 30.
    private var overdue: Int = 0
    // Client picked from the drop-down; it stays null when none is chosen, and Apply then sends
    // client id 0.
    private var clientData: ClinetData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_urn_filter)
        // Must run before callWebService, which uses the lateinit progress and presenter assigned
        // here.
        initializer()
        callWebService()
    }

    private fun initializer() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        mProgress = UserInterfaceUtils.initProgress(this)
        presenter = UrnFilterPresenter(this)
        // Client field acts as a drop-down picker, so no keyboard input
        atClient.inputType = InputType.TYPE_NULL;
        btnOverdue10.setOnClickListener(this)
        btnOverdue30.setOnClickListener(this)
        btnApply.setOnClickListener(this)
        atClient.setOnClickListener { view ->
            UserInterfaceUtils.hideSoftKeyboard(this@UrnFilterActivity)
            atClient.showDropDown()
        }

        // Returning false lets the touch go on to the view's own handling after the drop-down has
        // been opened.
        atClient.setOnTouchListener { view, motionEvent ->
            UserInterfaceUtils.hideSoftKeyboard(this@UrnFilterActivity)
            atClient.performClick()
            atClient.showDropDown()
            false
        }

        atClient.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                UserInterfaceUtils.hideSoftKeyboard(this@UrnFilterActivity)
                atClient!!.error = null
                // The adapter holds ClinetData items, so the picked row is cast back to read its
                // iD when Apply is tapped.
                clientData = parent.getItemAtPosition(position) as ClinetData
                atClient.clearFocus()

            }
        }
    }

    private fun callWebService() {
        mProgress.showDialog("CP_Get_Client")
        presenter.getClient(SharedPreferencesHelper.getPref(this, Constants.SP_TOKEN), NetworkUtil.isNetworkAvailable(this))
    }

    override fun onClick(v: View?) {
        // The two overdue buttons act as a pair: tapping one highlights it and resets the other,
        // so only the last tapped value is kept.
        when (v?.id) {
            R.id.btnOverdue10 -> {
                btnOverdue10.setBackgroundResource(R.drawable.overdue_selected)
                btnOverdue30.setBackgroundResource(R.drawable.overdue_not_selected)
                btnOverdue10.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                btnOverdue30.setTextColor(ContextCompat.getColor(this, R.color.text_color))
                overdue = 10
                return
            }

            R.id.btnOverdue30 -> {
                btnOverdue30.setBackgroundResource(R.drawable.overdue_selected)
                btnOverdue10.setBackgroundResource(R.drawable.overdue_not_selected)
                btnOverdue30.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                btnOverdue10.setTextColor(ContextCompat.getColor(this, R.color.text_color))
                overdue = 30
                return
            }

            R.id.btnApply -> {
                var id = if (clientData == null) 0 else clientData!!.iD
                val intent = Intent(Constants.INTENT_FILTER_URN)
                // A blank or whitespace-only URN is sent as a single space rather than an empty
                // string.
                val urn = if (tvUrn.text.trim().isNotEmpty()) tvUrn.text.toString() else " "
                intent.putExtra("URN", urn)
                intent.putExtra("overDueDays", overdue)
                intent.putExtra("clientId", id)
                intent.putExtra("SubLocation", tvSubLocation.text.toString())
                // Receivers registered for Constants.INTENT_FILTER_URN get the filter, and
                // RESULT_OK then tells the caller that a filter was applied.
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    // Dismisses the pending progress dialog and then requests the client list again.
    override fun reloadOnConnectionFailure() {
        dismissAllDialog()
        callWebService()
    }

    private fun dismissAllDialog() {
        mProgress.dismissDialog("CP_Get_Client")
    }

    override fun gotClintList(data: List<ClinetData>?) {
        mProgress.dismissDialog("CP_Get_Client")
        // The list becomes the drop-down source for atClient, and picks from it are read back in
        // that view's item click listener.
        val adapter = ClientAdapter(this@UrnFilterActivity, atClient.id, data!!)
        atClient!!.setAdapter(adapter)
    }

    override fun onError(throwable: Throwable?, message: String) {
        dismissAllDialog()
        if (message.isNotEmpty()) UserInterfaceUtils.showInfoDialog(this, message, "Error")
        // A non-empty message and a throwable can both be reported; the generic toast appears only
        // when handleErrors returns false for the throwable.
        if (throwable != null) if (!handleErrors(throwable)) UserInterfaceUtils.showToast(this, resources.getString(R.string.error_msg))
    }

    override fun noInternetConnection() {
        mProgress.dismissDialog("CP_Get_Client")
        startActivity(Intent(this, NoConnectionActivity::class.java))
    }
}
