/*
 * Shows the lined-up detail layout and puts thumb-up and thumb-down icons on its select and reject
 * buttons; the action bar's up arrow goes back.
 */
package com.mivovo.recruiter.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.content.res.AppCompatResources
import android.widget.Button
import com.mivovo.recruiter.R

class LinedUpDetailActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lined_up_detail)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // AppCompatResources loads these drawables, vector ones included, on older platform
        // versions too.
        val thumbUp = AppCompatResources.getDrawable(this, R.drawable.ic_thumb_up)
        val thumbDown = AppCompatResources.getDrawable(this, R.drawable.ic_thumb_down)

        // The second argument is the top slot, so each icon sits above the button text at its
        // intrinsic size.
        findViewById<Button>(R.id.btnSelect).setCompoundDrawablesWithIntrinsicBounds(null, thumbUp, null, null)
        findViewById<Button>(R.id.btnReject).setCompoundDrawablesWithIntrinsicBounds(null, thumbDown, null, null)
    }
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
