/*
 * Drives MainActivity under Robolectric against the test back end and checks several things: the
 * drawer header, the three tabs, how today's stored check-in time sets the attendance switch and
 * status line, the one-time check-in prompt, the update dialog, and the progress dialog on an
 * empty answer. Each test grants the launch permissions first. Then open logs a user in, sets the
 * prompt flag, builds the activity and waits until the check-in preference is filled, so
 * assertions only run after today's times have been stored. status and switchOn read the two
 * attendance views, and phone prepares the camera, GPS and storage that the prompt test needs
 * before its activity is built.
 */
package com.mivovo.recruiter;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.mivovo.recruiter.activities.MainActivity;
import com.mivovo.recruiter.utils.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Paths;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3: drawer header, tabs, today's attendance fetched and shown, check-in prompt, app version check. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Singleton holding the preference keys, read through one getter per key in the assertions.
     */
    private final Constants c = Constants.INSTANCE;
    /**
     * Kept so a test can pause and resume the same activity and rerun its resume work.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void grant() {
        Backend.url();
        // Grants the same permission set the launch tests use, so screens built here start with
        // every listed permission held.
        shadowOf(app).grantPermissions(LaunchTest.PERMISSIONS);
    }

    /** Logs in, opens Main as a fresh process would (prompt flag set), and waits for today's times. */
    private void open(String user, String password) throws Exception {
        Backend.login(user, password);
        // Set before the activity is built because it must be in place for the first resume; the
        // prompt test later shows that a second resume does not ask again.
        c.setASK_FOR_CHECKIN(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // An empty check-in preference means today's times have not been written yet; the wait
        // ends once any value is stored.
        Backend.waitFor(() -> !SharedPreferencesHelper.INSTANCE.getPref(app, c.getSP_KEY_CHECKIN()).isEmpty());
    }

    private String status() {
        return ((TextView) main.findViewById(R.id.txtAttendanceStatus)).getText().toString();
    }

    private boolean switchOn() {
        return ((SwitchCompat) main.findViewById(R.id.switchCompatAttendanceLogin)).isChecked();
    }

    @Test
    public void homeShowsHeaderTabsAndTodaysCheckIn() throws Exception {
        open("meena.shah", "Meena@123");
        // The header is the drawer's first header view, at index 0.
        android.view.View header = ((android.support.design.widget.NavigationView) main.findViewById(R.id.nvDrawer)).getHeaderView(0);
        assertEquals("Meena Shah", ((TextView) header.findViewById(R.id.tvDrawerLoggerName)).getText().toString());
        assertEquals("EMP-1003", ((TextView) header.findViewById(R.id.tvDrawerEmpId)).getText().toString());

        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("URN TRACKER", tabs.getTabAt(0).getText().toString());
        assertEquals("CANDIDATES", tabs.getTabAt(1).getText().toString());
        assertEquals("My Target", tabs.getTabAt(2).getText().toString());

        // Seeded: checked in today at 10:25, not checked out.
        assertEquals("10:25 AM", SharedPreferencesHelper.INSTANCE.getPref(app, c.getSP_KEY_CHECKIN()));
        // "NA" is the stored value when there is no check-out time for today.
        assertEquals("NA", SharedPreferencesHelper.INSTANCE.getPref(app, c.getSP_KEY_CHECKOUT()));
        assertTrue(switchOn());
        // The status line is today's date formatted with US month abbreviations, then a comma and
        // space, then the check-in time.
        assertEquals(new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date()) + ", 10:25 AM", status());
        // Checked-in state is also kept as an int preference, 1 here.
        assertEquals(1, SharedPreferencesHelper.INSTANCE.getPrefInt(app, c.getSP_IS_CHECKIN()));
        // Checked in: no prompt.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noCheckInPromptsOnceAndOkStartsTheCamera() throws Exception {
        // phone must run before open so the camera app, GPS and storage folder already exist when
        // the activity starts and when the prompt's OK is clicked.
        phone(app);
        open("ravi.kumar", "Ravi@123");
        assertFalse(switchOn());
        // Without a check-in, the status line shows the mark-attendance title instead of a date
        // and time.
        assertEquals(main.getString(R.string.title_mark_attendance), status());

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(prompt);
        assertEquals(main.getString(R.string.title_mark_attendance), shadowOf(prompt).getTitle().toString());
        assertEquals(main.getString(R.string.msg_ask_for_checkin), shadowOf(prompt).getMessage().toString());

        // Coming back to the screen loads the times again but does not ask again.
        SharedPreferencesHelper.INSTANCE.addPref(app, c.getSP_KEY_CHECKIN(), "");
        controller.pause().resume();
        Backend.waitFor(() -> !SharedPreferencesHelper.INSTANCE.getPref(app, c.getSP_KEY_CHECKIN()).isEmpty());
        // assertSame proves the reload created no second dialog.
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());

        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper before the started activity is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The camera is started for a result, so it is read with getNextStartedActivityForResult.
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
    }

    @Test
    public void updateDialogOnlyWhenServerVersionDiffers() throws Exception {
        open("ravi.kumar", "Ravi@123");
        // Clears dialogs left from open, such as the prompt, so only a later update dialog can be
        // the latest.
        ShadowAlertDialog.reset();
        // onResume sent "1.2", the version the back end publishes: no update dialog.
        long end = System.currentTimeMillis() + 500;
        // Waits half a second of wall time so a version answer can arrive before asserting that no
        // dialog appeared.
        Backend.waitFor(() -> System.currentTimeMillis() > end);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // An installed 1.1 is what onResume reports, so the server's 1.2 asks for the update.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
        controller.pause().resume();
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.title_update), shadowOf(update).getTitle().toString());
        // The update dialog must not be cancelable by back or an outside touch.
        assertFalse(shadowOf(update).isCancelable());
        // The server's version also appears as a toast, read through the shared helper in
        // LoginTest.
        assertEquals("1.2", LoginTest.lastToast());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        // OK opens the store page for this package through a market: URI.
        assertEquals("market://details?id=com.mivovo.recruiter", store.getDataString());
    }

    @Test
    public void emptyHomeAnswerClosesTheProgress() throws Exception {
        open("ravi.kumar", "Ravi@123");
        // Starts a server that answers 200 with a SUCCESS response and an empty Data array; the
        // finally block stops it even when an assertion fails.
        com.sun.net.httpserver.HttpServer server = Backend.answering(200, "{\"Response\":{\"Type\":\"SUCCESS\",\"Message\":\"\",\"Data\":[]}}", 0);
        try {
            controller.pause().resume();
            // Right after resume, the latest dialog is the progress dialog for the home request.
            android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            // Passes only if an empty Data list still dismisses the progress dialog.
            Backend.waitFor(() -> !progress.isShowing());
        } finally {
            Backend.stop(server);
        }
    }

    /** The phone: a camera app, GPS on, and external storage where the app saw it first. */
    static void phone(Application app) {
        // A resolve entry for ACTION_IMAGE_CAPTURE makes the capture intent resolvable in the
        // shadow package manager.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // GPS is switched on in the shadow location manager.
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Constants keeps the storage folder it saw first; Robolectric gives each test a new one.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(new File(Constants.INSTANCE.getDIRECTORY_NAME()).getParent()));
    }
}
