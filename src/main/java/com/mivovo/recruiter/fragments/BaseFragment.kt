/*
 * Reruns a subclass's data load after a connection failure and turns network and file exceptions
 * into user feedback. On each resume it checks a stored boolean preference and, when it is set,
 * calls the subclass's reloadOnConnectionFailure. Subclasses can send failures through
 * handleErrors and use its result to decide on a fallback message.
 */
package com.mivovo.recruiter.fragments

import android.content.Intent
import android.support.v4.app.Fragment
import android.text.TextUtils
import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.R
import com.mivovo.recruiter.activities.NoConnectionActivity
import com.mivovo.recruiter.utils.SharedPreferencesHelper
import com.mivovo.recruiter.utils.UserInterfaceUtils
import java.io.FileNotFoundException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

abstract class BaseFragment : Fragment() {
    protected abstract fun reloadOnConnectionFailure()

    override fun onResume() {
        super.onResume()
        if (SharedPreferencesHelper.getPrefBoolean(activity, Constants.SP_RECENT_CONNECTION_FAILURE)) {
            reloadOnConnectionFailure()
            // Clearing the flag after the reload stops later resumes from reloading again until
            // the flag is set back to true.
            SharedPreferencesHelper.addPref(activity, Constants.SP_RECENT_CONNECTION_FAILURE, false)
        }
    }

    /**
     * Returns true when the throwable is one of the four handled types or has a non-empty message,
     * even if nothing was shown because the fragment is detached; for example, an IOException with
     * a null message gives false.
     */
    protected fun handleErrors(t: Throwable): Boolean {
        var flag = true
        if (t is UnknownHostException) {
            if (activity != null)
                startActivity(Intent(activity, NoConnectionActivity::class.java))
        } else if (t is SocketTimeoutException) {
            if (activity != null)
                UserInterfaceUtils.showInfoDialog(activity!!, "Request " + t.localizedMessage.toString(), "Example Recruiter")
        } else if (t is ConnectException) {
            if (activity != null) {
                UserInterfaceUtils.showToast(activity!!,
                        getString(R.string.connection_exception))
            }
        } else if (t is FileNotFoundException) {
            if (activity != null) {
                UserInterfaceUtils.showToast(activity!!, "File not found")
            }
        } else if (!TextUtils.isEmpty(t.message)) {
            if (activity != null)
                UserInterfaceUtils.showToast(activity!!, t.message.toString())
        } else
            flag = false

        return flag
    }

}
