/*
 * Lets a recruiter pick an interviewer through a debounced search, choose an interview date and
 * time, and submit the schedule through ScheduleInterviewPresenter, which answers through the
 * IScheduleInterview callbacks. onCreate runs initializer, which reads the ids and labels from the
 * launching intent. Typing in actSearch posts a delayed message, and the handler then asks the
 * presenter for matches. gotInterviewerSearchList fills the dropdown, and picking an entry fills
 * the address. The submit button validates the form and asks for confirmation before sending; the
 * progress dialog opened there is closed by every callback through the shared
 * "CP_Schedule_Interview" tag.
 */
package com.mivovo.recruiter.activities

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.R
import com.mivovo.recruiter.adapters.AutoSuggestAdapter
import com.mivovo.recruiter.adapters.InterviewerDetailsAdapter
import com.mivovo.recruiter.interfaces.IScheduleInterview
import com.mivovo.recruiter.pojo.gson.GetSearchInterviewerName.InterviewerDetail
import com.mivovo.recruiter.presenters.ScheduleInterviewPresenter
import com.mivovo.recruiter.utils.CustomProgress
import com.mivovo.recruiter.utils.NetworkUtil
import com.mivovo.recruiter.utils.SharedPreferencesHelper
import com.mivovo.recruiter.utils.UserInterfaceUtils

import kotlinx.android.synthetic.main.activity_schedule_interview.*

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ScheduleInterviewActivity : BaseActivity(), IScheduleInterview, View.OnClickListener {


    private lateinit var mProgress: CustomProgress
    private lateinit var presenter: ScheduleInterviewPresenter

    private lateinit var adapter: InterviewerDetailsAdapter

    /**
     * Set only when a dropdown entry is picked; submitForm sends the typed text of actSearch
     * rather than this object.
     */
    private var interviewerData: InterviewerDetail? = null

    private var candidateId: String = ""
    private var reqId: String = ""

    private var autoSuggestAdapter: AutoSuggestAdapter? = null
    private lateinit var handler: Handler

    /**
     * Message id for the search request, and its debounce delay in milliseconds.
     */
    private var TRIGGER_AUTO_COMPLETE = 100
    private var AUTO_COMPLETE_DELAY: Long = 300


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schedule_interview)
        initializer()

        actSearch.setOnItemClickListener { parent, view, position, id ->
            actSearch.error = null
            // The cast relies on the adapter holding InterviewerDetail items, which
            // gotInterviewerSearchList supplies.
            interviewerData = parent.getItemAtPosition(position) as InterviewerDetail
            etInterviewAddress.setText(interviewerData!!.interviewAddress.toString())
            actSearch.clearFocus()

        }

        // The watcher reads handler only when text changes, which happens after onCreate assigns
        // it below.
        actSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Removing the pending message before reposting means only the last keystroke in a
                // 300 ms gap searches: typing two letters 100 ms apart cancels the first request,
                // and one search fires 300 ms after the second letter.
                handler.removeMessages(TRIGGER_AUTO_COMPLETE)
                handler.sendEmptyMessageDelayed(TRIGGER_AUTO_COMPLETE, AUTO_COMPLETE_DELAY)
            }

        })
        handler = Handler { msg ->
            if (msg.what == TRIGGER_AUTO_COMPLETE) {
                // Empty text sends no request, so clearing the field leaves the last suggestions
                // in the adapter.
                if (!TextUtils.isEmpty(actSearch.text)) {
                    presenter.getSearchInterviewerName(SharedPreferencesHelper.getPref(this@ScheduleInterviewActivity, Constants.SP_TOKEN),
                        reqId, actSearch.text.toString(),NetworkUtil.isNetworkAvailable(this@ScheduleInterviewActivity))

                }
            }
            // Returning false leaves the message unmarked as handled, so the Handler's own
            // handleMessage still runs after this callback.
            false
        }


    }


    /**
     * Initialize the activity and set up click listeners.
     *
     */
    private fun initializer() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = "Scheduled Interview"
        mProgress = UserInterfaceUtils.initProgress(this)
        presenter = ScheduleInterviewPresenter(this)
        // The adapter starts empty; search results replace its data later.
        val list: List<InterviewerDetail> = ArrayList()
        adapter = InterviewerDetailsAdapter(this, actSearch.id, list)


        actSearch.setAdapter(adapter)
        // TYPE_NULL keeps the keyboard from editing these fields, so their text comes only from
        // the pickers opened in onClick.
        tvInterviewDate.inputType = InputType.TYPE_NULL
        tvInterviewTime.inputType = InputType.TYPE_NULL

        tvInterviewDate.setOnClickListener(this)
        tvInterviewTime.setOnClickListener(this)
        btnScheduleInterview.setOnClickListener(this)
        etInterviewerName.setOnClickListener(this)

        // Each label is set only when its extra is present and non-empty; otherwise the layout's
        // text stays. The tvUrn text is later sent with the request and in a broadcast.
        if (intent.getStringExtra("urn") != null) {
            if (intent.getStringExtra("urn").length > 0) {
                tvUrn.setText(intent.getStringExtra("urn").toString())
            }
        }
        if (intent.getStringExtra("jobType") != null) {
            if (intent.getStringExtra("jobType").length > 0) {
                tvType.setText(intent.getStringExtra("jobType"))
            }
        }
        if (intent.getStringExtra("location") != null) {
            if (intent.getStringExtra("location").length > 0) {
                tvLocation.setText(intent.getStringExtra("location"))
            }
        }
        // Both ids are checked for blankness in isDataValidated before any submit.
        candidateId = intent.getStringExtra("candidateId")
        reqId = intent.getStringExtra("requisitionId")


    }


    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.tvInterviewDate -> {
                UserInterfaceUtils.hideSoftKeyboard(this)
                showDatePicker(tvInterviewDate, true)
            }

            R.id.tvInterviewTime -> {
                UserInterfaceUtils.hideSoftKeyboard(this)
                getSelectedTime(tvInterviewTime)
            }

            // submitForm() runs now only to build the positive-button listener; the request itself
            // goes out when the user presses yes.
            R.id.btnScheduleInterview -> {
                if (isDataValidated()) {
                    UserInterfaceUtils.showConfirmationDialog(this, getString(R.string.title_confirm),
                        getString(R.string.submit_schedule_interview_form),
                        getString(R.string.btn_yes),
                        getString(R.string.btn_no),
                        submitForm(), null)
                }
            }


        }
    }


    /**
     * Listener that submits the interview schedule once the user confirms.
     */
    private fun submitForm(): DialogInterface.OnClickListener {
        // The progress dialog opens under the tag that dismissAllDialog closes, so every presenter
        // callback can hide it.
        return DialogInterface.OnClickListener { dialog, which ->
            mProgress.showDialog("CP_Schedule_Interview")
            presenter.scheduleInterview(
                SharedPreferencesHelper.getPref(this, Constants.SP_TOKEN), reqId,
                candidateId, actSearch.text.toString(),
                tvInterviewDate.text.toString(),
                etInterviewAddress.text.toString(),
                tvUrn.text.toString(),NetworkUtil.isNetworkAvailable(this@ScheduleInterviewActivity))
        }

    }

    /**
     * @return true if form is validate false otherwise
     * **/
    private fun isDataValidated(): Boolean {
        // A blank id cannot be corrected on this screen, so the activity shows a toast and
        // finishes instead of marking a field.
        if (reqId.trim().isEmpty()) {
            UserInterfaceUtils.showToast(this, "Requisition id not valid, something goes wrong, please try again later")
            finish()
            return false
        }

        if (candidateId.trim().isEmpty()) {
            UserInterfaceUtils.showToast(this, "Candidate id not valid, something goes wrong, please try again later")
            finish()
            return false
        }

        // The checks run in order and stop at the first failure, so only one field at a time gets
        // an error and focus.
        if (actSearch.text.isEmpty()) {
            actSearch.error = "Please enter interviewer name "
            actSearch.requestFocus()
            return false
        }

        if (etInterviewAddress.text.isEmpty()) {
            etInterviewAddress.error = "Please enter interviewer address "
            etInterviewAddress.requestFocus()
            return false
        }
        // This field holds either the date alone or the full date and time, depending on whether a
        // time was picked after the date.
        if (tvInterviewDate.text.isEmpty()) {
            tvInterviewDate.error = "Please select interview date and time "
            tvInterviewDate.requestFocus()
            return false
        }


        return true
    }


    /**
     * Shows time picker dialog
     */
    private fun getSelectedTime(textView: TextView) {
        // Get Current Time
        val c = Calendar.getInstance()
        // The picker opens at the current time. Its result is written as 24-hour text, so hour 9
        // and minute 5 give "09:05".
        val mHour = c.get(Calendar.HOUR_OF_DAY)
        val mMinute = c.get(Calendar.MINUTE)


        // Launch Time Picker Dialog
        val mTimePicker = TimePickerDialog(this,
            TimePickerDialog.OnTimeSetListener { timePicker, hourOfDay, minute ->

                textView.text = String.format("%02d:%02d", hourOfDay, minute)
                textView.error = null
            }, mHour, mMinute, false)

        mTimePicker.setTitle("Select To Time")
        mTimePicker.show()
    }


    /**
     * Opened from the date picker's listener. It combines the chosen day with the chosen time and
     * writes the result into textView.
     */
    private fun getSelectedDateTime(year: Int, month: Int, selectedDay: Int, textView: TextView) {
        // Get Current Time
        val c = Calendar.getInstance()
        val mHour = c.get(Calendar.HOUR_OF_DAY)
        val mMinute = c.get(Calendar.MINUTE)


        // Launch Time Picker Dialog
        val mTimePicker = TimePickerDialog(this,
            TimePickerDialog.OnTimeSetListener { timePicker, hourOfDay, minute ->
                val cal = Calendar.getInstance()
                // month is zero-based, as the DatePicker delivers it, and seconds are forced to 0.
                cal.set(year, month, selectedDay, hourOfDay, minute, 0)
                val date = cal.time
                // A 12-hour pattern with an AM/PM marker: hourOfDay 14 and minute 5 give a time
                // part of "02:05:00 PM". Locale.US fixes the marker and digits.
                val str = getDateTime("yyyy-MM-dd hh:mm:ss a", date)

                textView.text = str
                textView.error = null
            }, mHour, mMinute, false)

        mTimePicker.setTitle("Select To Time")
        mTimePicker.show()
        // Registers a cancel listener that blanks tvInterviewDate directly, whatever textView was
        // passed.
        mTimePicker.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialogInterface: DialogInterface, i: Int) {
                    if (i == DialogInterface.BUTTON_NEGATIVE) {
                        tvInterviewDate.setText("")
                    }
                }
            })
    }


    /**
     * Shows date picker
     * @param textView that will show selected date
     * @param isCurrent True if dialog for current date else show eariler day
     */
    private fun showDatePicker(textView: TextView, isCurrent: Boolean) {
        val datePickerDialog = DatePickerDialog(this,
            DatePickerDialog.OnDateSetListener { view, year, month, day_of_month ->
                val cal = Calendar.getInstance()
                // The time of day stays at the current time, but the format below prints only the
                // date.
                cal.set(year, month, day_of_month)
                val date = cal.time
                val str = getDateTime("yyyy-MM-dd ", date)

                // The time picker opens first. The date-only text written next is shown until its
                // listener overwrites it with the full date and time.
                getSelectedDateTime(year, month, day_of_month, textView)




                textView.text = str
                textView.setTextColor(ContextCompat.getColor(this@ScheduleInterviewActivity, android.R.color.black))

                textView.error = null


            }, Calendar
            .getInstance().get(Calendar.YEAR), Calendar.getInstance()
            .get(Calendar.MONTH), Calendar.getInstance()
            .get(Calendar.DAY_OF_MONTH))

        if (isCurrent) {
            // Setting the minimum to one second before now disables earlier days while keeping
            // today selectable.
            datePickerDialog.datePicker.minDate = Calendar.getInstance().timeInMillis - 1000
        }
        datePickerDialog.show()
        // As in getSelectedDateTime, the cancel listener clears tvInterviewDate rather than
        // textView.
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialogInterface: DialogInterface, i: Int) {
                    if (i == DialogInterface.BUTTON_NEGATIVE) {
                        tvInterviewDate.setText("")
                    }
                }
            })

    }

    /**
     * Builds a new formatter on each call with the given pattern and a fixed US locale.
     */
    private fun getDateTime(dateFormat: String, date: Date): String {
        val sdf = SimpleDateFormat(dateFormat, Locale.US)
        return sdf.format(date)
    }


    /**
     * Expects a non-null list from the presenter. It replaces the adapter data and opens the
     * dropdown without waiting for another keystroke.
     */
    override fun gotInterviewerSearchList(interviewerDetails: List<InterviewerDetail>?) {
        adapter.setData(interviewerDetails!!)
        adapter.notifyDataSetChanged()
        actSearch.showDropDown()
    }

    /**
     * A non-empty message and a throwable are handled separately, so both can appear. A throwable
     * that BaseActivity.handleErrors does not handle falls back to the generic error toast.
     */
    override fun onError(throwable: Throwable?, message: String) {
        dismissAllDialog()
        if (message.length > 0) {
            UserInterfaceUtils.showInfoDialog(this, message, "Error")
        }
        if (throwable != null) {
            if (!handleErrors(throwable)) {
                UserInterfaceUtils.showToast(this, resources.getString(R.string.error_msg))
            }
        }

    }


    /**
     * Sends three local broadcasts in turn: a refresh, the URN label's text under
     * INTENT_ADD_CANDIDATES, and the candidate id under INTENT_ADD_URN. It then returns RESULT_OK
     * and closes.
     */
    override fun onInterviewScheduled(message: String, urn: String) {
        dismissAllDialog()
        UserInterfaceUtils.showToast(this, message)
        val intent = Intent(Constants.INTENT_REFRESH)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        setResult(Activity.RESULT_OK)
        val newIntent = Intent(Constants.INTENT_ADD_CANDIDATES)
        newIntent.putExtra("urn", tvUrn.text)
        LocalBroadcastManager.getInstance(this).sendBroadcast(newIntent)
        setResult(Activity.RESULT_OK)

        val intentUrn = Intent(Constants.INTENT_ADD_URN)
        intentUrn.putExtra("candidateId", candidateId)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intentUrn)
        setResult(Activity.RESULT_OK)

        finish()
    }


    /**
     * Opens NoConnectionActivity on top of this screen without finishing it, so the form stays
     * behind.
     */
    override fun noInternetConnection() {
        dismissAllDialog()
        val intent = Intent(this, NoConnectionActivity::class.java)
        startActivity(intent)
    }

    override fun reloadOnConnectionFailure() {


    }


    /**
     * The tag must match the one passed to showDialog in submitForm.
     */
    private fun dismissAllDialog() {
        mProgress.dismissDialog("CP_Schedule_Interview")
    }

    /**
     * The toolbar up arrow behaves like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }


}
