/*
 * Collects candidate filter values and sends them out as a local broadcast. Tapping the tag field
 * clears it and opens JobTagActivity for a result with request code 1. onActivityResult then joins
 * the returned tag descriptions into the field and keeps the returned ids. Apply broadcasts
 * Constants.INTENT_FILTER_CANDIDATES with the URN, name, city and tag text, sets RESULT_OK and
 * finishes. The receiving screen therefore gets the values through its receiver, not through the
 * result intent.
 */
package com.mivovo.recruiter.activities

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.content.LocalBroadcastManager
import android.text.InputType
import android.view.View
import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.R
import com.mivovo.recruiter.pojo.gson.GetJobTags.JobTagData
import com.mivovo.recruiter.utils.UserInterfaceUtils
import kotlinx.android.synthetic.main.activity_candidate_filter.*

class CandidateFilterActivity : BaseActivity(), View.OnClickListener {

    // Set from the tag screen's result and cleared whenever the tag field is tapped again.
    private var selectedIdList: ArrayList<Int>? = null
    //***********************************************************************************************************//

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_candidate_filter)
        initializer()
    }//onCreate


    //***********************************************************************************************************//

    private fun initializer(){
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // TYPE_NULL keeps the keyboard from typing into the field, so tags can only come from the
        // tag screen.
        tvTag.inputType = InputType.TYPE_NULL
        tvTag.setOnClickListener(this)
        btnApply.setOnClickListener(this)
    }//initializer


    //***********************************************************************************************************//

    // On clicking the edittext of tags it opens the tag selection screen
    override fun onClick(v: View?) {

        when(v?.id){

            R.id.tvTag -> {
                // Because the field is cleared first, cancelling the tag screen leaves it empty;
                // onActivityResult fills it only on RESULT_OK.
                tvTag.setText("")
                selectedIdList = null
                UserInterfaceUtils.hideSoftKeyboard(this)
                startActivityForResult(Intent(this,JobTagActivity::class.java),1)
            }
            R.id.btnApply -> {
                // broadcast urn, candidate name, city and selected tags as filter values
                val intent = Intent(Constants.INTENT_FILTER_CANDIDATES)
                intent.putExtra("URN",tvUrn.text.toString())
                intent.putExtra("candidateName",tvCandidateName.text.toString())
                intent.putExtra("city",tvCity.text.toString())
                // Tags are sent as the joined descriptions shown in the field, such as "Java,
                // Kotlin", not as ids.
                intent.putExtra("tags",tvTag.text.toString())

                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                // The result carries no data intent, so the filter values travel only in the
                // broadcast sent above.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }

    }//onClick


    //***********************************************************************************************************//

    @RequiresApi(Build.VERSION_CODES.N)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Only request code 1 with RESULT_OK is handled, and a cancelled tag screen leaves the
        // field as it was cleared.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK){

            val dataList = data!!.getParcelableArrayListExtra<JobTagData>("data")
            selectedIdList = data.getIntegerArrayListExtra("selectedId")
            //build comma separated tag descriptions for the edittext
            var tagNames = ""
            // Descriptions are joined with ", " and the first one gets no separator, so A, B and C
            // become "A, B, C".
            for(i in 0 until dataList.size){
                tagNames = if(tagNames.isNotEmpty()){
                    (tagNames + ", " + dataList[i].description)
                }else dataList[i].description.toString()
            }
            tvTag.setText(tagNames)

        }
    }//onActivityResult


    //***********************************************************************************************************//

    override fun onSupportNavigateUp(): Boolean {
        // The up arrow acts like back and finishes without broadcasting any filter.
        onBackPressed()
        return true
    }//onSupportNavigateUp



    //***********************************************************************************************************//


    override fun reloadOnConnectionFailure() {

    }//reloadOnConnectionFailure


    //***********************************************************************************************************//


}
