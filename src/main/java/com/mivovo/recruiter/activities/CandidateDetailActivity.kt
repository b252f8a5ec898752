/*
 * Shows one candidate's details, fetched through SingleCandidatePresenter, and lets the user add a
 * URN. onCreate sets up the views and the presenter, then requests the candidate by the id taken
 * from the launching intent. The presenter answers through the ISingleCandidate callbacks, and
 * each callback first dismisses the "CP_GetSingleCandidate" progress dialog that was shown before
 * the request. A local broadcast on Constants.INTENT_ADD_URN that carries a candidate id triggers
 * a fresh request; its receiver is registered in initializer and unregistered in onDestroy.
 * candidateId is shared state: it is set from the intent, replaced by broadcasts and by each
 * successful response, and passed to AddUrnActivity by the add button.
 */
package com.mivovo.recruiter.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.view.View
import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.R
import com.mivovo.recruiter.adapters.CandidateDetailAdapter
import com.mivovo.recruiter.interfaces.ISingleCandidate
import com.mivovo.recruiter.pojo.gson.GetOneCandidateDetail.OneCandidateData
import com.mivovo.recruiter.presenters.SingleCandidatePresenter
import com.mivovo.recruiter.utils.CustomProgress
import com.mivovo.recruiter.utils.NetworkUtil
import com.mivovo.recruiter.utils.SharedPreferencesHelper
import com.mivovo.recruiter.utils.UserInterfaceUtils
import kotlinx.android.synthetic.main.activity_candidate_detail.*

class CandidateDetailActivity : BaseActivity(), ISingleCandidate, View.OnClickListener {




    // presenter and mProgress are lateinit, so initializer must run before callWebservices or any
    // callback touches them.
    private lateinit var presenter: SingleCandidatePresenter
    private lateinit var mProgress: CustomProgress
    // Starts empty, then is overwritten from the intent, from URN broadcasts and from each loaded
    // response.
    private var candidateId = ""
    // Nullable even though initializer creates it, so gotSingleCandidateDetail still builds and
    // attaches one if it is null.
    private var adapter: CandidateDetailAdapter? = null
    //*************************************************************************************************************//

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_candidate_detail)
        // Order matters here because callWebservices reads candidateId and uses mProgress and
        // presenter, which are all set in initializer.
        initializer()
        callWebservices()
    }//onCreate



    //*************************************************************************************************************//

    private fun initializer() {
        mProgress = UserInterfaceUtils.initProgress(this)
        presenter = SingleCandidatePresenter(this)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        //get candidate id from intent to hit api
        candidateId = intent.getStringExtra("candidateId")

        //title of activity
        val name = if(intent != null){
            // The title is the candidateName extra, and an empty extra gives an empty title.
            if(intent.getStringExtra("candidateName").isNotEmpty()) intent.getStringExtra("candidateName") else ""
        }else ""
        title = name

        // Starts with an empty list so the list view has an adapter before the response arrives;
        // the URN list is swapped in later.
        adapter = CandidateDetailAdapter(this, emptyList())
        rvCandidateDetails.adapter = adapter
        // Nested scrolling is turned off only on Lollipop and newer; older versions keep the
        // default.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            rvCandidateDetails.isNestedScrollingEnabled = false

        // register receiver to update candidate after adding urn
        LocalBroadcastManager.getInstance(this).registerReceiver(mAddUrnReceiver,
                IntentFilter(Constants.INTENT_ADD_URN))

        fabAdd.setOnClickListener(this)

    }//initializer



    //*************************************************************************************************************//

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initializer, so broadcasts stop reaching this finished
        // screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAddUrnReceiver)
    }


    //*************************************************************************************************************//

    //IT WILL UPDATE CANDIDATE AFTER THE URN IS ADDED
    private val mAddUrnReceiver = object : BroadcastReceiver(){
        // Only a broadcast whose extras hold a candidateId is acted on; a blank id such as "  "
        // passes the null check but fails the trim test, so no request is made.
        override fun onReceive(context: Context?, intent: Intent?) {
            if(intent?.extras?.getString("candidateId") != null){

                candidateId = intent?.extras?.getString("candidateId") ?: throw NullPointerException()
                if(candidateId.trim().isNotEmpty()) callWebservices()

            }
        }
    }//mAddUrnReceiver


    //*************************************************************************************************************//

    // <<<<<<<<<<<<<<<    GET SINGLE CANDIDATE DETAIL API   >>>>>>>>>>>>>>>>>>>>>
    //FETCH SINGLE CANDIDATE DATA TO SHOW IN SCREEN
    private fun callWebservices(){
        // When offline the user gets a toast and the screen closes instead of waiting for data.
        if(NetworkUtil.isNetworkAvailable(this)){
            // Every callback dismisses the dialog with this same tag, so each outcome hides it.
            mProgress.showDialog("CP_GetSingleCandidate")
            presenter.getOneCandidatesDetails(SharedPreferencesHelper.getPref(this, Constants.SP_TOKEN),candidateId, NetworkUtil.isNetworkAvailable(this))
        }else {
            UserInterfaceUtils.showToast(this,getString(R.string.no_connection))
            finish()
        }
    }//callWebservices


    //*************************************************************************************************************//

    // <<<<<<<<   CLICK LISTENER     >>>>>>>>>
    override fun onClick(v: View?) {
        when(v?.id){
            // Passes the current candidateId, which after a load is the id returned by the server
            // rather than the one from the launching intent.
            R.id.fabAdd -> startActivity(Intent(this, AddUrnActivity::class.java).putExtra("candidateId",candidateId))
        }
    }//onClick


    //*************************************************************************************************************//
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }//onSupportNavigateUp


    //*************************************************************************************************************//

    override fun reloadOnConnectionFailure() {
        // Dismisses the current dialog before callWebservices shows it again for the retry.
        mProgress.dismissDialog("CP_GetSingleCandidate")
        callWebservices()
    }


    //*************************************************************************************************************//

    override fun gotSingleCandidateDetail(data: OneCandidateData?) {
        mProgress.dismissDialog("CP_GetSingleCandidate")
        if(data != null){

            // From here on, reloads and URN additions use the id from the response.
            candidateId = data.candidateDtl?.candidateId.toString()
            // Each field falls back to "-" when its value is null or empty; for example, a null
            // city shows "-".
            tvLocation.text = if(data.candidateDtl?.candidateCity.isNullOrEmpty()) "-" else data.candidateDtl?.candidateCity
            tvCandidateName.text = if(data.candidateDtl?.candidateName.isNullOrEmpty()) "-" else data.candidateDtl?.candidateName
            tvCreatedBy.text = if(data.candidateDtl?.createdBy.isNullOrEmpty()) "-" else data.candidateDtl?.createdBy
            tvCreatedDate.text = if(data.candidateDtl?.createdDate.isNullOrEmpty()) "-" else data.candidateDtl?.createdDate
            tvMobile.text = if(data.candidateDtl?.phone.isNullOrEmpty()) "-" else  data.candidateDtl?.phone
            tvEmail.text = if(data.candidateDtl?.email.isNullOrEmpty()) "-" else data.candidateDtl?.email

            //if candidate is rejected then allow to add urn
            if(data.candidateDtl?.isRejected != null){
                if(data.candidateDtl?.isRejected == true)
                    fabAdd.visibility = View.VISIBLE
                else {
                    if(data.mappCandidateUrn != null && data.mappCandidateUrn.isNotEmpty()) fabAdd.visibility = View.GONE
                    else fabAdd.visibility = View.VISIBLE
                }
            }

            // A null URN list is shown as an empty one, whether or not an adapter exists.
            if(adapter != null)
                // Reuses the adapter from initializer, so repeated loads refresh the same list
                // instead of replacing it.
                adapter?.updateAdapter(data.mappCandidateUrn ?: listOf())
            else {
                adapter = CandidateDetailAdapter(this, data.mappCandidateUrn ?: listOf())
                rvCandidateDetails.adapter = adapter
            }

        }else {
            // A successful call with no data is treated as an error, and the screen closes.
            UserInterfaceUtils.showToast(this,getString(R.string.error_msg))
            finish()
        }
    }


    //*************************************************************************************************************//

    override fun onError(throwable: Throwable?, message: String) {
        mProgress.dismissDialog("CP_GetSingleCandidate")
        // The message and the throwable are handled separately, so both a dialog and a toast can
        // appear. The toast shows only when BaseActivity's handleErrors returns false.
        if(message.isNotEmpty()) UserInterfaceUtils.showInfoDialog(this,message,"Error")
        if(throwable != null){
            if(!handleErrors(throwable))
                UserInterfaceUtils.showToast(this,resources.getString(R.string.error_msg))
        }
    }


    //*************************************************************************************************************//

    override fun noInternetConnection() {
        mProgress.dismissDialog("CP_GetSingleCandidate")
        // Opens NoConnectionActivity without finishing this screen, which stays underneath.
        startActivity(Intent(this, NoConnectionActivity::class.java))
    }



    //*************************************************************************************************************//




}
