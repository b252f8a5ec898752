/*
 * Lists job tags fetched from the server, lets the user filter them by typed text and pick
 * several, and returns the picks to the calling screen. The presenter loads the list and answers
 * through the IJobTag callbacks, each of which first dismisses the progress dialog shown under the
 * same key. Tapping or long-pressing a row starts an action mode. From then on, each tapped row is
 * appended to two parallel lists, ids and tag objects, and all chips are redrawn from them. Done
 * sends both lists back as the result, and closing the mode by any route clears them.
 */
package com.mivovo.recruiter.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.R
import com.mivovo.recruiter.adapters.JobTagAdapter
import com.mivovo.recruiter.interfaces.IJobTag
import com.mivovo.recruiter.pojo.gson.GetJobTags.JobTagData
import com.mivovo.recruiter.presenters.JobTagsPresenter
import com.mivovo.recruiter.utils.CustomProgress
import com.mivovo.recruiter.utils.NetworkUtil
import com.mivovo.recruiter.utils.RecyclerItemClickListener
import com.mivovo.recruiter.utils.SharedPreferencesHelper
import com.mivovo.recruiter.utils.UserInterfaceUtils
import com.nex3z.flowlayout.FlowLayout

class JobTagActivity : BaseActivity(), ActionMode.Callback, IJobTag {
    private var isMultiSelect = false
    private lateinit var recyclerView: RecyclerView
    private lateinit var mProgress: CustomProgress
    private var adapter: JobTagAdapter? = null
    /**
     * Kept index-aligned with selectedData: the id at index i belongs to the tag at index i, which
     * the chip delete handler relies on when it removes the same index from both.
     */
    private var selectedIds = ArrayList<Int>()
    private var selectedData = ArrayList<JobTagData>()
    private lateinit var presenter: JobTagsPresenter
    private var actionMode: ActionMode? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_job_tag)
        initializer()
    }

    private fun initializer() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        recyclerView = findViewById(R.id.rvJobTag)
        // Starts with an empty adapter so the search watcher and touch listener find a non-null
        // adapter before the fetch returns; gotJobTags replaces it with the loaded list.
        adapter = JobTagAdapter(this, emptyList())
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        mProgress = UserInterfaceUtils.initProgress(this)
        presenter = JobTagsPresenter(this)
        callWebservices()
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                adapter!!.filter.filter(s)
            }
        })
        recyclerView.addOnItemTouchListener(
                RecyclerItemClickListener(
                        this,
                        recyclerView,
                        object : RecyclerItemClickListener.OnItemClickListener {
                            override fun onItemClick(view: View, position: Int) {
                                // A tap outside multi-select behaves like a long press: fresh
                                // lists, action mode started, then the row is added.
                                if (isMultiSelect) {
                                    multiSelect(position)
                                } else {
                                    selectedIds = ArrayList<Int>()
                                    selectedData = ArrayList<JobTagData>()
                                    isMultiSelect = true

                                    // startActionMode returns null when the mode does not start,
                                    // in which case multiSelect skips all its work.
                                    if (actionMode == null) {
                                        actionMode = startActionMode(this@JobTagActivity)
                                    }
                                    multiSelect(position)
                                }
                            }

                            override fun onItemLongClick(view: View, position: Int) {
                                if (!isMultiSelect) {
                                    selectedIds = ArrayList<Int>()
                                    selectedData = ArrayList<JobTagData>()
                                    isMultiSelect = true

                                    if (actionMode == null) {
                                        actionMode = startActionMode(this@JobTagActivity)
                                    }
                                }
                                multiSelect(position)
                            }

                        }
                )
        )
    }

    private fun callWebservices() {
        // The same "CP_GetJobType" key is passed to dismissDialog in each presenter callback
        // below, pairing every show with its dismiss.
        mProgress.showDialog("CP_GetJobType")
        presenter.getJobTags(SharedPreferencesHelper.getPref(this, Constants.SP_TOKEN), " ", NetworkUtil.isNetworkAvailable(this))
    }

    /**
     * Adds the row's tag only if its id is not yet selected, so tapping a selected row again
     * changes nothing. The title then shows the count; picking ids 4 and 9 gives "2 Selected". The
     * adapter gets the id list for highlighting, and the chip bar is emptied and rebuilt from both
     * lists on every call.
     */
    private fun multiSelect(position: Int) {
        val data = adapter!!.getItem(position)
        if (actionMode != null) {
            if (!selectedIds.contains(data.iD!!))
            {
                selectedIds.add(data.iD!!)
                selectedData.add(data)
            }

            if (selectedIds.size > 0)
                actionMode!!.title = "${selectedIds.size} Selected"
            else {
                actionMode!!.title = ""
                actionMode!!.finish()
            }
            adapter!!.setSelectedIds(selectedIds)
            findViewById<FlowLayout>(R.id.ll).removeAllViews()

            for (i in 0 until selectedIds.size) {
                val v = getSystemService(Activity.LAYOUT_INFLATER_SERVICE).let { it as LayoutInflater }
                        .inflate(R.layout.item_jobtag_chip, null)
                v.findViewById<TextView>(R.id.label).text = selectedData[i].description

                // The chip stores its id, not its index, because earlier removals shift indices.
                // With ids [4, 9, 12], deleting chip 9 looks up index 1 at click time and removes
                // entry 1 from both lists.
                v.tag = selectedIds[i]
                v.findViewById<ImageButton>(R.id.button_delete).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        findViewById<FlowLayout>(R.id.ll).removeView(v)

                        val index = selectedIds.indexOf(v.tag as Int)
                        selectedIds.removeAt(index)

                        val removedTag = selectedData[index]
                        selectedData.removeAt(selectedData.indexOf(removedTag))

                        adapter!!.setSelectedIds(selectedIds)
                        if (selectedIds.size > 0)
                            actionMode!!.title = "${selectedIds.size}"
                        else {
                            actionMode!!.title = ""
                            // Removing the last chip finishes the mode, which runs
                            // onDestroyActionMode and resets the selection state.
                            actionMode!!.finish()
                        }
                    }
                })
                findViewById<FlowLayout>(R.id.ll).addView(v)
            }
        }
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        // The menu does not change after creation, so false tells the system no refresh was made.
        return false
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        // Returning true lets the mode start; false would make startActionMode return null and
        // disable selection.
        mode.menuInflater.inflate(R.menu.menu_job_tag, menu)
        return true
    }

    /**
     * Only the Done item acts: it returns ids under "selectedId" and the tags under "data", both
     * in selection order, then closes the screen. Every other item falls through to false.
     */
    override fun onActionItemClicked(mode: ActionMode, menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.menuDone) {
            UserInterfaceUtils.hideSoftKeyboard(this)
            val i = Intent()
            i.putIntegerArrayListExtra("selectedId", selectedIds)
            i.putParcelableArrayListExtra("data", selectedData)
            setResult(Activity.RESULT_OK, i)
            finish()
        }
        return false
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Runs however the mode closes, whether by Done, back, or removing the last chip. It clears
     * the selection, its chips and the row highlighting.
     */
    override fun onDestroyActionMode(mode: ActionMode) {
        actionMode = null
        isMultiSelect = false
        selectedIds = ArrayList()
        selectedData = ArrayList()
        findViewById<FlowLayout>(R.id.ll).removeAllViews()
        adapter!!.setSelectedIds(ArrayList())
    }

    override fun gotJobTags(data: List<JobTagData>?) {
        mProgress.dismissDialog("CP_GetJobType")
        // The new adapter replaces the placeholder one and starts with no selected ids.
        adapter = JobTagAdapter(this, data!!)
        recyclerView.adapter = adapter
    }

    /**
     * A non-empty message is shown in a dialog. Separately, a non-null error is passed to
     * handleErrors, and the generic toast appears only when that returns false, so one failure can
     * show both.
     */
    override fun onError(error: Throwable?, message: String) {
        mProgress.dismissDialog("CP_GetJobType")
        if(message.isNotEmpty())
            UserInterfaceUtils.showInfoDialog(this, message, "Error")

        if (error != null)
            if (!handleErrors(error))
                UserInterfaceUtils.showToast(this, resources.getString(R.string.error_msg))
    }

    override fun noInternetConnection() {
        mProgress.dismissDialog("CP_GetJobType")
        val intent = Intent(this, NoConnectionActivity::class.java)
        startActivity(intent)
    }

    override fun reloadOnConnectionFailure() {
        mProgress.dismissDialog("CP_GetJobType")
        // Re-issues the request, which shows the progress dialog again under the same key.
        callWebservices()
    }
}
