/*
 * Tests the team-lead attendance deviation screen, the terms of service page and the lined-up
 * detail buttons. Each test runs after the app is granted LaunchTest's permission set, and usually
 * after a login through Backend. Screens are opened either from MainActivity's drawer (fromDrawer)
 * or by a direct intent. The deviation screen holds two fragments, Reported and Deviation, and
 * both are attached at once. rows() lays a list out at a fixed width and sums up each row as name
 * mapped to "status|user icon|deviation icon", so the checks compare plain strings. Further tests
 * cover an empty report, a refused session, an HTTP error and the collapsing section headers.
 */
package com.mivovo.recruiter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivovo.recruiter.activities.LinedUpDetailActivity;
import com.mivovo.recruiter.activities.MainActivity;
import com.mivovo.recruiter.activities.TLAttendanceDeviationActivity;
import com.mivovo.recruiter.activities.TermsOfServiceActivity;
import com.mivovo.recruiter.fragments.DeviationFragment;
import com.mivovo.recruiter.fragments.ReportedFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16 team attendance deviation tabs, J17 terms of service page, J20 lined-up detail buttons. */
@RunWith(RobolectricTestRunner.class)
public class TeamAndPagesTest {
    /**
     * The marker icon() writes into a row summary when the ImageView holds no drawable.
     */
    private static final String NO_ICON = "-";

    /**
     * Runs before every test. Backend.url() is called and its result ignored, then the permissions
     * are granted before any activity is built.
     */
    @Before
    public void grant() {
        Backend.url();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LaunchTest.PERMISSIONS);
    }

    /** Picks a drawer item in MainActivity and returns the activity it started. */
    private static Intent fromDrawer(int item) {
        // Picks a drawer item and returns the intent for the screen it opens.
        // performIdentifierAction must return true, meaning the item was handled. The loop drains
        // the recorded intents, skipping any that have no component or that restart MainActivity.
        // If the queue empties without another screen, it throws.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = main.findViewById(R.id.nvDrawer);
        assertTrue(drawer.getMenu().performIdentifierAction(item, 0));
        Intent started;
        while ((started = shadowOf(main).getNextStartedActivity()) != null) {
            if (started.getComponent() != null && !started.getComponent().getClassName().equals(MainActivity.class.getName()))
                return started;
        }
        throw new AssertionError("drawer item started nothing");
    }

    private static TLAttendanceDeviationActivity openDeviation(Intent intent) {
        // Checks that the intent targets the deviation screen. It waits for the pager's adapter,
        // which appears asynchronously, then idles one second so both fragments attach and bind
        // their lists.
        assertEquals(TLAttendanceDeviationActivity.class.getName(), intent.getComponent().getClassName());
        TLAttendanceDeviationActivity a = Robolectric.buildActivity(TLAttendanceDeviationActivity.class, intent).setup().get();
        Backend.waitFor(() -> ((ViewPager) a.findViewById(R.id.pager)).getAdapter() != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return a;
    }

    /**
     * Returns the root view of the first attached fragment of the given type, looking in the
     * activity's support fragment manager.
     */
    private static <T extends Fragment> View page(TLAttendanceDeviationActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return f.getView();
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** The rows a list shows on screen, by name: "status|user icon|deviation icon". */
    private static Map<String, String> rows(View page, int list) {
        RecyclerView rv = page.findViewById(list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        rv.layout(0, 0, 480, rv.getMeasuredHeight());
        assertEquals(rv.getAdapter().getItemCount(), rv.getChildCount());
        Map<String, String> shown = new HashMap<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            shown.put(text(row, R.id.empname_add_timesheet), text(row, R.id.status_deviation_each_row)
                    + "|" + icon(row, R.id.userImage) + "|" + icon(row, R.id.deviation_image));
        }
        return shown;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Maps a drawable back to the resource entry name it was created from, such as "ic_done",
     * using the shadow's recorded resource id.
     */
    private static String icon(View row, int id) {
        Drawable d = ((ImageView) row.findViewById(id)).getDrawable();
        if (d == null) return NO_ICON;
        return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(shadowOf(d).getCreatedFromResId());
    }

    /**
     * Takes the row's status text and appends the "user" image and a trailing separator; the
     * caller then appends the deviation icon part.
     */
    private static String user(String name) {
        return name + "|user|";
    }

    /**
     * Logs in as the team lead and opens the deviation screen from the nav_app_tour drawer item,
     * which openDeviation checks is the deviation screen. The screen must show Reported and
     * Deviation tabs. One member reported at 10:25 AM with a done icon, and another has not
     * reported and shows a clear icon. Each appears in only one list, and the lead appears in
     * neither.
     */
    @Test
    public void teamLeadSeesWhoReportedAndWhoDeviated() throws Exception {
        Backend.login("asha.menon", "Asha@123");
        TLAttendanceDeviationActivity a = openDeviation(fromDrawer(R.id.nav_app_tour));
        TabLayout tabs = a.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Reported", tabs.getTabAt(0).getText().toString());
        assertEquals("Deviation", tabs.getTabAt(1).getText().toString());

        View reported = page(a, ReportedFragment.class);
        Map<String, String> in = rows(reported, R.id.rv_reported), notIn = rows(reported, R.id.rv_yet_to_report);
        assertEquals(user("IN 10:25 AM") + "ic_done", in.get("Meena Shah"));
        assertEquals(user("Not yet reported") + "ic_clear", notIn.get("Ravi Kumar"));
        assertFalse(in.containsKey("Ravi Kumar") || notIn.containsKey("Meena Shah"));
        assertFalse(in.containsKey("Asha Menon") || notIn.containsKey("Asha Menon"));
        // noRecords stays hidden whenever a list has rows.
        assertEquals(View.GONE, reported.findViewById(R.id.noRecords).getVisibility());

        View deviation = page(a, DeviationFragment.class);
        Map<String, String> late = rows(deviation, R.id.rv_reported_late), away = rows(deviation, R.id.rv_wrong_location);
        // Deviation rows carry the status or the reported location but no deviation icon.
        assertEquals(user("IN 10:25 AM") + NO_ICON, late.get("Meena Shah"));
        assertEquals(user("Koramangala, Bengaluru") + NO_ICON, away.get("Meena Shah"));
        assertFalse(late.containsKey("Ravi Kumar") || away.containsKey("Ravi Kumar"));
        assertEquals(View.GONE, deviation.findViewById(R.id.noRecords).getVisibility());
    }

    /** A member without reportees gets the rest of the team; on time at base is reported but no deviation. */
    @Test
    public void onTimeAtBaseIsReportedWithoutDeviation() throws Exception {
        String asha = Backend.login("asha.menon", "Asha@123").getString("AuthToken");
        JSONObject mark = new JSONObject().put("authToken", asha).put("UserLat", 13.0359).put("UserLong", 77.5971)
                .put("AttendanceAddress", "Hebbal, Bengaluru");
        Backend.post("Recruitment/SaveDailyAttendance", mark.put("AttendanceType", "IN").put("AttendanceTime", "09:30 AM"));
        Backend.post("Recruitment/SaveDailyAttendance", mark.put("AttendanceType", "OUT").put("AttendanceTime", "06:30 PM"));
        // Logging in as another member who has no reportees shows that member the rest of the
        // team, including the lead who just marked attendance.
        Backend.login("ravi.kumar", "Ravi@123");
        TLAttendanceDeviationActivity a = openDeviation(new Intent(RuntimeEnvironment.getApplication(), TLAttendanceDeviationActivity.class));

        View reported = page(a, ReportedFragment.class);
        Map<String, String> in = rows(reported, R.id.rv_reported);
        // A day with both marks shows them joined as "IN 09:30 AM - OUT 06:30 PM".
        assertEquals(user("IN 09:30 AM - OUT 06:30 PM") + "ic_done", in.get("Asha Menon"));
        assertEquals(user("IN 10:25 AM") + "ic_done", in.get("Meena Shah"));
        // The logged-in member is left out of both of their own lists.
        assertFalse(in.containsKey("Ravi Kumar") || rows(reported, R.id.rv_yet_to_report).containsKey("Ravi Kumar"));

        View deviation = page(a, DeviationFragment.class);
        Map<String, String> late = rows(deviation, R.id.rv_reported_late), away = rows(deviation, R.id.rv_wrong_location);
        assertTrue(late.containsKey("Meena Shah") && away.containsKey("Meena Shah"));
        // The lead reported on time at the base location, so neither deviation list holds the
        // lead.
        assertFalse(late.containsKey("Asha Menon") || away.containsKey("Asha Menon"));
    }

    @Test
    public void emptyReportShowsNoRecordsImage() throws Exception {
        // john.dsouza is alone in his team and domain: the report has nobody in it.
        JSONObject data = Backend.post("Recruitment/FieldRecruiterLogin/", new JSONObject().put("userId", "john.dsouza")
                .put("password", "John@123").put("domain", "mivovo-staffing")).getJSONObject("Response").getJSONObject("Data");
        // This login calls FieldRecruiterLogin directly with a domain and stores the returned
        // token under SP_TOKEN itself, instead of going through Backend.login.
        com.mivovo.recruiter.utils.SharedPreferencesHelper.INSTANCE.addPref(RuntimeEnvironment.getApplication(),
                Constants.INSTANCE.getSP_TOKEN(), data.getString("AuthToken"));
        TLAttendanceDeviationActivity a = openDeviation(new Intent(RuntimeEnvironment.getApplication(), TLAttendanceDeviationActivity.class));
        View reported = page(a, ReportedFragment.class), deviation = page(a, DeviationFragment.class);
        assertEquals(View.VISIBLE, reported.findViewById(R.id.noRecords).getVisibility());
        assertEquals(View.VISIBLE, deviation.findViewById(R.id.noRecords).getVisibility());
        // With nobody in the report, every section label, list and the divider are hidden on both
        // pages, and only noRecords shows.
        for (int id : new int[]{R.id.lbl_reported, R.id.rv_reported, R.id.lbl_not_reported, R.id.rv_yet_to_report, R.id.divider})
            assertEquals(View.GONE, reported.findViewById(id).getVisibility());
        for (int id : new int[]{R.id.lbl_reported_late, R.id.rv_reported_late, R.id.lbl_wrong_location, R.id.rv_wrong_location, R.id.divider})
            assertEquals(View.GONE, deviation.findViewById(id).getVisibility());
    }

    @Test
    public void deviationFailuresAreShown() throws Exception {
        // A refused session: the server's message is shown.
        com.mivovo.recruiter.utils.SharedPreferencesHelper.INSTANCE.addPref(RuntimeEnvironment.getApplication(),
                Constants.INSTANCE.getSP_TOKEN(), "expired");
        // The request runs asynchronously, so the test waits for the alert dialog that carries the
        // server's message.
        Robolectric.buildActivity(TLAttendanceDeviationActivity.class).setup();
        Backend.waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Invalid or expired auth token, please login again",
                shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // An HTTP error status: reported with its status line.
        com.sun.net.httpserver.HttpServer server = Backend.answering(500, "", 0);
        // The finally block stops the local server even when the wait fails, so later requests do
        // not reach it.
        try {
            Robolectric.buildActivity(TLAttendanceDeviationActivity.class).setup();
            Backend.waitFor(() -> "HTTP 500 Internal Server Error".equals(LoginTest.lastToast()));
        } finally {
            Backend.stop(server);
        }
    }

    @Test
    public void sectionHeadersCollapseAndExpandTheirLists() throws Exception {
        Backend.login("asha.menon", "Asha@123");
        TLAttendanceDeviationActivity a = openDeviation(new Intent(RuntimeEnvironment.getApplication(), TLAttendanceDeviationActivity.class));
        View reported = page(a, ReportedFragment.class), deviation = page(a, DeviationFragment.class);
        // Meena (late, away) and Ravi (not reported) fill all four sections.
        toggles(reported, R.id.lbl_reported, R.id.rv_reported, R.id.rv_yet_to_report);
        toggles(reported, R.id.lbl_not_reported, R.id.rv_yet_to_report, R.id.rv_reported);
        toggles(deviation, R.id.lbl_reported_late, R.id.rv_reported_late, R.id.rv_wrong_location);
        toggles(deviation, R.id.lbl_wrong_location, R.id.rv_wrong_location, R.id.rv_reported_late);
    }

    /** A header tap hides its own list (only), a second tap shows it again with its rows. */
    private static void toggles(View page, int header, int list, int other) {
        View rv = page.findViewById(list);
        assertEquals(View.VISIBLE, page.findViewById(header).getVisibility());
        assertEquals(View.VISIBLE, rv.getVisibility());
        page.findViewById(header).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, rv.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(other).getVisibility());
        page.findViewById(header).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, rv.getLayoutParams().height);
        assertFalse(rows(page, list).isEmpty());
    }

    @Test
    public void termsItemLoadsTermsOfServiceUrl() throws Exception {
        Backend.login("asha.menon", "Asha@123");
        Intent intent = fromDrawer(R.id.nav_terms_service);
        assertEquals(TermsOfServiceActivity.class.getName(), intent.getComponent().getClassName());
        TermsOfServiceActivity terms = Robolectric.buildActivity(TermsOfServiceActivity.class, intent).setup().get();
        WebView web = terms.findViewById(R.id.webView);
        assertEquals(Constants.TERMS_OF_SERVICE_URL, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void linedUpDetailShowsSelectAndRejectWithIcons() {
        LinedUpDetailActivity detail = Robolectric.buildActivity(LinedUpDetailActivity.class).setup().get();
        Button select = detail.findViewById(R.id.btnSelect), reject = detail.findViewById(R.id.btnReject);
        assertEquals("Select", select.getText().toString());
        assertEquals("Reject", reject.getText().toString());
        assertEquals(View.VISIBLE, select.getVisibility());
        assertEquals(View.VISIBLE, reject.getVisibility());
        // getCompoundDrawables returns left, top, right and bottom in that order, so index 1 is
        // the top drawable.
        Drawable up = select.getCompoundDrawables()[1], down = reject.getCompoundDrawables()[1];
        assertNotNull(up);
        assertNotNull(down);
        assertEquals(R.drawable.ic_thumb_up, shadowOf(up).getCreatedFromResId());
        assertEquals(R.drawable.ic_thumb_down, shadowOf(down).getCreatedFromResId());
    }
}
