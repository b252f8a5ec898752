/*
 * Shown when a screen finds no network; opening it sets SP_RECENT_CONNECTION_FAILURE to true.
 * Retry closes the screen only once the network is back and otherwise shows a toast. Cancel sets
 * the flag to false before closing.
 */
package com.mivovo.recruiter.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View

import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.R
import com.mivovo.recruiter.utils.NetworkUtil
import com.mivovo.recruiter.utils.SharedPreferencesHelper
import com.mivovo.recruiter.utils.UserInterfaceUtils

import kotlinx.android.synthetic.main.activity_no_connection.*

class NoConnectionActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_no_connection)
        SharedPreferencesHelper.addPref(this, Constants.SP_RECENT_CONNECTION_FAILURE, true)
        btnRetry.setOnClickListener( object : View.OnClickListener{
            override fun onClick(v: View?) {
                // A failed check keeps the screen open and leaves the flag true.
                if (NetworkUtil.isNetworkAvailable(this@NoConnectionActivity)){
                    finish()
                }else{
                    UserInterfaceUtils.showToast(this@NoConnectionActivity, resources.getString(R.string.no_connection))
                }
            }

        })

        btnCancel.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Only this path resets the flag, so a successful retry leaves it true.
                SharedPreferencesHelper.addPref(this@NoConnectionActivity, Constants.SP_RECENT_CONNECTION_FAILURE, false)
                finish()
            }

        })
    }
}
