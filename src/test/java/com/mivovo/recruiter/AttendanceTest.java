/*
 * Tests the attendance switch on MainActivity: check-in with a selfie, a GPS fix and an address,
 * then check-out with a confirmation and a fix. The camera, the GPS receiver and the geocoder are
 * acted out by the camera and fix helpers and by the Places shadow. NAME_ASCENDING makes the a_ to
 * e_ prefixes set the run order, so check-in comes before check-out and check-out before the
 * closed-day test. b_ and c_ post the missing records themselves when run alone. The stored
 * preferences and the field main are shared between helpers, and each test's open resets main.
 */
package com.mivovo.recruiter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.mivovo.recruiter.activities.MainActivity;
import com.mivovo.recruiter.utils.SharedPreferencesHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J4 check-in and J5 check-out as kiran.rao (one check-in a day, so the check-in runs first), and
 * the rules they rest on. The test plays the camera, the GPS receiver and the geocoder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AttendanceTest.Places.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AttendanceTest {
    /**
     * The two address lines from Places joined by a space; a_ expects the back end to hold exactly
     * this text.
     */
    static final String ADDRESS = "Bellary Road, Hebbal Bengaluru 560024";

    /** The geocoder of the test's device: every point is on Bellary Road. */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * Returns the same single address whatever the coordinates or max.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(Locale.US);
            a.setAddressLine(0, "Bellary Road, Hebbal");
            a.setAddressLine(1, "Bengaluru 560024");
            return Collections.singletonList(a);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Constants c = Constants.INSTANCE;
    private final SharedPreferencesHelper prefs = SharedPreferencesHelper.INSTANCE;
    private MainActivity main;

    @Before
    public void device() {
        Backend.url();
        // Permissions are granted up front, so no permission request interrupts the flows.
        shadowOf(app).grantPermissions(LaunchTest.PERMISSIONS);
        HomeTest.phone(app);
        // Turns off the check-in prompt, so the tests start check-in themselves through the
        // switch.
        c.setASK_FOR_CHECKIN(false);
    }

    private ShadowLocationManager gps() {
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    private void open(String user, String password) throws Exception {
        Backend.login(user, password);
        reopen();
    }

    private void reopen() {
        // Clears the stored check-in time so the wait below ends only once the new screen has
        // stored a value again.
        prefs.addPref(app, c.getSP_KEY_CHECKIN(), "");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.waitFor(() -> !prefs.getPref(app, c.getSP_KEY_CHECKIN()).isEmpty());
    }

    private SwitchCompat attendance() {
        return main.findViewById(R.id.switchCompatAttendanceLogin);
    }

    private String status() {
        return ((TextView) main.findViewById(R.id.txtAttendanceStatus)).getText().toString();
    }

    private static String today() {
        return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the camera: takes the capture request, writes a JPEG (or nothing) into its output. */
    private Intent camera(boolean picture) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.mivovo.recruiter.fileprovider", output.getAuthority());
        // The provider's "external_files" root is the external storage folder.
        assertEquals("external_files", output.getPathSegments().get(0));
        // Strips the /external_files/ prefix and resolves the rest under external storage. The
        // file must already exist before the camera writes to it.
        File file = new File(android.os.Environment.getExternalStorageDirectory(), output.getPath().substring("/external_files/".length()));
        assertTrue(file.exists());
        if (picture) {
            try (OutputStream out = new java.io.FileOutputStream(file)) {
                // A 1600 by 1200 bitmap saved as JPEG at quality 90 gives a real picture. When
                // picture is false, nothing is written, which e_ uses as the failed capture.
                Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        return request.intent;
    }

    /** Waits for the app to ask the GPS provider for a fix and gives it one. */
    private void fix(double lat, double lng) {
        // A location simulated before the app registers its listener would be lost, so this waits
        // for the listener first.
        Backend.waitFor(() -> !gps().getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        // A fresh timestamp and a 5 m accuracy make the fix current and precise.
        location.setTime(System.currentTimeMillis());
        gps().simulateLocation(location);
    }

    private static JSONObject get(String path) throws Exception {
        Request request = new Request.Builder().url(Backend.url() + "Recruitment/" + path).build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string()).getJSONObject("Response");
    }

    /** Today's times of the logged-in user, as the back end has them. */
    private JSONObject serverToday() throws Exception {
        // The token is the one login stored in the preferences.
        return get("GetHomepageInOutTime?authToken=" + prefs.getPref(app, c.getSP_TOKEN())).getJSONArray("Data").getJSONObject(0);
    }

    /**
     * Posts an attendance record straight to the back end with fixed values. b_ and c_ use it to
     * reach their starting state.
     */
    private static JSONObject save(String token, String type) throws Exception {
        return Backend.post("Recruitment/SaveDailyAttendance", new JSONObject().put("authToken", token)
                .put("AttendanceType", type).put("AttendanceDate", today()).put("AttendanceTime", "09:00 AM")
                .put("UserLat", "13.04").put("UserLong", "77.59").put("AttendanceAddress", "Hebbal").put("ImageStr", "x"));
    }

    @Test
    public void a_checkInSendsSelfieFixAndAddress() throws Exception {
        open("kiran.rao", "Kiran@123");
        // Only holds on a back end with no check-in for this user today.
        assertEquals("NA", serverToday().getString("InTime"));
        assertFalse(attendance().isChecked());

        attendance().performClick();
        Intent capture = camera(true);
        // The app's own copy of the selfie, which must be gone once the check-in has been sent.
        File selfie = new File(c.getDIRECTORY_NAME() + "/SaveDailyAttendance_Checkin/checkin_selfie.jpg");
        assertTrue(selfie.length() > 0);
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        fix(13.0401, 77.5912);
        // The status starts with today's date once the check-in answer has arrived.
        Backend.waitFor(() -> status().startsWith(today()));

        String time = prefs.getPref(app, c.getSP_KEY_CHECKIN());
        // The stored time uses the form hh:mm AM/PM, e.g. 09:05 AM.
        assertTrue(time, time.matches("\\d\\d:\\d\\d [AP]M"));
        assertEquals(today() + ", " + time, status());
        assertTrue(attendance().isChecked());
        assertEquals("IN attendance marked successfully", LoginTest.lastToast());
        assertFalse(selfie.exists());
        sameMinute(time, serverToday().getString("InTime"));

        // The team lead's location report carries the fix and the geocoded address.
        String lead = Backend.post("Recruitment/FieldRecruiterLogin/", new JSONObject().put("userId", "asha.menon")
                .put("password", "Asha@123").put("domain", "mivovo-hire")).getJSONObject("Response").getJSONObject("Data").getString("AuthToken");
        // The dd MMM yyyy date holds spaces, which are encoded as %20 in the query.
        JSONArray places = get("GetTeamAttendanceDeviationReport?AuthToken=" + lead + "&AttendanceDate=" + today().replace(" ", "%20"))
                .getJSONObject("Data").getJSONArray("LocationMatrix");
        JSONObject kiran = null;
        // Keeps the row with UserId 105; if no row matches, the variable stays null and the next
        // line fails.
        for (int i = 0; i < places.length(); i++) if (places.getJSONObject(i).getInt("UserId") == 105) kiran = places.getJSONObject(i);
        assertEquals(13.0401, kiran.getDouble("UserLat"), 1e-9);
        assertEquals(77.5912, kiran.getDouble("UserLong"), 1e-9);
        assertEquals(ADDRESS, kiran.getString("AttendanceAddress"));
    }

    @Test
    public void b_checkOutAsksThenSendsOut() throws Exception {
        open("kiran.rao", "Kiran@123");
        // When b_ runs alone there is no check-in yet, so one is posted directly and the screen
        // reopened to load it.
        if ("NA".equals(serverToday().getString("InTime"))) {          // run on its own
            save(prefs.getPref(app, c.getSP_TOKEN()), "IN");
            reopen();
        }
        assertTrue(attendance().isChecked());

        attendance().performClick();
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.msg_confirm_checkout), ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Cancelling the confirmation leaves the switch on and sends no check-out.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(attendance().isChecked());
        assertEquals("NA", serverToday().getString("OutTime"));

        attendance().performClick();
        confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Check-out needs a GPS fix but no picture, so no camera step comes before it.
        fix(13.0402, 77.5913);
        Backend.waitFor(() -> "Checked out".equals(status()));
        assertFalse(attendance().isChecked());
        assertEquals("OUT attendance marked successfully", LoginTest.lastToast());
        String out = prefs.getPref(app, c.getSP_KEY_CHECKOUT());
        assertTrue(out, out.matches("\\d\\d:\\d\\d [AP]M"));
        sameMinute(out, serverToday().getString("OutTime"));
    }

    @Test
    public void c_afterCheckOutTheDayIsClosed() throws Exception {
        open("kiran.rao", "Kiran@123");
        String token = prefs.getPref(app, c.getSP_TOKEN());
        // When c_ runs alone, both records are posted so the day is already closed.
        if ("NA".equals(serverToday().getString("OutTime"))) {         // run on its own
            save(token, "IN");
            save(token, "OUT");
            reopen();
        }
        assertEquals("Checked out", status());
        assertFalse(attendance().isChecked());

        attendance().performClick();
        // After check-out the switch stays off, shows a toast and starts no camera request.
        assertFalse(attendance().isChecked());
        assertEquals("Already checked out for today!", LoginTest.lastToast());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void d_secondCheckInKeepsTheStoredTime() throws Exception {
        open("meena.shah", "Meena@123");
        // The times on the phone say no check-in (say, loaded before a check-in from elsewhere).
        prefs.addPref(app, c.getSP_KEY_CHECKIN(), "NA");
        // Reloads the switch from the stored times, which now claim there has been no check-in.
        main.checkAttendance();
        assertFalse(attendance().isChecked());

        attendance().performClick();
        shadowOf(main).receiveResult(camera(true), Activity.RESULT_OK, null);
        fix(12.9352, 77.6245);
        // The back end refuses a second IN for the same day.
        Backend.waitFor(() -> "IN attendance already marked for today!".equals(LoginTest.lastToast()));
        // The refused check-in leaves the stored time, the status text and the server's earlier
        // time unchanged.
        assertEquals("NA", prefs.getPref(app, c.getSP_KEY_CHECKIN()));
        assertEquals(main.getString(R.string.title_mark_attendance), status());
        assertEquals("10:25 AM", serverToday().getString("InTime"));
    }

    @Test
    public void e_checkInStopsWithoutGpsPictureOrFix() throws Exception {
        open("ravi.kumar", "Ravi@123");

        // GPS off: the settings alert, the switch back off, no camera.
        gps().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        attendance().performClick();
        // With GPS off, the settings alert comes before any camera request.
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("GPS settings", shadowOf(settings).getTitle().toString());
        assertFalse(attendance().isChecked());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        gps().setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // Capture cancelled: the switch goes back off.
        attendance().performClick();
        shadowOf(main).receiveResult(camera(true), Activity.RESULT_CANCELED, null);
        assertFalse(attendance().isChecked());

        // The camera wrote nothing: asked to capture again, no location asked for, the progress
        // closed and the switch back off.
        attendance().performClick();
        shadowOf(main).receiveResult(camera(false), Activity.RESULT_OK, null);
        // An empty picture stops the flow before any location is asked for.
        Backend.waitFor(() -> "Image not capture properly, Please capture the image again".equals(LoginTest.lastToast()));
        assertTrue(gps().getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertFalse(attendance().isChecked());

        // No fix within 15 s: told so, the switch follows the stored times again, nothing sent.
        attendance().performClick();
        shadowOf(main).receiveResult(camera(true), Activity.RESULT_OK, null);
        Backend.waitFor(() -> !gps().getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        // Advancing the main looper 15 s of its clock triggers the location timeout without real
        // waiting.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals("Not able to fetch location.\nPlease try again in an open area.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(gps().getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        assertFalse(attendance().isChecked());
        // The timeout removed the listener, and no check-in reached the back end.
        assertEquals("NA", serverToday().getString("InTime"));
    }

    /** The app stores the time it reads when the answer comes, the server the one it was sent. */
    private static void sameMinute(String stored, String sent) throws Exception {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("hh:mm a", java.util.Locale.US);
        // Parses both as hh:mm a. The stored time may lag the sent one by up to a minute: sent
        // 09:05 AM, stored 09:06 AM gives 60000 ms and passes, while a stored time earlier than
        // the sent one fails.
        long apart = format.parse(stored).getTime() - format.parse(sent).getTime();
        assertTrue(stored + " vs " + sent, apart >= 0 && apart <= 60000);
    }
}
