/*
 * Routes onward from a splash screen once a one-second delay passes and the listed permissions are
 * granted. Each onStart posts the runnable r, and onStop removes it. Leaving before the second
 * passes cancels routing, and returning restarts the full delay. If every permission is already
 * held, r routes at once; otherwise the choice waits for onRequestPermissionsResult.
 */
package com.mivovo.recruiter.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.widget.Toast

import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.R
import com.mivovo.recruiter.utils.SharedPreferencesHelper

class SplashActivity : AppCompatActivity() {

    private var handler: Handler? = null
    /**
     * Request codes are checked per activity, so reusing 10 here does not clash with
     * LoginActivity.
     */
    private val multiplePermissions = 10
    /**
     * Non-null and assigned in init, which runs at construction, before onCreate or onStart can
     * post it.
     */
    private var r: Runnable

    private var permissions = arrayOf(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE)

    init {
        r = Runnable {
            if (checkPermissions())
                determineNavigation()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
    }

    override fun onStart() {
        super.onStart()
        handler = Handler()
        // A new Handler is made on each start; onStop removes r from whichever one was last
        // assigned.
        handler!!.postDelayed(r, 1000)
    }

    override fun onStop() {
        super.onStop()
        handler?.removeCallbacks(r)
    }

    private fun determineNavigation() {

        // A user id of 0 means no signed-in session, so the user goes to login; any other value
        // goes straight to MainActivity.
        if (SharedPreferencesHelper.getPrefInt(this, Constants.SP_USERID) == 0) {
            startActivity(Intent(this, LoginActivity::class.java))
        } else {
            startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        try {
            finish()
            //Remove messages and their pending Runnables
            if (handler != null) {
                handler!!.removeMessages(0)
            }
        } catch (e: Exception) {
            // Exceptions during back handling are printed and swallowed rather than thrown.
            e.printStackTrace()
        }

    }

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
                var someperm = false
                for (res in grantResults) {
                    // The first denial shows one toast and stops scanning; this activity then
                    // finishes without routing.
                    if (res == PackageManager.PERMISSION_DENIED) {
                        someperm = true
                        Toast.makeText(this, "Insufficient privileges.\nPlease grant all permissions.", Toast.LENGTH_SHORT).show()
                        break
                    }
                }
                // After all permissions are granted this goes on as determineNavigation decides
                // from SP_USERID.
                if (!someperm) {
                    determineNavigation()
                }
                finish()
            }
        }
    }
}
