/*
 * Checks the My Target tab and the attendance report against what the test back end itself
 * answers. Setup logs in and keeps the AuthToken so target can call GetMyTarget directly with
 * OkHttp; expected turns that answer into the same comma-joined string that shown reads from the
 * tab. Every activity controller a test builds goes into opened and is torn down in close. Waiting
 * relies on progress dialogs: awaitAnswer waits until the newest plain Dialog stops showing, and
 * page clicks a month button and then waits. For the report, calendarColours walks the calendar's
 * view tree by reflection, and checkMonth compares each row and each day colour with the RAVI map.
 */
package com.mivovo.recruiter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivovo.recruiter.activities.AttendanceReportActivity;
import com.mivovo.recruiter.activities.MainActivity;
import com.mivovo.recruiter.fragments.MyTargetFragment;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14: My Target month figures and month paging. J15: attendance report calendar and day rows. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    /**
     * Controllers built during a test, destroyed after it so no activity outlives its test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private String token;

    @Before
    public void session() throws Exception {
        Backend.url();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LaunchTest.PERMISSIONS);
        // The token from the login answer is kept for the direct GetMyTarget calls.
        token = Backend.login("ravi.kumar", "Ravi@123").getString("AuthToken");
    }

    @After
    public void close() {
        // Runs pause, stop and destroy in the normal lifecycle order.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    private MainActivity main() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(c);
        return c.get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String month(int offset) {
        // Shifts by whole calendar months from now; a January date with offset -1 gives December
        // of the year before.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, offset);
        return new SimpleDateFormat("MMM yyyy", Locale.US).format(c.getTime());
    }

    private JSONObject target(int month) throws Exception {
        // The month parameter is the same relative offset passed to month(int), so expected pairs
        // each answer with its label.
        Request r = new Request.Builder().url(Backend.url() + "Recruitment/GetMyTarget?AuthToken=" + token + "&month=" + month).build();
        // Runs the call synchronously on the test thread and keeps only Response.Data.
        return new JSONObject(new OkHttpClient().newCall(r).execute().body().string()).getJSONObject("Response").getJSONObject("Data");
    }

    /** What the tab shows: month, target, actual, percentage, sourced, interview, offer, joined. */
    private static String shown(View v) {
        return String.join(",", text(v, R.id.tvMonth), text(v, R.id.tvMonthlyTargetCount), text(v, R.id.tvActualRecuriter),
                text(v, R.id.tvTotal), text(v, R.id.tvSourcedCount), text(v, R.id.tvInterviewCount), text(v, R.id.tvOfferCount),
                text(v, R.id.tvJoinCount));
    }

    private String expected(int month) throws Exception {
        JSONObject t = target(month);
        int goal = t.getInt("monthlyTarget"), actual = t.getInt("actualRecruiter");
        // The percentage uses integer division: actual 7 and goal 20 give 700 / 20 = 35.
        return String.join(",", month(month), "" + goal, "" + actual, "" + (actual * 100 / goal), "" + t.getInt("Sourced"),
                "" + t.getInt("Interview"), "" + t.getInt("Offer"), "" + t.getInt("Joined"));
    }

    /** Clicks a month button and waits until the request it started has been answered. */
    private static void page(View tab, int button) {
        tab.findViewById(button).performClick();
        // The click comes first so that awaitAnswer sees the progress dialog this request opened.
        awaitAnswer();
    }

    /** Waits until the progress dialog of the request just started is dismissed by its answer. */
    private static void awaitAnswer() {
        // Takes the last progress dialog shown, the one the latest request opened; fails if no
        // progress dialog has been shown yet.
        android.app.Dialog progress = progressDialogs().get(progressDialogs().size() - 1);
        Backend.waitFor(() -> !progress.isShowing());
    }

    /** The progress dialogs (CustomProgress) shown so far; other dialogs such as the check-in prompt are left out. */
    private static List<android.app.Dialog> progressDialogs() {
        List<android.app.Dialog> out = new ArrayList<>();
        // The exact class match keeps plain Dialog instances and drops subclasses such as
        // AlertDialog.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d.getClass() == android.app.Dialog.class) out.add(d);
        return out;
    }

    @Test
    public void myTargetShowsMonthFiguresAndPagesBackAndForth() throws Exception {
        MainActivity main = main();
        // The fragment in the container hosts the tabs as its child fragments.
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.container);
        MyTargetFragment tab = null;
        // Scans every child fragment and keeps the last MyTargetFragment found.
        for (Fragment f : home.getChildFragmentManager().getFragments()) if (f instanceof MyTargetFragment) tab = (MyTargetFragment) f;
        View v = tab.getView();
        String now = expected(0);
        // The first load is waited on by content rather than by progress dialog.
        Backend.waitFor(() -> shown(v).equals(now));
        // The circular progress equals the percentage number shown.
        assertEquals(Integer.parseInt(text(v, R.id.tvTotal)), ((android.widget.ProgressBar) v.findViewById(R.id.circularProgressbar)).getProgress());

        // Two steps back reach offset -2; the forward steps then return through -1 to 0.
        page(v, R.id.btnPrevious);
        page(v, R.id.btnPrevious);
        assertEquals(expected(-2), shown(v));
        page(v, R.id.btnNext);
        assertEquals(expected(-1), shown(v));
        page(v, R.id.btnNext);
        assertEquals(now, shown(v));
        // Next at the current month stays there and asks for nothing.
        int requests = progressDialogs().size();
        v.findViewById(R.id.btnNext).performClick();
        // An unchanged count of progress dialogs means no request was made.
        assertEquals(requests, progressDialogs().size());
        assertEquals(month(0), text(v, R.id.tvMonth));
        // At the current month the Next button carries a colour filter.
        assertNotNull(((android.widget.ImageView) v.findViewById(R.id.btnNext)).getColorFilter());

        // The reload after a failed request fetches the month that is shown.
        page(v, R.id.btnPrevious);
        // Sets the connection-failure flag so that the tab's resume reloads; the month shown is
        // then -1, which must be the month fetched.
        com.mivovo.recruiter.utils.SharedPreferencesHelper.INSTANCE.addPref(main, Constants.INSTANCE.getSP_RECENT_CONNECTION_FAILURE(), true);
        // Called directly, without cycling the activity, so only this fragment's resume runs.
        tab.onResume();
        awaitAnswer();
        assertEquals(expected(-1), shown(v));
    }

    /** Ravi's seeded days (data.json): day offset -> status, check in, check out. */
    private static final Map<Integer, String[]> RAVI = new HashMap<>();
    static {
        // Keys are days relative to today; any day not listed is expected to show Absent with NA
        // times.
        RAVI.put(-1, new String[]{"Present", "09:41 AM", "06:32 PM"});
        RAVI.put(-2, new String[]{"Half Day", "10:12 AM", "01:05 PM"});   // out before 4.5 hours
        RAVI.put(-3, new String[]{"Half Day", "09:55 AM", "NA"});         // never checked out
        RAVI.put(-5, new String[]{"Present", "09:35 AM", "06:10 PM"});
    }

    /** Background colour the calendar gives each shown day of the month. */
    private static Map<CalendarDay, Integer> calendarColours(View v) throws Exception {
        Map<CalendarDay, Integer> out = new HashMap<>();
        // DayView is matched by its simple name; its getDate method and customBackground field are
        // read by reflection.
        if (v.getClass().getSimpleName().equals("DayView")) {
            java.lang.reflect.Method date = v.getClass().getMethod("getDate");
            date.setAccessible(true);
            Field bg = v.getClass().getDeclaredField("customBackground");
            bg.setAccessible(true);
            Drawable d = (Drawable) bg.get(v);
            // Days without a custom background are left out, so colours.get returns null for them.
            if (d != null) out.put((CalendarDay) date.invoke(v), ((GradientDrawable) d).getColor().getDefaultColor());
        } else if (v instanceof ViewGroup) {
            // Recurses into every child so that DayViews at any depth are found.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.putAll(calendarColours(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** Checks each day row of the month `monthOffset` months from now, and its calendar colour. */
    private static int checkMonth(AttendanceReportActivity a, int monthOffset) throws Exception {
        RecyclerView rows = a.findViewById(R.id.recyclerviewAttendanceReport);
        Map<CalendarDay, Integer> colours = calendarColours(a.findViewById(R.id.calenderViewAttReport));
        Map<String, Integer> colourOf = new HashMap<>();
        colourOf.put("Present", a.getResources().getColor(R.color.present));
        colourOf.put("Absent", a.getResources().getColor(R.color.absent));
        colourOf.put("Half Day", a.getResources().getColor(R.color.half_day));
        Calendar today = Calendar.getInstance();
        assertTrue(rows.getAdapter().getItemCount() > 0);
        // lastDay starts at 32, above any day of the month, so the first row always passes the
        // newest-first check.
        int seen = 0, lastDay = 32;
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = UrnTest.row(rows, i);
            Calendar day = Calendar.getInstance();
            // Each row's date is rebuilt from now, shifted by monthOffset months, with the row's
            // day number.
            day.add(Calendar.MONTH, monthOffset);
            day.set(Calendar.DAY_OF_MONTH, Integer.parseInt(text(row, R.id.tv_day_of_month)));
            assertTrue("newest first", day.get(Calendar.DAY_OF_MONTH) < lastDay);
            lastDay = day.get(Calendar.DAY_OF_MONTH);
            assertEquals(new SimpleDateFormat("EEE", Locale.US).format(day.getTime()), text(row, R.id.tv_day_of_week));
            // Rounding the millisecond difference over 86400000 gives whole days and absorbs an
            // hour of daylight-saving drift; a row three days back gives -3.
            int offset = (int) Math.round((day.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);
            if (offset == 0) continue;                               // today belongs to the check-in tests
            // Days missing from RAVI default to Absent with both times NA.
            String[] want = RAVI.getOrDefault(offset, new String[]{"Absent", "NA", "NA"});
            assertEquals("day " + offset, want[0], text(row, R.id.status_of_day));
            assertEquals("Check in: " + want[1], text(row, R.id.checkin_time));
            assertEquals("Check out: " + want[2], text(row, R.id.checkout_time));
            assertEquals("day " + offset, colourOf.get(want[0]), colours.get(CalendarDay.from(day)));
            // Counts only seeded days, so the caller can check that every one was listed.
            if (RAVI.containsKey(offset)) seen++;
        }
        return seen;
    }

    @Test
    public void attendanceReportColoursDaysListsRowsAndReloadsOnMonthChange() throws Exception {
        MainActivity main = main();
        ((NavigationView) main.findViewById(R.id.nvDrawer)).getMenu().performIdentifierAction(R.id.nav_report, 0);
        // The drawer item starts the report; Robolectric does not build it, so the captured intent
        // is used to build it next.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AttendanceReportActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<AttendanceReportActivity> c = Robolectric.buildActivity(AttendanceReportActivity.class, started).setup();
        opened.add(c);
        AttendanceReportActivity a = c.get();
        // Waits for the report's first request for the current month.
        awaitAnswer();
        int seen = checkMonth(a, 0);

        MaterialCalendarView calendar = a.findViewById(R.id.calenderViewAttReport);
        calendar.goToPrevious();
        awaitAnswer();
        // Idling runs the list and calendar updates posted after the answer, before the rows are
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        seen += checkMonth(a, -1);
        // The seeded days all lie within five days of today, so the current and previous month
        // together must show all four.
        assertEquals(RAVI.size(), seen);
    }
}
