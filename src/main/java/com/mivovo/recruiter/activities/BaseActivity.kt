package com.mivovo.recruiter.activities

import android.content.Intent
import android.support.v7.app.AppCompatActivity
import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.R
import com.mivovo.recruiter.utils.SharedPreferencesHelper
import com.mivovo.recruiter.utils.UserInterfaceUtils
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/***
 * Base class for all the activities to handle connection failure on slow connections
 */
abstract class BaseActivity: AppCompatActivity() {

    override fun onResume() {
        super.onResume()
        val recentConnFailure = SharedPreferencesHelper.getPrefBoolean(applicationContext,
                Constants.SP_RECENT_CONNECTION_FAILURE)
        // Reloads only once per recorded failure, because the flag is cleared straight after.
        if(recentConnFailure) {
            reloadOnConnectionFailure()
            SharedPreferencesHelper.addPref(applicationContext, Constants.SP_RECENT_CONNECTION_FAILURE,
                    false)
        }
    }

    /***
     * Called on resume when a connection failure was recently recorded
     */
    abstract fun reloadOnConnectionFailure()

    /***
     * Handle error for socket timeout & some others.
     * Returns false when the error had no message and a generic error was shown.
     */
    protected fun handleErrors(t: Throwable): Boolean {
        // Stays true unless the throwable has no message and only the generic error toast is
        // shown.
        var result: Boolean = true
        // Unresolvable host usually means no network, so the no-connection screen is opened.
        if (t is UnknownHostException) {
            startActivity(Intent(this, NoConnectionActivity::class.java))
        } else if (t is SocketTimeoutException) {
            UserInterfaceUtils.showInfoDialog(this, "Request " +
                    "${t.localizedMessage}", "Acme Staffing")
        } else if (t is ConnectException) {
            UserInterfaceUtils.showToast(this, getString(R.string.connection_exception))
        } else {
            // Null or empty message falls back to the generic error text.
            if (t.message.isNullOrEmpty()) {
                result = false
                UserInterfaceUtils.showToast(this, resources.getString(R.string.error_msg))
            } else {
                // localizedMessage returns message by default, which was checked non-empty above.
                UserInterfaceUtils.showToast(this, t.localizedMessage!!)
            }
        }
        return result
    }
}
