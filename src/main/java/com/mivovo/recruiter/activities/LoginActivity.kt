/*
 * Signs a field recruiter in against a chosen domain, with all network work handed to a
 * LoginPresenter that reports back through the ILogin callbacks. On creation it sets up the
 * progress dialog and presenter, then asks for the domain list under the "CP_DOMAINS" progress
 * key. gotDomains fills the domain dropdown. The login button validates the two fields and sends
 * the credentials under "CP_LOGIN". onLogin stores the session in shared preferences and moves on
 * to MainActivity, while onError and noInternetConnection close both progress keys. initializer
 * must run before getDomains, because mProgress and the presenter are only set there.
 */
package com.mivovo.recruiter.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.text.method.PasswordTransformationMethod
import android.view.MotionEvent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView

import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.R
import com.mivovo.recruiter.interfaces.ILogin
import com.mivovo.recruiter.pojo.gson.FieldRecruiterLogin.LoginResponse
import com.mivovo.recruiter.presenters.LoginPresenter
import com.mivovo.recruiter.utils.CustomProgress
import com.mivovo.recruiter.utils.NetworkUtil
import com.mivovo.recruiter.utils.SharedPreferencesHelper
import com.mivovo.recruiter.utils.UserInterfaceUtils

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(), ILogin, View.OnClickListener {

    // Assigned in initializer; reading it earlier throws UninitializedPropertyAccessException.
    private lateinit var mProgress: CustomProgress
    private var loginPresenter: LoginPresenter? = null
    // Only read by checkPermissions.
    private var permissions = arrayOf(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
    // Request code passed to requestPermissions and matched in onRequestPermissionsResult.
    private val multiplePermissions = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initializer()
        getDomains()
    }

    private fun initializer() {
        mProgress = UserInterfaceUtils.initProgress(this)
        etPassword.typeface = Typeface.DEFAULT
        etPassword.transformationMethod = PasswordTransformationMethod()
        btnLogin.setOnClickListener(this)
        loginPresenter = LoginPresenter(this)
    }

    private fun getDomains() {
        mProgress.showDialog("CP_DOMAINS")
        // Connectivity is sampled at this moment and passed along with the request.
        loginPresenter!!.getAllDomains(NetworkUtil.isNetworkAvailable(this))
    }


    // User id is checked first, so only one toast appears even when both fields are empty. A field
    // holding only spaces passes here, then onClick trims it to an empty string before sending.
    private fun isDataValidated(): Boolean {
        if (etUserId.text.toString().isEmpty()) {
            UserInterfaceUtils.showToast(this, resources.getString(R.string.msg_enter_username))
        } else if (etPassword.text.toString().isEmpty()) {
            UserInterfaceUtils.showToast(this, resources.getString(R.string.msg_enter_password))
        } else
            return true

        return false
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnLogin -> if (isDataValidated()) {
                UserInterfaceUtils.hideSoftKeyboard(this)
                mProgress.showDialog("CP_LOGIN")
                if (loginPresenter != null) {
                    // Trimming with `it <= ' '` strips spaces and control characters from both
                    // ends. The domain text is sent as shown, untrimmed, so the "Select Domain"
                    // entry is sent if the user picked it.
                    loginPresenter!!.performLogin(etUserId.text.toString().trim { it <= ' ' },
                            etPassword.text.toString().trim { it <= ' ' },
                            SharedPreferencesHelper.getPref(this, Constants.SP_FCM_ID), Constants.DEVICE_TYPE,
                            domain.text.toString(),
                            NetworkUtil.isNetworkAvailable(this))
                }
            }
            else -> {
            }
        }
    }

    // Dismisses the CP_LOGIN dialog and, when the domain list failed, the CP_DOMAINS one.
    private fun dismissAllProgress() {
        // Both keys are dismissed on every call, whether or not each dialog was shown.
        mProgress.dismissDialog("CP_LOGIN")
        mProgress.dismissDialog("CP_DOMAINS")
    }

    override fun onLogin(response: LoginResponse) {
        dismissAllProgress()
        // The response, its data and authToken must be non-null, or the `!!` throws; the other
        // fields fall back to 0 or an empty string. SplashActivity routes on the SP_USERID stored
        // here, so a missing user id stored as 0 sends the next launch back to login.
        SharedPreferencesHelper.addPref(this, Constants.SP_TOKEN, response.response!!.data!!.authToken!!)
        SharedPreferencesHelper.addPref(this, Constants.SP_USERID, response.response!!.data!!.userId ?: 0)
        SharedPreferencesHelper.addPref(this, Constants.SP_USERNAME, response.response!!.data!!.employeeName ?: "")
        SharedPreferencesHelper.addPref(this, Constants.SP_EMP_CODE, response.response!!.data!!.employeeCode ?: "")
        SharedPreferencesHelper.addPref(this, Constants.SP_EMAIL, response.response!!.data!!.emailId ?: "")
        SharedPreferencesHelper.addPref(this, Constants.SP_PROFILEPIC, response.response!!.data!!.profilePic ?: "")
        startActivity(Intent(this, MainActivity::class.java))
        finish()
        // The toast is raised after finish(), using the activity as context; a missing message
        // gives an empty toast.
        UserInterfaceUtils.showToast(this, response.response?.message ?: "")
    }

    override fun onError(throwable: Throwable?, message: String) {
        dismissAllProgress()
        // An empty message shows no toast; a non-null throwable is still passed to handleErrors
        // from BaseActivity.
        if (message.isNotEmpty())
            UserInterfaceUtils.showToast(this, message)
        if (throwable != null)
            handleErrors(throwable)
    }

    override fun reloadOnConnectionFailure() {

    }

    override fun noInternetConnection() {
        dismissAllProgress()
        // This activity is not finished, so leaving NoConnectionActivity returns here.
        startActivity(Intent(this, NoConnectionActivity::class.java))
    }

    // Gathers every ungranted permission and requests them all in one call, returning false. It
    // returns true only when none is missing.
    private fun checkPermissions(): Boolean {
        val missingPermissions = ArrayList<String>()
        for (permission in permissions) {
            val res = ContextCompat.checkSelfPermission(this, permission)
            if (res != PackageManager.PERMISSION_GRANTED) {
                // Permission is missing and must be requested.
                missingPermissions.add(permission)
            }
        }
        if (missingPermissions.isNotEmpty()) {
            // Request the missing permissions

            ActivityCompat.requestPermissions(this, missingPermissions.toTypedArray(), multiplePermissions)
            return false
        }
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            multiplePermissions -> {
                // True as soon as any result is a denial. An empty grantResults array therefore
                // counts as all granted, which restarts LoginActivity.
                var someperm = false
                for (res in grantResults) {
                    if (res == PackageManager.PERMISSION_DENIED) {
                        someperm = true
                        UserInterfaceUtils.showToast(this, "Insufficient privileges.\nPlease grant all permissions.")
                        break
                    }
                }
                if (!someperm) {
                    // A fresh LoginActivity is started before this instance finishes.
                    startActivity(Intent(this, LoginActivity::class.java))
                }
                finish()
            }
        }
    }

    override fun gotDomains(domains: List<String>) {
        mProgress.dismissDialog("CP_DOMAINS")
        val domainslist = ArrayList<String>()
        // The placeholder takes index 0 ahead of the server list; for ["a", "b"] the adapter holds
        // ["Select Domain", "a", "b"].
        domainslist.add("Select Domain")
        domainslist.addAll(domains)
        val adapter = ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, domainslist)
        domain.setAdapter(adapter)
        // On an AutoCompleteTextView this moves the text cursor to position 0 and does not choose
        // an adapter entry.
        domain.setSelection(0)
        // A new listener replaces the old one on each call.
        domain.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                domain.error = null
                UserInterfaceUtils.hideSoftKeyboard(this@LoginActivity)
                (v as AutoCompleteTextView).showDropDown()
                // Returning false lets the view's own touch handling (focus, cursor) run after the
                // dropdown opens.
                return false
            }
        })
    }
}
