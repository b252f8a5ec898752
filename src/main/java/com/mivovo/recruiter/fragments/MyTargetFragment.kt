/*
 * Shows a recruiter's target figures for one month at a time and lets the user step back through
 * earlier months. On creation the fragment sets up a calendar and a MyTargetPresenter, then asks
 * the presenter for the current month. Each arrow click shifts the calendar, relabels the month
 * and sends the request again with a month offset. The presenter answers through the IMyTarget
 * callbacks, and each callback first dismisses the progress dialog that webServices opened under
 * the same key.
 */
package com.mivovo.recruiter.fragments

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.R
import com.mivovo.recruiter.activities.NoConnectionActivity
import com.mivovo.recruiter.pojo.gson.GetMyTarget.TargetData
import com.mivovo.recruiter.presenters.MyTargetPresenter
import com.mivovo.recruiter.utils.CustomProgress
import com.mivovo.recruiter.utils.NetworkUtil
import com.mivovo.recruiter.utils.SharedPreferencesHelper
import com.mivovo.recruiter.utils.UserInterfaceUtils

import kotlinx.android.synthetic.main.activity_my_target.*
import kotlinx.android.synthetic.main.activity_my_target.view.*

import java.io.FileNotFoundException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class MyTargetFragment : BaseFragment(), IMyTarget {

    /**
     * Month offset sent to the presenter: 0 for the current month, one lower for each step back
     * and one higher for each step forward, so two Previous clicks and one Next leave it at -1.
     */
    private var counter = 0
    private val sdfMonth = SimpleDateFormat("MMM yyyy", Locale.US)
    /**
     * Offset of the shown month, used only to stop Next at the current month; it moves in step
     * with counter and never rises above 0.
     */
    private var monthIndex = 0
    /**
     * Holds the month on screen; each accepted arrow click shifts it by exactly one month.
     */
    private lateinit var c: Calendar
    /**
     * Month shown before the latest click; comparing the new month with it decides whether counter
     * goes down or up.
     */
    private lateinit var currentDate: Date
    private lateinit var presenter: MyTargetPresenter
    private lateinit var mProgress: CustomProgress

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.activity_my_target, container, false)
        initializer(view)
        webServices(counter)
        return view
    }

    /**
     * The parameter shadows the monthIndex field, and every caller passes counter; the dialog key
     * matches the one each presenter callback dismisses.
     */
    private fun webServices(monthIndex: Int) {
        mProgress.showDialog("CP_MY_TARGET")
        val token = SharedPreferencesHelper.getPref(activity, Constants.SP_TOKEN)
        // Network availability is read at request time; context!! throws if the fragment is no
        // longer attached.
        presenter.getMyTarget(token, monthIndex, NetworkUtil.isNetworkAvailable(context!!))
    }

    private fun initializer(v: View){
        mProgress = UserInterfaceUtils.initProgress(this.activity!!)
        presenter = MyTargetPresenter(this)
        c = Calendar.getInstance()
        c.add(Calendar.MONTH, 0)
        currentDate = c.time
        // The label uses US month abbreviations with the year, so it reads the same under any
        // device locale.
        v.tvMonth.text = sdfMonth.format(c.time)

        v.btnPrevious.setOnClickListener {
            monthIndex--
            c.add(Calendar.MONTH, -1)
            v.tvMonth.text = sdfMonth.format(c.time)
            // A fully transparent filter removes the grey tint Next gets at the current month,
            // because after this step there is a later month to go back to.
            v.btnNext.setColorFilter(Color.argb(0, 0, 0, 0))
            val date: Date = c.time
            // A step back always lands before currentDate, so this branch decrements counter.
            if (date.before(currentDate)) {
                counter--
            } else {
                counter++
            }
            currentDate = date
            webServices(counter)


        }
        // When the offset is already 0, no request is sent and the button is only greyed; the grey
        // stays until Previous clears it.
        v.btnNext.setOnClickListener {
            // Moving forward is only allowed up to the current month
            if (monthIndex < 0) {
                monthIndex++
                c.add(Calendar.MONTH, 1)
                v.tvMonth.text = sdfMonth.format(c.time)
                val date: Date = c.time
                // A forward step lands after currentDate, so counter increments back toward 0.
                if (date.before(currentDate)) {
                    counter--
                } else {
                    counter++
                }
                currentDate = date
                webServices(counter)
            } else {
                v.btnNext.setColorFilter(Color.argb(255, 192, 192, 192))
            }
        }
    }

    /**
     * A null payload only closes the dialog and leaves the previous month's figures on screen.
     */
    override fun onTargetReceived(data: TargetData?) {
        mProgress.dismissDialog("CP_MY_TARGET")
        data?.let {

            // Each missing count is shown as 0.
            val sourced = if(it.sourced == null) 0 else it.sourced
            val interview = if(it.interview == null) 0 else it.interview
            val offer = if(it.offer == null) 0 else it.offer
            val monthTarget = if(it.monthlyTarget == null) 0 else it.monthlyTarget
            val actualRecruiter = if(it.actualRecruiter == null) 0 else it.actualRecruiter
            val joined = if(it.joined == null) 0 else it.joined

            // Integer division: 7 actual against a target of 20 gives 700 / 20 = 35; a zero target
            // skips the division and shows 0.
            if(monthTarget!=0){
                // The ?. calls skip each update when the synthetic view lookup returns null.
                circularProgressbar?.progress = (actualRecruiter*100) / monthTarget!!
                // Values above 100 are shown in full, so 30 against a target of 20 displays 150.
                tvTotal?.text = ((actualRecruiter*100) / monthTarget).toString()
                circularProgressbar?.secondaryProgress = 100
                circularProgressbar?.max = 100
            }else{
                circularProgressbar?.max = 100
                tvTotal?.text = (0).toString()
                circularProgressbar?.progress = 0
            }

            if(sourced == 0){
                tvSourcedCount?.text = sourced.toString()
                tvJoinCount?.text = joined.toString()
                tvInterviewCount?.text = interview.toString()
                tvOfferCount?.text = offer.toString()
            }else{
                tvSourcedCount?.text = sourced.toString()
                tvJoinCount?.text = joined.toString()
                tvInterviewCount?.text = interview.toString()
                tvOfferCount?.text = offer.toString()
            }
            tvMonthlyTargetCount?.text = monthTarget.toString()
            tvActualRecuriter?.text = actualRecruiter.toString()

        }
    }

    /**
     * The message and the throwable are handled separately, so one error can show both a dialog
     * and a toast.
     */
    override fun onError(throwable: Throwable?, message: String) {
        mProgress.dismissDialog("CP_MY_TARGET")
        if (message.isNotEmpty() && context != null) {
            UserInterfaceUtils.showInfoDialog(context!!, message,"Error")
        }
        if (throwable != null) {
            // The generic toast appears only when handleErrorsService reports the throwable as
            // unhandled.
            if (!handleErrorsService(throwable) && context != null) {
                val msg = resources.getString(R.string.error_msg)
                UserInterfaceUtils.showToast(this.context!!, msg)
            }
        }
    }

    override fun noInternetConnection() {
        mProgress.dismissDialog("CP_MY_TARGET")
        startActivity(Intent(this.activity, NoConnectionActivity::class.java))
    }

    /**
     * Sends the request again for the same offset without changing the month shown.
     */
    override fun reloadOnConnectionFailure() {
        mProgress.dismissDialog("CP_MY_TARGET")
        webServices(counter)
    }

    /**
     * Checks the throwable's type in this order: an unknown host opens NoConnectionActivity, a
     * timeout shows a dialog, and a refused connection or a missing file shows a toast. Any other
     * throwable with a non-empty message has that message toasted. Each of these cases returns
     * true, even when no activity is attached and nothing is shown.
     */
    private fun handleErrorsService(throwable: Throwable): Boolean {
        var errorHandled = true
        if (throwable is UnknownHostException) {
            if (activity != null) {
                startActivity(Intent(this.activity, NoConnectionActivity::class.java))
            }
        } else if (throwable is SocketTimeoutException) {
            if (activity != null) {
                UserInterfaceUtils.showInfoDialog(this.activity!!,
                        "Request " + throwable.localizedMessage.toString(), "Example Recruiting")
            }

        } else if (throwable is ConnectException) {
            if (activity != null) {
                UserInterfaceUtils.showToast(this.activity!!, getString(R.string.connection_exception))
            }
        } else if (throwable is FileNotFoundException) {
            if (activity != null) {
                UserInterfaceUtils.showToast(this.activity!!, "File not found");
            }
        } else if (throwable.message != null && throwable.message!!.isNotEmpty()) {
            if (activity != null) {
                UserInterfaceUtils.showToast(this.activity!!, throwable.localizedMessage.toString())
            }
        } else {
            // Only a throwable outside those types whose message is null or empty reaches this
            // branch, for example a bare RuntimeException().
            errorHandled = false
        }
        return errorHandled
    }

}
