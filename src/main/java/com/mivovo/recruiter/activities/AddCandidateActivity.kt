/*
 * Collects a new candidate's details in a form and submits them through AddCandidatePresenter.
 * onCreate wires the spinners, reads the intent extras and then asks the presenter for the status
 * and source lists, which come back through gotCandidateStatus and gotCandidateSource. The resume
 * file and job tags are picked in other activities and come back through onActivityResult, which
 * stores selectedPath, selectedTags and selectedIdList for submitForm to send. Each request shows
 * a progress dialog under a string tag that its matching callback dismisses, and onCandidateAdded
 * broadcasts the change and closes the screen or moves on to interview scheduling.
 */
package com.mivovo.recruiter.activities

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.content.res.AppCompatResources
import android.text.InputType
import android.view.View

import com.mivovo.mitra.utils.FileUtils
import com.mivovo.mitra.utils.FileUtilsCapture
import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.R
import com.mivovo.recruiter.adapters.AddCandidateStatusAdapter
import com.mivovo.recruiter.adapters.CandidateSourceAdapter
import com.mivovo.recruiter.adapters.YesNoStatusAdapter
import com.mivovo.recruiter.interfaces.IAddCandidates
import com.mivovo.recruiter.pojo.gson.GetCandidateSource.SourceData
import com.mivovo.recruiter.pojo.gson.GetCandidateStatus.StatusData
import com.mivovo.recruiter.pojo.gson.GetJobTags.JobTagData
import com.mivovo.recruiter.presenters.AddCandidatePresenter
import com.mivovo.recruiter.utils.CustomProgress
import com.mivovo.recruiter.utils.NetworkUtil
import com.mivovo.recruiter.utils.SharedPreferencesHelper
import com.mivovo.recruiter.utils.UserInterfaceUtils
import kotlinx.android.synthetic.main.activity_add_candidate.*

class AddCandidateActivity : BaseActivity(), IAddCandidates, View.OnClickListener {
    // Starts with an empty list and is filled by gotCandidateSource.
    private var sourceAdapter: CandidateSourceAdapter? = null
    // Stays empty unless the intent carries a non-empty "urn". It is sent with the candidate and
    // shown as the title.
    private var urn: String = ""
    // jobType and location are only shown here and forwarded to ScheduleInterviewActivity.
    private var jobType: String = ""
    private var location: String = ""
    private lateinit var presenter: AddCandidatePresenter
    private var statusAdapter: AddCandidateStatusAdapter? = null
    private var aadharAdapter: YesNoStatusAdapter? = null
    private var vehicleAdapter: YesNoStatusAdapter? = null
    // File system path of the chosen resume. It is reset to empty when the pick is cancelled or
    // the file is an image.
    private var selectedPath: String = ""
    // The two request codes let onActivityResult tell the file picker result from the tag picker
    // result.
    private val FILE_SELECT_CODE = 29
    private val TAG_SELECT_CODE = 1
    // Comma-separated tag ids sent on submit. For example, ids 3 and 7 give "3,7".
    private var selectedTags:String="";
    // Keeps "0" when the screen is opened with the isWithUrnCandidate extra set to true, because
    // the "requisitionId" extra is read only in the other case.
    private var reqId: String = "0"
    // Null means the tag picker has not returned since etTags was last tapped; isDataValidated
    // rejects that state.
    private var selectedIdList: ArrayList<Int>?=null
    // When true, the URN, location, job type and status views are hidden and the status check is
    // skipped in validation.
    private var isWithoutUrnCandidate = false;
    private lateinit var mProgress: CustomProgress

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_candidate)
        initializer()
        // Must run after initializer, which assigns the lateinit presenter and mProgress.
        callWebService()

    }

    /*
 * initializer for the class
 * */
    private fun initializer() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true);
        btnAddCandidate.setOnClickListener(this)
        btnSelectResume.setOnClickListener(this)
        etTags.setOnClickListener(this)
        // The status adapter starts with an empty list; gotCandidateStatus later replaces its
        // data.
        statusAdapter = AddCandidateStatusAdapter(this, ArrayList())
        spStatus.adapter = statusAdapter

        sourceAdapter = CandidateSourceAdapter(this, ArrayList())
        spSource.adapter = sourceAdapter

        // Both yes/no spinners share this list. Position 0, "Select", is rejected by
        // isDataValidated, and submitForm sends 1 only when the selected item equals "Yes".
        val dataList = ArrayList<String>();
        dataList.add("Select")
        dataList.add("Yes")
        dataList.add("No")

        aadharAdapter = YesNoStatusAdapter(this, dataList)
        spAadhar.adapter = aadharAdapter

        vehicleAdapter = YesNoStatusAdapter(this, dataList)
        spVehicle.adapter = vehicleAdapter

        // With no input type, the soft keyboard stays off, so tapping the field only opens the tag
        // picker through onClick.
        etTags.inputType = InputType.TYPE_NULL

        mProgress = UserInterfaceUtils.initProgress(this)
        presenter = AddCandidatePresenter(this)

        // A missing extra defaults to false, which shows the URN, location, job type and status
        // views.
        isWithoutUrnCandidate = intent.getBooleanExtra("isWithUrnCandidate", false)
        if (!isWithoutUrnCandidate) {
            textView13.visibility = View.VISIBLE
            tvUrn.visibility = View.VISIBLE
            textView15.visibility = View.VISIBLE
            tvLocation.visibility = View.VISIBLE
            textView17.visibility = View.VISIBLE
            tvJobType.visibility = View.VISIBLE
            view3.visibility = View.VISIBLE
            tvStatus.visibility = View.VISIBLE
            spStatus.visibility = View.VISIBLE
            reqId = intent.getStringExtra("requisitionId")
        } else {
            textView13.visibility = View.GONE
            tvUrn.visibility = View.GONE
            textView15.visibility = View.GONE
            tvLocation.visibility = View.GONE
            textView17.visibility = View.GONE
            tvJobType.visibility = View.GONE
            view3.visibility = View.GONE
            tvStatus.visibility = View.GONE
            spStatus.visibility = View.GONE
        }


        // Gives the title "URN: <value>" when a URN is passed and "Add Candidate" otherwise.
        if (intent.getStringExtra("urn") != null && intent.getStringExtra("urn").length > 0) {
            urn = intent.getStringExtra("urn")
            title = "URN: $urn"
            tvUrn.text = urn
        } else {
            title = "Add Candidate"
            tvUrn.text = urn
        }
        if (intent.getStringExtra("jobType") != null && intent.getStringExtra("jobType").length > 0) {
            tvJobType.text = intent.getStringExtra("jobType")
            jobType = intent.getStringExtra("jobType");
        }

        if (intent.getStringExtra("location") != null && intent.getStringExtra("location").length > 0) {
            tvLocation.text = intent.getStringExtra("location")
            location = intent.getStringExtra("location");
        }

    }

    private fun callWebService() {
        // Each request uses its own progress tag, so each callback dismisses only its own dialog.
        mProgress.showDialog("CP_Status")
        // The saved token and the current network availability are passed to the presenter on
        // every call.
        presenter.getCandidatesStatusList(SharedPreferencesHelper.getPref(this, Constants.SP_TOKEN), NetworkUtil.isNetworkAvailable(this))
        mProgress.showDialog("CP_Source")
        presenter.getCandidateSource(SharedPreferencesHelper.getPref(this, Constants.SP_TOKEN), NetworkUtil.isNetworkAvailable(this))


    }

    /*
  * click event
  * */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onClick(v: View?) {

        // The click is routed by view id; ids not listed here are ignored.
        when (v?.getId()) {
            R.id.btnAddCandidate ->
                if (isDataValidated()) {
                    // Submission runs only through the confirmation dialog. submitForm() builds
                    // the listener here, but it reads the form only when the positive button is
                    // pressed.
                    val title = getString(R.string.title_confirm)
                    val message = getString(R.string.submit_validation_msg)
                    val buttonYes = getString(R.string.btn_yes)
                    val buttonNo = getString(R.string.btn_no)
                    UserInterfaceUtils.showConfirmationDialog(this, title, message, buttonYes, buttonNo, submitForm(), null)
                }

            R.id.btnSelectResume -> {

                val mimeTypes = arrayOf("application/pdf",
                        "application/docx",
                        "application/doc",
                        "application/ms-doc",
                        "application/msword",
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document")

                var intent = Intent()
                intent.type = "*/*"
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
                // Multiple selection is allowed, but onActivityResult reads only the single URI in
                // data.data.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Pdf"), FILE_SELECT_CODE)
            }
            R.id.etTags -> {
                // Clears the previous choice so validation fails until the tag picker returns
                // RESULT_OK again.
                etTags.setText("")
                selectedIdList=null
                UserInterfaceUtils.hideSoftKeyboard(this)
                startActivityForResult(Intent(this, JobTagActivity::class.java), TAG_SELECT_CODE)
            }
        }

    }

    /*
  * submits the candidate once the confirmation dialog is accepted
  * */
    private fun submitForm(): DialogInterface.OnClickListener {
        // Reads the form fields when the button is clicked, not when the dialog is built.
        return DialogInterface.OnClickListener { dialog, which ->
            mProgress.showDialog("CP_ADD_Candidates")
            // A null status or source id is sent as 0, and a null status description as "". The
            // Aadhar and vehicle spinners map "Yes" to 1 and anything else to 0.
            presenter.addStaffingCandidates(SharedPreferencesHelper.getPref(this, Constants.SP_TOKEN), etCandidateName.text.toString(),
                    etPhone.text.toString(), etEmail.text.toString(), etAadhar.text.toString(), selectedTags, reqId, (spStatus.selectedItem as StatusData).iD
                    ?: 0, selectedPath, NetworkUtil.isNetworkAvailable(this), urn,
                    (spStatus.selectedItem as StatusData).description ?: "", isWithoutUrnCandidate, (spSource.selectedItem as SourceData).iD
                    ?: 0, if (spAadhar.selectedItem == "Yes") 1 else 0, if (spVehicle.selectedItem == "Yes") 1 else 0)

        }
    }

    /*
* data received from other activities
* */
    @RequiresApi(Build.VERSION_CODES.N)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Handles the resume picker result. A successful pick stores the path and shows the file
        // name; a cancel resets the button text and the path.
        if (requestCode == FILE_SELECT_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                var fileUri = data?.data;
                // Get the path
                if (fileUri != null) {
                    // The content URI is turned into a file path, which is later sent to the
                    // presenter.
                    selectedPath = FileUtils.getFilePathFromURI(this, fileUri).toString();
                    tvFileName.text = FileUtilsCapture.getName(selectedPath)
                    btnSelectResume.text = ""
                } else {
                    UserInterfaceUtils.showToast(this, "Please select file again")
                }

                // Checks the file name. If it contains "pdf", the PDF icon is used. If it contains
                // ".jpg", ".jpeg" or ".png", it is rejected and the path is cleared; for example,
                // "cv.jpeg" is rejected. Any other name gets the document icon.
                if (selectedPath.trim().length > 0) {


                    if (FileUtilsCapture.getName(selectedPath)!!.contains(("pdf"))) {
                        btnSelectResume.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(this, R.drawable.ic_pdf_file), null, null)
                    } else if (FileUtilsCapture.getName(selectedPath)!!.contains((".jpg")) || FileUtilsCapture.getName(selectedPath)!!.contains((".jpeg")) || FileUtilsCapture.getName(selectedPath)!!.contains((".png"))) {
                        btnSelectResume.text = getString(R.string.resume)
                        tvFileName.text = ""
                        UserInterfaceUtils.showToast(this, "Please select pdf or doc file")
                        selectedPath = ""

                    } else {
                        btnSelectResume.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(this, R.drawable.ic_doc_file), null, null)
                    }


                }
            } else {
                // Covers a cancelled or failed pick. The button label is restored and no file is
                // sent.
                UserInterfaceUtils.showToast(this, "File not taken")
                btnSelectResume.text = getString(R.string.resume)
                selectedPath = ""
            }
        }

        // The tag picker returns the chosen tags under "data" and their ids under "selectedId".
        // The names are joined with ", " for display and the ids with "," for submission. For
        // example, tags A(2) and B(5) show "A, B" and send "2,5".
        if (requestCode == TAG_SELECT_CODE && resultCode == Activity.RESULT_OK) {
            val selectedList = data!!.getParcelableArrayListExtra<JobTagData>("data")
            val idList= data.getIntegerArrayListExtra("selectedId")
            selectedIdList= data.getIntegerArrayListExtra("selectedId")
            var tagNames = ""
            for (i in selectedList.indices) {
                if (tagNames.length > 0) {
                    tagNames = tagNames + ", " + selectedList[i].description
                } else {
                    tagNames = selectedList[i].description.toString()
                }
            }
            // Reset before joining, so a repeated selection does not append to the ids from an
            // earlier one.
            selectedTags=""
            for (j in idList.indices) {
                if (selectedTags.length > 0) {
                    selectedTags += ","+idList[j].toString()
                } else {
                    selectedTags += idList[j].toString()
                }
            }
            etTags.setText(tagNames)

        }
    }

    /*
 * toolbar back button
 * */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        finish()
        return true
    }

    // Closes all three progress dialogs, then sends both list requests again.
    override fun reloadOnConnectionFailure() {
        dismissDialog()
        callWebService()
    }

    // Success callback for addStaffingCandidates. It broadcasts the URN under
    // INTENT_ADD_CANDIDATES and a plain INTENT_REFRESH through LocalBroadcastManager, then sets
    // RESULT_OK for the caller.
    override fun onCandidateAdded(message: String?, urn: String, description: String, data: String?, reqId: String, withoutUrnCandidate: Boolean) {
        mProgress.dismissDialog("CP_ADD_Candidates")
        if (message!!.trim().length > 0)
            UserInterfaceUtils.showToast(this, message.toString())
        val intent = Intent(Constants.INTENT_ADD_CANDIDATES)
        intent.putExtra("urn", urn)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        val refreshIntent = Intent(Constants.INTENT_REFRESH)
        LocalBroadcastManager.getInstance(this).sendBroadcast(refreshIntent)
        setResult(Activity.RESULT_OK)
        // Only when the chosen status is "Interview Scheduled" (case ignored) and the candidate
        // has a URN does the screen hand off to ScheduleInterviewActivity. The data argument is
        // passed there as the candidate id.
        if (description.equals("Interview Scheduled", true) && !withoutUrnCandidate) {
            val intent = Intent(this, ScheduleInterviewActivity::class.java)
            intent.putExtra("urn", urn)
            intent.putExtra("location", location)
            intent.putExtra("jobType", jobType)
            intent.putExtra("candidateId", data)
            intent.putExtra("requisitionId", reqId)
            startActivity(intent)
            finish()
        } else
            finish()

    }

    // A null list leaves the spinner's current data unchanged.
    override fun gotCandidateSource(data: List<SourceData>?) {
        mProgress.dismissDialog("CP_Source")
        if (data != null)
            sourceAdapter?.updateData(data)
    }

    // Updates the existing adapter if there is one; otherwise it builds a new adapter and attaches
    // it to spStatus.
    override fun gotCandidateStatus(data: List<StatusData>?) {
        mProgress.dismissDialog("CP_Status")
        if (data != null) {
            if (statusAdapter != null)
                statusAdapter?.updateData(data)
            else {
                statusAdapter = AddCandidateStatusAdapter(this, data)
                spStatus.adapter = statusAdapter
            }
        }
    }

    // The failing call is unknown here, so all progress dialogs are closed. A non-empty message is
    // shown in a dialog. When a throwable is present and handleErrors does not handle it, a
    // generic error toast is also shown.
    override fun onError(throwable: Throwable?, message: String) {
        dismissDialog();
        if (message.length > 0)
            UserInterfaceUtils.showInfoDialog(this, message, "Error")
        if (throwable != null && !handleErrors(throwable)) {
            val message = resources.getString(R.string.error_msg)
            UserInterfaceUtils.showToast(this, message)
        }
    }

    // Closes all progress dialogs before opening NoConnectionActivity.
    override fun noInternetConnection() {
        dismissDialog()
        startActivity(Intent(this, NoConnectionActivity::class.java))
    }

    // Dismisses under every tag this class uses: status, source and add-candidate.
    private fun dismissDialog() {
        mProgress.dismissDialog("CP_Status")
        mProgress.dismissDialog("CP_ADD_Candidates")
        mProgress.dismissDialog("CP_Source")

    }

    // Checks the fields in screen order and stops at the first failure, which gets an error or
    // toast and focus. The Aadhar number is optional, but if entered it must have at least 12
    // characters after trimming; for example, "1234" fails. A status id of -1 fails only for URN
    // candidates, and a null source id counts as 0, so it passes.
    private fun isDataValidated(): Boolean {

        if (etCandidateName.text!!.trim().length == 0) {
            etCandidateName.setError("Please enter candidate name")
            etCandidateName.requestFocus()
            return false
        } else if (etPhone.text!!.trim().length == 0) {
            etPhone.setError("Please enter candidate phone number")
            etPhone.requestFocus()
            return false
        } else if (etAadhar.text!!.length > 0 && etAadhar.text.toString().trim().length < 12) {
            etAadhar.setError("Please enter valid aadhar number")
            etAadhar.requestFocus()
            return false
        } else if (spAadhar.selectedItemPosition == 0) {
            UserInterfaceUtils.showToast(this, "Please select aadhar available or not ")
            spAadhar.requestFocus()
            focusView(spAadhar)
            spAadhar.performClick()
            return false
        } else if (spVehicle.selectedItemPosition == 0) {
            UserInterfaceUtils.showToast(this, "Please select vehicle available or not ")
            spVehicle.requestFocus()
            focusView(spVehicle)
            spVehicle.performClick()
            return false
        } else if ((spStatus.selectedItem as StatusData).iD == -1 && !isWithoutUrnCandidate) {
            UserInterfaceUtils.showToast(this, "Please select status ")
            spStatus.requestFocus()
            focusView(spStatus)
            return false
        } else if (((spSource.selectedItem as SourceData).iD ?: 0) == -1) {
            UserInterfaceUtils.showToast(this, "Please select source ")
            spSource.requestFocus()
            focusView(spSource)
            return false
        } else if (selectedIdList == null ) {
            etTags.setError("Please select job tags ")
            etTags.requestFocus()
            return false
        } else if (selectedTags.trim().length == 0 ) {
            etTags.setError("Please select job tags ")
            etTags.requestFocus()
            return false
        } else if (selectedIdList!!.size == 0  ) {
            UserInterfaceUtils.showToast(this, "Please select job tags ")
            etTags.setError("Please select job tags ")
            etTags.requestFocus()
            return false
        }
        return true
    }

    // Makes the view focusable in touch mode and clicks it when it gains focus while attached to a
    // window. For a spinner, this opens its dropdown.
    private fun focusView(v: View) {
        v.isFocusableInTouchMode = true
        v.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if ((hasFocus) && (v.windowToken != null)) {
                    v.performClick()
                }
            }
        }
    }

}
