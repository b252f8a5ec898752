/*
 * Runs the recruiter home screen: a navigation drawer, a floating action menu for candidates, and
 * an attendance switch that drives check-in and check-out. Check-in goes from the switch through
 * checkPermissions and performCheckin to a camera capture, then onActivityResult, ConvertToBase64,
 * a location request tagged CHECKIN_EVENT_ID, gotLocation, HomePresenter.saveCheckIn, onCheckIn
 * and afterCheckin. Check-out goes through a confirmation dialog, a location request tagged
 * CHECKOUT_EVENT_ID, gotLocation, saveCheckOut, onCheckout and afterCheckout. The stored check-in
 * and check-out times in shared preferences are the shared state: checkAttendanceStatus reads them
 * to set the switch, the status label and the Constants flags, and to broadcast the status.
 * Progress dialogs are opened and closed by the tags "CP_CHECK_IN" and "CP_CHECKOUT" across these
 * callbacks.
 */
package com.mivovo.recruiter.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.support.design.widget.NavigationView
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.content.res.AppCompatResources
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.Toast

import com.mivovo.automate_banking.pojo.gson.GsonResponse
import com.mivovo.mitra.utils.FileUtils
import com.mivovo.recruiter.Constants
import com.mivovo.recruiter.R
import com.mivovo.recruiter.fragments.CandidatesFragment
import com.mivovo.recruiter.fragments.HomeFragment
import com.mivovo.recruiter.fragments.IBlur
import com.mivovo.recruiter.fragments.IUpdateUI
import com.mivovo.recruiter.interfaces.IHome
import com.mivovo.recruiter.pojo.gson.GetFOSHomePageDetails.HomePageData
import com.mivovo.recruiter.presenters.HomePresenter
import com.mivovo.recruiter.utils.CustomProgress
import com.mivovo.recruiter.utils.DateTimeUtils
import com.mivovo.recruiter.utils.GoogleLocationHelper
import com.mivovo.recruiter.utils.ILocation
import com.mivovo.recruiter.utils.NetworkUtil
import com.mivovo.recruiter.utils.SharedPreferencesHelper
import com.mivovo.recruiter.utils.UserInterfaceUtils
import com.crashlytics.android.Crashlytics
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.android.synthetic.main.activity_home.*

import java.io.File
import java.io.IOException
import java.util.Locale

/**
 * HomePresenter is built with this activity as its target, and GoogleLocationHelper reports back
 * through gotLocation, so the overridden interface methods below receive the network and location
 * results.
 */
class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener, IBlur,
        IHome, ILocation, HomeFragment.AttendanceListener {

    /**
     * The selfie file is created with this folder and name in performCheckin and read back with
     * the same pair in ConvertToBase64, so the two must stay equal.
     */
    private val CHECKIN_IMAGE_FOLDER = "SaveDailyAttendance_Checkin"
    private val CHECKIN_IMAGE_NAME = "checkin_selfie.jpg"
    /**
     * These event ids go to locationHelper.getLocation and return through gotLocation, which uses
     * them to tell a check-in fix from a check-out fix.
     */
    internal val CHECKIN_EVENT_ID = 1
    private val CHECKOUT_EVENT_ID = 2

    /**
     * Holds the encoded selfie from ConvertToBase64.onPostExecute until gotLocation puts it in the
     * check-in request; afterCheckin clears it.
     */
    private var checkinSelfieBase64 = ""

    /**
     * onActivityResult matches this request code to the camera capture started in performCheckin.
     */
    private val CAMERA_PIC_REQUEST = 1

    /**
     * Set by the first back press and reset 2000 ms later by the Handler in onBackPressed.
     */
    private var doubleBackToExitPressedOnce = false
    /**
     * Progress dialogs are shown and dismissed by tag, so each tag used in showDialog needs a
     * matching dismissDialog on every exit path.
     */
    private lateinit var mProgress: CustomProgress

    private lateinit var homePresenter: HomePresenter
    private lateinit var locationHelper: GoogleLocationHelper
    /**
     * Every path that collapses the FAB menu through a click calls setFabExpanded(false) on this
     * with !!, so it must be set before any of those listeners can fire.
     */
    private var iUpdateUI: IUpdateUI? = null

    /**
     * The fab button, the v1 overlay and onBlur all read or write this flag, so it has to match
     * whether the menu items are visible.
     */
    private var isFabOpen = false
    private var rotateForward: Animation? = null
    private var rotateBackward: Animation? = null

    private var navigationView: NavigationView? = null
    private var checkInSelfie: File? = null

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private val multiplePermissions = 10
    /**
     * Every entry is checked before each check-in or check-out, so any one that is not granted
     * blocks both actions.
     */
    private val permissions = arrayOf(
            "android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.CAMERA",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_WIFI_STATE"
    )

    /**
     * Returns true only when every listed permission is granted. Otherwise it requests just the
     * missing ones and returns false, so the caller skips the action. For example, if only CAMERA
     * and ACCESS_FINE_LOCATION are missing, a two-item array is requested and the switch action
     * does not run.
     */
    private fun checkPermissions(): Boolean {
        val permissionsNeeded = ArrayList<String>()

        for (perm in permissions) {
            if (ContextCompat.checkSelfPermission(
                            this,
                            perm
                    ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionsNeeded.add(perm)
            }
        }

        if (permissionsNeeded.isNotEmpty()) {
            ActivityCompat.requestPermissions(this, permissionsNeeded.toTypedArray(), multiplePermissions)
            return false
        }
        return true
    }

    /**
     * Any denial shows a toast, and a full grant starts a new MainActivity. This activity finishes
     * in both cases, so a denial closes the screen. An empty grantResults leaves deny false and
     * leads to the restart.
     */
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>, grantResults: IntArray
    ) {

        when (requestCode) {
            multiplePermissions -> {
                var deny = false
                for (result in grantResults) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        deny = true
                        break
                    }
                }

                if (deny) {
                    Toast.makeText(
                            this,
                            "Insufficient privileges.\nPlease grant all permissions.",
                            Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // The restart runs onCreate again, which rebuilds the switch from the stored
                    // attendance state, so the user has to toggle it again.
                    startActivity(Intent(this, MainActivity::class.java))
                }
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_home)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics.getInstance(this)
        // Used only as the target of setFabExpanded(false) when the FAB menu collapses.
        iUpdateUI = CandidatesFragment()
        // Both animations are loaded once and replayed on each open and close of the menu.
        rotateForward = AnimationUtils.loadAnimation(applicationContext, R.anim.rotate_forward)
        rotateBackward = AnimationUtils.loadAnimation(applicationContext, R.anim.rotate_backward)

        homePresenter = HomePresenter(this)

        val drawerLayout = findViewById<DrawerLayout>(R.id.drawerLayout)
        navigationView = findViewById(R.id.nvDrawer)

        // The progress helper is created before any listener that can call showDialog is
        // registered.
        mProgress = UserInterfaceUtils.initProgress(this)

        // Setup drawer view
        val headerView = navigationView!!.getHeaderView(0)
        // The name comes from preferences that setProfileDetails overwrites, so a new value shows
        // only after the activity is created again.
        val userName = headerView.findViewById<TextView>(R.id.tvDrawerLoggerName)
        userName.text = SharedPreferencesHelper.getPref(this, Constants.SP_USERNAME)

        val empId = SharedPreferencesHelper.getPref(this, Constants.SP_EMP_CODE)
        // An empty employee code hides the label. A code such as "1042" is shown as "EMP-1042",
        // and Locale.US keeps that formatting the same on every device locale.
        if (empId.isNotEmpty()) {
            headerView.findViewById<TextView>(R.id.tvDrawerEmpId).visibility = View.VISIBLE
            headerView.findViewById<TextView>(R.id.tvDrawerEmpId).text =
                String.format(
                    Locale.US,
                    "EMP-%s",
                    SharedPreferencesHelper.getPref(this, Constants.SP_EMP_CODE)
                )
        } else {
            headerView.findViewById<TextView>(R.id.tvDrawerEmpId).visibility = View.GONE
        }

        headerView.findViewById<TextView>(R.id.tvAddress).setCompoundDrawablesWithIntrinsicBounds(
                AppCompatResources.getDrawable(this, R.drawable.ic_location), null, null, null)
        // A TextView set to marquee ellipsizing scrolls its text only while it is selected.
        headerView.findViewById<TextView>(R.id.tvAddress).isSelected = true

        // The toggle links the toolbar icon to the drawer. syncState runs after the listener is
        // added so the icon starts in step with the drawer.
        val drawerToggle = ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.content_desc_drawer_open, R.string.content_desc_drawer_close)
        drawerLayout.addDrawerListener(drawerToggle)

        drawerToggle.isDrawerIndicatorEnabled = true
        drawerToggle.syncState()

        navigationView!!.setNavigationItemSelectedListener(this)

        // The synthetic navView also sends selections to changeFragment, and returning true marks
        // the tapped item as selected.
        navView.setNavigationItemSelectedListener {
            changeFragment(it)
            true
        }

        // Location fixes requested through this helper come back through gotLocation along with
        // the event id passed to getLocation.
        locationHelper = GoogleLocationHelper(this)

        // Fab Animation
        fabMenu.setOnClickListener {
            // Collapsing rotates the fab back, hides both options, the v1 overlay and fabl, then
            // clears the flag and informs iUpdateUI.
            if (isFabOpen) {
                fabMenu.startAnimation(rotateBackward)
                layoutFabCandidate.visibility = GONE
                layoutFabCandidateFilter.visibility = GONE
                v1.visibility = GONE
                fabl.visibility = GONE
                isFabOpen = false
                iUpdateUI!!.setFabExpanded(false)

            } else {
                // Expanding shows the v1 overlay with the options, so a tap outside them reaches
                // the v1 listener and collapses the menu.
                v1.visibility = VISIBLE
                fabMenu.startAnimation(rotateForward)
                layoutFabCandidate.visibility = VISIBLE
                layoutFabCandidateFilter.visibility = VISIBLE
                isFabOpen = true
            }
        }

        // Opens AddCandidateActivity with isWithUrnCandidate set to true, then collapses the menu
        // without the rotate animation.
        layoutFabCandidate.setOnClickListener {
            startActivity(Intent(this, AddCandidateActivity::class.java).putExtra("isWithUrnCandidate", true))
            layoutFabCandidate.visibility = GONE
            layoutFabCandidateFilter.visibility = GONE
            v1.visibility = GONE
            fabl.visibility = GONE
            isFabOpen = false
            iUpdateUI!!.setFabExpanded(false)
        }

        // Opens the candidate filter screen and collapses the menu in the same way as the add
        // option.
        layoutFabCandidateFilter.setOnClickListener {
            startActivity(Intent(this@MainActivity, CandidateFilterActivity::class.java))
            layoutFabCandidate.visibility = GONE
            layoutFabCandidateFilter.visibility = GONE
            v1.visibility = GONE
            fabl.visibility = GONE
            isFabOpen = false
            iUpdateUI!!.setFabExpanded(false)
        }

        // v1 acts as a tap-to-dismiss overlay and does nothing unless the menu is open.
        v1.setOnClickListener {
            if (isFabOpen) {
                fabMenu.startAnimation(rotateBackward)
                layoutFabCandidate.visibility = GONE
                layoutFabCandidateFilter.visibility = GONE
                v1.visibility = GONE
                fabl.visibility = GONE
                isFabOpen = false
                iUpdateUI!!.setFabExpanded(false)
            }
        }

        // This runs even when savedInstanceState is not null, so a recreated activity always
        // returns to HomeFragment.
        replaceFragment(HomeFragment())

        // Setting isChecked from code also fires this listener when the state changes. The
        // stored-time checks in performCheckin and performCheckout therefore decide whether a
        // toggle leads to any action.
        switchCompatAttendanceLogin.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // When permissions are missing, nothing else happens here. The switch keeps its
                // new position until the activity restarts after the permission result.
                if (checkPermissions()) {
                    performCheckin()
                }
            } else {
                if (checkPermissions()) {
                    performCheckout()
                }
            }
        }
    }

    /**
     * Re-reads the stored attendance state on each return to the screen, including after the
     * camera or a permission prompt. It also marks the first drawer item and asks the server about
     * the app version only when a network is available.
     */
    override fun onResume() {
        super.onResume()
        checkAttendanceStatus()
        navigationView!!.menu.getItem(0).isChecked = true
        if(NetworkUtil.isNetworkAvailable(this)){
            // Sends the token, the device type and this package's versionName; the answer arrives
            // in gotAppVersion.
            homePresenter.getAppVersion(SharedPreferencesHelper.getPref(this, Constants.SP_TOKEN), Constants.DEVICE_TYPE, packageManager.getPackageInfo(packageName, 0).versionName)
        }
    }

    /**
     * HomeFragment's attendance callback runs the same refresh that onResume does.
     */
    override fun checkAttendance() {
        checkAttendanceStatus()
    }

    /**
     * Caches the profile and turns null strings into "". The isCheckIn value is stored under
     * SP_IS_CHECKIN and later read as an int by checkAttendanceStatus.
     */
    override fun setProfileDetails(data: HomePageData) {
        SharedPreferencesHelper.addPref(this, Constants.SP_USERNAME, data.userName ?: "")
        SharedPreferencesHelper.addPref(this, Constants.SP_EMAIL, data.email ?: "")
        SharedPreferencesHelper.addPref(this, Constants.SP_PHONE, data.mobileNo ?: "")
        SharedPreferencesHelper.addPref(this, Constants.SP_IS_CHECKIN, data.isCheckIn)
    }

    /**
     * Reads the two stored times, where an empty value or "NA" means unset, and picks one of three
     * states: no check-in, checked in without check-out, or both set. Each state sets the switch,
     * the Constants flags and the broadcast status. For example, a stored check-in with checkout
     * "NA" turns the switch on and shows today's date in dd MMM yyyy format, a comma and the
     * stored check-in value.
     */
    private fun checkAttendanceStatus() {
        val checkoutDateTime = SharedPreferencesHelper.getPref(this, Constants.SP_KEY_CHECKOUT)
        val checkinDateTime = SharedPreferencesHelper.getPref(this, Constants.SP_KEY_CHECKIN)
        val isCheckin = SharedPreferencesHelper.getPrefInt(this, Constants.SP_IS_CHECKIN)
        // Both flags are reset only in this branch; the other branches set just one of them.
        if (checkinDateTime.isEmpty() || checkinDateTime == "NA") {
            txtAttendanceStatus?.text = getString(R.string.title_mark_attendance)
            switchCompatAttendanceLogin.isChecked = false
            Constants.isCheckedIn = false
            Constants.isCheckedOut = false
            sendAttendanceResponse(Constants.NOT_CHECKIN)
        } else if ((checkoutDateTime.isEmpty() || checkoutDateTime == "NA") && checkinDateTime.isNotEmpty() && checkinDateTime != "NA") {
            switchCompatAttendanceLogin.isChecked = true
            txtAttendanceStatus?.text = String.format("%s, %s", DateTimeUtils.getCurrentDateTime("dd MMM yyyy"),
                    SharedPreferencesHelper.getPref(this, Constants.SP_KEY_CHECKIN))
            Constants.isCheckedIn = true
            sendAttendanceResponse(Constants.CHECKIN)
        } else {
            // Both branches switch off and broadcast CHECKOUT. Only a stored SP_IS_CHECKIN of 0
            // changes the label to "Checked out"; any other value leaves the label as it was.
            if (isCheckin == 0) {
                switchCompatAttendanceLogin.isChecked = false
                txtAttendanceStatus?.text = "Checked out"
                Constants.isCheckedOut = true
                sendAttendanceResponse(Constants.CHECKOUT)
            } else {
                switchCompatAttendanceLogin.isChecked = false
                Constants.isCheckedOut = true
                sendAttendanceResponse(Constants.CHECKOUT)
            }
        }
    }

    /**
     * A captured photo is encoded on the thread-pool executor instead of AsyncTask's default
     * serial executor. A cancelled capture turns the switch off and clears isCheckedIn.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == CAMERA_PIC_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                ConvertToBase64().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

            } else {
                switchCompatAttendanceLogin.isChecked = false
                Constants.isCheckedIn = false
            }
        }
    }

    /**
     * Sends the status to local receivers under the action "attendanceResponse" with the extra key
     * "status", so receivers must use both strings exactly.
     */
    private fun sendAttendanceResponse(status: String) {
        val intent = Intent("attendanceResponse")
        intent.putExtra("status", status)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    fun performCheckin() {
        val checkinDateTime = SharedPreferencesHelper.getPref(this, Constants.SP_KEY_CHECKIN)
        val checkoutDateTime = SharedPreferencesHelper.getPref(this, Constants.SP_KEY_CHECKOUT)
        if (checkinDateTime.isEmpty() || checkinDateTime == "NA") {
            if (locationHelper.isGPSenabled()) {
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                checkInSelfie = FileUtils.createFile(CHECKIN_IMAGE_FOLDER, CHECKIN_IMAGE_NAME)
                val cameraUri: Uri
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    cameraUri = Uri.fromFile(checkInSelfie)
                } else {
                    cameraUri = FileProvider.getUriForFile(this, "com.mivovo.recruiter.fileprovider", checkInSelfie!!)
                }
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
                if (intent.resolveActivity(packageManager) != null)
                    startActivityForResult(intent, CAMERA_PIC_REQUEST)
            } else {
                // With GPS off, the toggle is undone and the in-memory flag is cleared.
                switchCompatAttendanceLogin.isChecked = false
                Constants.isCheckedIn = false
            }

        } else if (checkoutDateTime.isNotEmpty() && checkoutDateTime != "NA") {
            // A day that already has both a check-in and a check-out cannot start another
            // check-in, so the toggle is undone. When the user is checked in but not out, this
            // method does nothing.
            switchCompatAttendanceLogin.isChecked = false
            Constants.isCheckedIn = false
            UserInterfaceUtils.showToast(this, "Already checked out for today!")
        }

    }

    /**
     * Asks for confirmation only when a check-in is stored and no check-out is. In any other state
     * it does nothing, as when checkAttendanceStatus switches the switch off with no check-in
     * stored.
     */
    private fun performCheckout() {
        val checkinDateTime = SharedPreferencesHelper.getPref(this, Constants.SP_KEY_CHECKIN)
        val checkoutDateTime = SharedPreferencesHelper.getPref(this, Constants.SP_KEY_CHECKOUT)
        if (checkinDateTime.isNotEmpty() && checkinDateTime != "NA") {
            if (checkoutDateTime.isEmpty() || checkoutDateTime == "NA") {
                UserInterfaceUtils.showConfirmationDialog(this, resources.getString(R.string.title_confirm),
                        resources.getString(R.string.msg_confirm_checkout), resources.getString(R.string.btn_yes), resources.getString(R.string.btn_no),
                        checkoutPositive, checkoutNegative)
            }
        }
    }

    /**
     * Swaps fragments in the main content view
     */
    private fun changeFragment(item: MenuItem) {
        // Create a new fragment and specify the fragment to show based on nav item clicked
        when (item.itemId) {
            // Home is the only item that changes the fragment in place; the other items open
            // activities.
            R.id.nav_home -> {
                replaceFragment(HomeFragment())
            }
            R.id.nav_report -> {
                startActivity(Intent(this, AttendanceReportActivity::class.java))
            }
            // The nav_app_tour item opens TLAttendanceDeviationActivity.
            R.id.nav_app_tour -> {
                startActivity(Intent(this, TLAttendanceDeviationActivity::class.java))
            }
            R.id.nav_terms_service -> {
                startActivity(Intent(this, TermsOfServiceActivity::class.java))
            }
            R.id.nav_logout -> {
                // logout() is called here only to build the listener. Preferences are cleared only
                // when the positive button is pressed, and the negative button has no action.
                UserInterfaceUtils.showConfirmationDialog(this, resources.getString(R.string.title_confirm),
                        resources.getString(R.string.msg_confirm_logout), resources.getString(R.string.btn_yes), resources.getString(R.string.btn_no),
                        logout(), null)
            }
        }

        // Highlight the selected item has been done by NavigationView
        // Close the navigation drawer
        findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.START)
    }

    /**
     * commit() must run before the activity saves its instance state. Here it is called from
     * onCreate and from drawer selections.
     */
    private fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }

    /**
     * Drawer selections from nvDrawer use the same handler as the navView lambda.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        changeFragment(item)
        return true
    }

    /**
     * Clears every stored preference, including the token and the attendance times, before opening
     * the login screen and finishing this one.
     */
    private fun logout(): DialogInterface.OnClickListener {
        return DialogInterface.OnClickListener { _, _ ->
            SharedPreferencesHelper.clearAll(this)
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
    }

    /**
     * Shows the CP_CHECKOUT progress and asks for a fix tagged CHECKOUT_EVENT_ID. A false result
     * dismisses the dialog right away; otherwise it stays up until gotLocation, onCheckout or an
     * error callback dismisses it.
     */
    private val checkoutPositive = DialogInterface.OnClickListener { _, _ ->
        mProgress.showDialog("CP_CHECKOUT")
        if (!locationHelper.getLocation(CHECKOUT_EVENT_ID)) {
            mProgress.dismissDialog("CP_CHECKOUT")
        }
    }

    /**
     * Turning the switch back on fires its listener, and performCheckin then finds a stored
     * check-in with no check-out and does nothing.
     */
    private val checkoutNegative = DialogInterface.OnClickListener { _, _ ->
        switchCompatAttendanceLogin.isChecked = true
    }

    /**
     * An open drawer takes the back press first. Otherwise two presses within 2000 ms send the
     * user to the home screen and finish this activity.
     */
    override fun onBackPressed() {
        // If the drawer is open, back will close it
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
            return
        }
        if (doubleBackToExitPressedOnce) {
            val startMain = Intent(Intent.ACTION_MAIN)
            startMain.addCategory(Intent.CATEGORY_HOME)
            startMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(startMain)
            finish()
        } else {
            doubleBackToExitPressedOnce = true
            UserInterfaceUtils.showToast(this, "Press back again to exit")
        }
        // Posted on every press that gets past the drawer check. Presses 1.5 s apart therefore
        // exit, while presses 2.5 s apart show the toast twice.
        Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
    }

    /**
     * Implementation to show add candidate details
     */
    override fun onBlur(blur: Boolean) {
        // Opening also shows fl and fabl, which the fab click does not show. Neither branch calls
        // iUpdateUI, so isFabOpen is the only state that changes.
        if (blur) {
            fabMenu.startAnimation(rotateForward)
            fl.visibility = VISIBLE
            v1.visibility = VISIBLE
            fabl.visibility = VISIBLE
            layoutFabCandidate.visibility = VISIBLE
            layoutFabCandidateFilter.visibility = VISIBLE
            isFabOpen = true
        } else {
            fabMenu.startAnimation(rotateBackward)
            fl.visibility = GONE
            v1.visibility = GONE
            fabl.visibility = GONE
            layoutFabCandidate.visibility = GONE
            layoutFabCandidateFilter.visibility = GONE
            isFabOpen = false
        }
    }

    /**
     * Implementation to handle some common callbacks from all web service
     */
    override fun reloadOnConnectionFailure() {
        // Closes every tagged progress dialog, since this callback does not say which request was
        // running.
        mProgress.dismissDialog("CP_CHECK_IN")
        mProgress.dismissDialog("CP_CHECKOUT")
        mProgress.dismissDialog("CP_LOGOUT")
    }

    /**
     * Only a success type whose message differs from the "already marked" text stores a local
     * check-in time. Any other response shows the toast and keeps the stored state unchanged.
     */
    override fun onCheckIn(response: GsonResponse) {
        mProgress.dismissDialog("CP_CHECK_IN")
        UserInterfaceUtils.showToast(applicationContext, response.response?.message!!)
        if (response.response!!.type == Constants.SUCCESS_TYPE && response.response!!.message != "IN attendance already marked for today!")
            afterCheckin()
    }

    /**
     * A success response stores the check-out time. Any other type shows only the server message.
     */
    override fun onCheckout(response: GsonResponse) {
        mProgress.dismissDialog("CP_CHECKOUT")
        UserInterfaceUtils.showToast(applicationContext, response.response!!.message!!)
        if (response.response!!.type == Constants.SUCCESS_TYPE) afterCheckout()
    }

    /**
     * When the throwable is present and handleErrors returns false, a generic toast is shown. A
     * non-empty message adds its own toast, so both can appear.
     */
    override fun onError(throwable: Throwable?, message: String) {
        mProgress.dismissDialog("CP_CHECK_IN")
        mProgress.dismissDialog("CP_CHECKOUT")
        mProgress.dismissDialog("CP_LOGOUT")

        if (throwable != null && !handleErrors(throwable))
            UserInterfaceUtils.showToast(this, getString(R.string.error_msg))
        if (message.isNotEmpty())
            UserInterfaceUtils.showToast(this, message)
    }

    /**
     * Dismisses all progress tags before opening NoConnectionActivity, so no dialog stays on
     * screen behind it.
     */
    override fun noConnection() {
        mProgress.dismissDialog("CP_CHECK_IN")
        mProgress.dismissDialog("CP_CHECKOUT")
        mProgress.dismissDialog("CP_LOGOUT")
        startActivity(Intent(this, NoConnectionActivity::class.java))
    }

    /**
     * Deletes the selfie file after the server accepts it, and only prints an IOException. It then
     * stores the current time as the check-in and refreshes, which turns the switch on and
     * broadcasts CHECKIN.
     */
    private fun afterCheckin() {
        checkinSelfieBase64 = ""
        try {
            Crashlytics.log("checkInSelfie : " + checkInSelfie)
            if (checkInSelfie != null) FileUtils.delete(checkInSelfie!!)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        SharedPreferencesHelper.addPref(this, Constants.SP_KEY_CHECKIN, DateTimeUtils.getCurrentDateTime(Constants.TIME_FORMAT))
        checkAttendanceStatus()
    }

    /**
     * Stores the current time as the check-out, so the next checkAttendanceStatus reaches its
     * third branch.
     */
    private fun afterCheckout() {
        SharedPreferencesHelper.addPref(this, Constants.SP_KEY_CHECKOUT, DateTimeUtils.getCurrentDateTime(Constants.TIME_FORMAT))
        runOnUiThread {
            txtAttendanceStatus?.text = "Checked out"
        }
        checkAttendanceStatus()
    }

    /**
     * The inner class keeps a reference to the activity. It reads and scales the saved selfie,
     * then encodes it, and returns an empty string as its failure signal.
     */
    @SuppressLint("all")
    private inner class ConvertToBase64 : AsyncTask<Void, Void, String>() {
        /**
         * Runs on the main thread before the background work, so the progress dialog is already up
         * while the image is encoded.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            mProgress.showDialog("CP_CHECK_IN")
        }

        /**
         * Runs on a worker thread and touches only the file and bitmap, never the views.
         */
        override fun doInBackground(vararg params: Void): String {
            val bitmap = FileUtils.getScaledBitmapFromSdcard(CHECKIN_IMAGE_FOLDER,
                    CHECKIN_IMAGE_NAME)
            Crashlytics.log("Bitmap : $bitmap")
            return if (bitmap != null)
                FileUtils.getBase64StringImage(bitmap)
            else ""
        }

        /**
         * Runs on the main thread. On success it keeps the encoded image and asks for a fix tagged
         * CHECKIN_EVENT_ID. On failure it refreshes from preferences, which turns the switch off
         * because no check-in is stored.
         */
        override fun onPostExecute(base64Image: String) {
            if (base64Image.isNotEmpty()) {
                checkinSelfieBase64 = base64Image
                if (!locationHelper.getLocation(CHECKIN_EVENT_ID)) {
                    mProgress.dismissDialog("CP_CHECK_IN")
                }
            } else {
                mProgress.dismissDialog("CP_CHECK_IN")
                checkAttendanceStatus()
                UserInterfaceUtils.showToast(this@MainActivity, "Image not capture properly, Please capture the image again")
            }
        }
    }

    /**
     * Chooses the request by event id and ignores any other id. Both branches read the date and
     * time at the moment the fix arrives.
     */
    override fun gotLocation(lat: Double?, lng: Double?, eventId: Int) {
        when {
            eventId == CHECKIN_EVENT_ID -> {
                // Stops when the fix has no coordinates; isLocationAvailable has already closed
                // the dialog and reset the switch.
                if (!isLocationAvailable(lat, lng)) return

                val attendanceDate = DateTimeUtils.getCurrentDateTime("dd MMM yyyy")
                val attendanceTime = DateTimeUtils.getCurrentDateTime(Constants.TIME_FORMAT)

                val attendanceRequest = HashMap<String, Any>()
                // The address is looked up from the coordinates on the calling thread before the
                // request is sent.
                attendanceRequest["AttendanceAddress"] = GoogleLocationHelper.geocodeLocation(this, lat!!, lng!!)
                attendanceRequest["AttendanceDate"] = attendanceDate
                attendanceRequest["AttendanceTime"] = attendanceTime
                attendanceRequest["AttendanceType"] = "IN"
                // The trim drops leading and trailing characters with codes up to space, such as
                // line breaks added at the end of Base64 output.
                attendanceRequest["ImageStr"] = checkinSelfieBase64.trim { it <= ' ' }
                // UserId is sent as an int, while the coordinates go out as their toString text.
                attendanceRequest["UserId"] = SharedPreferencesHelper.getPrefInt(this, Constants.SP_USERID)
                attendanceRequest["UserLat"] = lat.toString()
                attendanceRequest["UserLong"] = lng.toString()
                attendanceRequest["UserName"] = SharedPreferencesHelper.getPref(this, Constants.SP_USERNAME)
                attendanceRequest["authToken"] = SharedPreferencesHelper.getPref(this, Constants.SP_TOKEN)


                // Without a network, the progress is dismissed and a toast is shown. The server is
                // not called and nothing is stored.
                if (NetworkUtil.isNetworkAvailable(this)) {
                    homePresenter.saveCheckIn(attendanceRequest)
                } else {
                    mProgress.dismissDialog("CP_CHECK_IN")
                    UserInterfaceUtils.showToast(this, getString(R.string.no_connection))
                }
            }
            // The check-out request has the same fields as the check-in request except ImageStr.
            eventId == CHECKOUT_EVENT_ID -> {
                if (!isLocationAvailable(lat, lng)) return

                val attendanceDate = DateTimeUtils.getCurrentDateTime("dd MMM yyyy")
                val attendanceTime = DateTimeUtils.getCurrentDateTime(Constants.TIME_FORMAT)

                val attendanceRequest = HashMap<String, Any>()
                attendanceRequest["AttendanceDate"] = attendanceDate
                attendanceRequest["AttendanceTime"] = attendanceTime
                attendanceRequest["AttendanceType"] = "OUT"
                attendanceRequest["UserId"] = SharedPreferencesHelper.getPrefInt(this, Constants.SP_USERID)
                attendanceRequest["UserLat"] = lat.toString()
                attendanceRequest["UserLong"] = lng.toString()
                attendanceRequest["AttendanceAddress"] = GoogleLocationHelper.geocodeLocation(this, lat!!, lng!!)
                attendanceRequest["UserName"] = SharedPreferencesHelper.getPref(this, Constants.SP_USERNAME)
                attendanceRequest["authToken"] = SharedPreferencesHelper.getPref(this, Constants.SP_TOKEN)

                if (NetworkUtil.isNetworkAvailable(this)) {
                    homePresenter.saveCheckOut(attendanceRequest)
                } else {
                    mProgress.dismissDialog("CP_CHECKOUT")
                    UserInterfaceUtils.showToast(this, getString(R.string.no_connection))
                }
            }

        }
    }

    /**
     * Returns false when both lat and lng are null. It then shows an info dialog, dismisses both
     * progress tags and refreshes the switch from the stored times.
     */
    private fun isLocationAvailable(lat: Double?, lng: Double?): Boolean {
        if(lat == null && lng == null){
            UserInterfaceUtils.showInfoDialog(this, "Not able to fetch location.\nPlease try again in an open area.","")
            mProgress.dismissDialog("CP_CHECK_IN")
            mProgress.dismissDialog("CP_CHECKOUT")
            checkAttendanceStatus()
            return false
        }
        return true
    }

    /**
     * An outdated version brings up a dialog that cannot be cancelled, whose only button opens the
     * store listing, and a toast with the version text.
     */
    override fun gotAppVersion(isLatest: Boolean, version: String) {
        if(!isLatest){
            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.title_update))
            builder.setCancelable(false)
            builder.setMessage(getString(R.string.msg_update))
            builder.setPositiveButton("OK") { dialog, _ ->
                gotoPlayStore()
                dialog.dismiss()
            }
            builder.show()
            UserInterfaceUtils.showToast(this, version)
        }
    }

    /**
     * Tries the market: scheme first and falls back to the web listing when no installed app can
     * handle it.
     */
    private fun gotoPlayStore() {
        try {
            startActivity(rateIntentForUrl("market://details"))
        } catch (e: ActivityNotFoundException) {
            startActivity(rateIntentForUrl("https://play.google.com/store/apps/details"))
        }
    }

    private fun rateIntentForUrl(url: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, packageName)))
        var flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags = flags or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        } else {
            @Suppress("DEPRECATION")
            flags = flags or Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
        }
        intent.addFlags(flags)
        return intent
    }

}
