/*
 * Runs the status-change and interview-scheduling flow against the test backend under Robolectric.
 * Before each test, login refreshes the auth token. Most tests then add a uniquely named candidate
 * to requisition 201, open the URN detail screen for the fixed URN, and tap the candidate's
 * lined-up status to reach the status list. A status is picked there by a simulated touch and then
 * confirmed. Assertions compare the screens with the server's own record of the URN, which
 * serverRow fetches over HTTP outside the app. The scheduling test goes on through the debounced
 * interviewer search, the date and time dialogs and the submit confirmation, and the other tests
 * check what the forms refuse.
 */
package com.mivovo.recruiter;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.mivovo.recruiter.activities.JobStatusActivity;
import com.mivovo.recruiter.activities.ScheduleInterviewActivity;
import com.mivovo.recruiter.activities.UrnDetailActivity;
import com.mivovo.recruiter.adapters.StatusAdapter;
import com.mivovo.recruiter.utils.SharedPreferencesHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.mivovo.recruiter.CandidateDetailTest.addCandidate;
import static com.mivovo.recruiter.CandidateDetailTest.confirm;
import static com.mivovo.recruiter.CandidateDetailTest.confirmationShown;
import static com.mivovo.recruiter.CandidateDetailTest.layout;
import static com.mivovo.recruiter.CandidateDetailTest.pick;
import static com.mivovo.recruiter.CandidateDetailTest.rowWithText;
import static com.mivovo.recruiter.CandidateDetailTest.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12: status change from a lined-up row; J13: scheduling an interview. */
@RunWith(RobolectricTestRunner.class)
public class StatusInterviewTest {
    /**
     * The one URN that openUrn shows and serverRow queries; the tests expect it to belong to
     * requisition 201.
     */
    private static final String URN = "ACM-BLR-0001";
    /**
     * Set before each test and passed to addCandidate and to serverRow's query string.
     */
    private String token;

    /**
     * Runs before every test, so each test works with a fresh session token.
     */
    @Before
    public void login() throws Exception {
        token = Backend.login().getString("AuthToken");
    }

    /**
     * Builds the detail screen through setup, which takes it through create, start and resume. It
     * then calls layout on the decor view before any rows are looked up in its lists.
     */
    private UrnDetailActivity openUrn() {
        UrnDetailActivity urn = Robolectric.buildActivity(UrnDetailActivity.class, new Intent().putExtra("urn", URN)).setup().get();
        layout(urn.getWindow().getDecorView());
        return urn;
    }

    /** Taps the candidate's lined-up status and returns the JobStatusActivity it opens, with statuses loaded. */
    private JobStatusActivity openStatus(UrnDetailActivity urn, String name) {
        RecyclerView linedUp = urn.findViewById(R.id.rvLinedUp);
        // The lined-up list loads asynchronously, so the row is polled for before it is clicked;
        // clicking too early would dereference a null row.
        Backend.waitFor(() -> rowWithText(linedUp, R.id.name, name) != null);
        rowWithText(linedUp, R.id.name, name).findViewById(R.id.status).performClick();
        // Robolectric only records the started intent and does not launch it, so loaded builds the
        // status screen from that intent by hand.
        Intent open = shadowOf(urn).getNextStartedActivity();
        assertEquals(JobStatusActivity.class.getName(), open.getComponent().getClassName());
        // 201 is the requisition the candidates are added to in addCandidate(token, name, 201, 1).
        assertEquals(201, open.getIntExtra("reqId", 0));
        return loaded(open);
    }

    private static JobStatusActivity loaded(Intent open) {
        JobStatusActivity status = Robolectric.buildActivity(JobStatusActivity.class, open).setup().get();
        // Waits until the adapter reports exactly six statuses, so choose never scans a partly
        // loaded list.
        Backend.waitFor(() -> ((RecyclerView) status.findViewById(R.id.rvJobStatus)).getAdapter().getItemCount() == 6);
        return status;
    }

    /** Taps the status row with this description (through the list's touch listener) and confirms. */
    private void choose(JobStatusActivity status, String description) {
        RecyclerView rows = status.findViewById(R.id.rvJobStatus);
        StatusAdapter adapter = (StatusAdapter) rows.getAdapter();
        int position = 0;
        while (!description.equals(adapter.getItem(position).getDescription())) position++;
        // Laying out first gives the child rows real bounds. Child index equals adapter position
        // only while the list starts at its first row.
        layout(status.getWindow().getDecorView());
        View row = rows.getChildAt(position);
        // Takes the row's centre in the list's coordinates; a row with left 0, width 480, top 96
        // and height 48 gives (240, 120).
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A real DOWN then UP pair, 40 ms apart, goes through the list's touch listener the way a
        // tap would; performClick on the row would bypass that listener.
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        // Answers the confirmation dialog that the selection opens.
        confirm();
    }

    /**
     * Calls GetOneURNDetails synchronously on the test thread. It returns the first entry in the
     * named array, such as LinedUpCandidates or HiredCandidates, whose CandidateName matches, or
     * null when none does. The token and URN are concatenated into the query as they are.
     */
    private JSONObject serverRow(String name, String list) throws Exception {
        Request request = new Request.Builder().url(Backend.url() + "Recruitment/GetOneURNDetails?authToken=" + token + "&URN=" + URN).build();
        JSONArray rows = new JSONObject(new OkHttpClient().newCall(request).execute().body().string())
                .getJSONObject("Response").getJSONObject("Data").getJSONArray(list);
        for (int i = 0; i < rows.length(); i++)
            if (name.equals(rows.getJSONObject(i).getString("CandidateName"))) return rows.getJSONObject(i);
        return null;
    }

    @Test
    public void linedUpStatusChangeMovesCandidateToHired() throws Exception {
        // A unique name ensures that rowWithText and serverRow, which both match by name, find
        // only this run's candidate.
        String name = unique("Status Test");
        addCandidate(token, name, 201, 1);
        UrnDetailActivity urn = openUrn();
        JobStatusActivity status = openStatus(urn, name);
        choose(status, "Selected");
        // Finishing the status screen is the signal that the update call has returned and its
        // toast has been shown.
        Backend.waitFor(status::isFinishing);
        assertEquals("Candidate status updated successfully", LoginTest.lastToast());

        RecyclerView hired = urn.findViewById(R.id.rvHired);
        // The hired list's adapter may still be null until that list reloads, so the null check
        // keeps the lambda from throwing while it waits.
        Backend.waitFor(() -> hired.getAdapter() != null && rowWithText(hired, R.id.name, name) != null);
        assertNull(rowWithText(urn.findViewById(R.id.rvLinedUp), R.id.name, name));
        // The candidate must leave the lined-up array on the server as well as on screen, not just
        // appear in the hired array.
        assertNull(serverRow(name, "LinedUpCandidates"));
        assertEquals("Selected", serverRow(name, "HiredCandidates").getString("StatusName"));
    }

    @Test
    public void interviewScheduledStatusGoesOnToSchedulingWhichStoresTheInterview() throws Exception {
        String name = unique("Interview Test");
        String id = addCandidate(token, name, 201, 1);
        UrnDetailActivity urn = openUrn();
        JobStatusActivity status = openStatus(urn, name);
        choose(status, "Interview Scheduled");
        // Read straight after choose without waiting, so the hand-over is expected to happen
        // synchronously when the dialog is confirmed.
        Intent open = shadowOf(status).getNextStartedActivity();
        assertTrue(status.isFinishing());
        assertEquals(ScheduleInterviewActivity.class.getName(), open.getComponent().getClassName());
        // The id returned by addCandidate has to reach the schedule screen unchanged as a string
        // extra.
        assertEquals(id, open.getStringExtra("candidateId"));
        assertEquals("Shortlisted", serverRow(name, "LinedUpCandidates").getString("StatusName"));   // nothing sent yet

        ScheduleInterviewActivity schedule = Robolectric.buildActivity(ScheduleInterviewActivity.class, open).setup().get();
        assertEquals(URN, ((TextView) schedule.findViewById(R.id.tvUrn)).getText().toString());
        assertEquals("Whitefield, Bengaluru", ((TextView) schedule.findViewById(R.id.tvLocation)).getText().toString());

        // Debounce: three quick keystrokes, one search after the 300 ms pause (the accessor counts each request).
        SharedPreferencesHelper.INSTANCE.addPref(schedule, Constants.INSTANCE.getSP_POST_COUNT(), 0);
        AutoCompleteTextView search = schedule.findViewById(R.id.actSearch);
        // Each keystroke is followed by 100 ms of idle time. The keys fall at 0, 100 and 200 ms,
        // and idling stops at 300 ms.
        for (String c : new String[]{"P", "r", "i"}) {
            search.append(c);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        // 199 ms more brings the clock to 299 ms after the last key, one short of the pause, so
        // the counter must still read 0.
        shadowOf(Looper.getMainLooper()).idleFor(199, TimeUnit.MILLISECONDS);
        assertEquals(0, postCount(schedule));
        // The final millisecond completes the 300 ms pause and fires the single search; the wait
        // that follows covers the network round trip.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS);
        Backend.waitFor(() -> search.getAdapter().getCount() > 0);
        assertEquals(1, postCount(schedule));
        // The typed prefix is expected to match exactly one interviewer.
        assertEquals(1, search.getAdapter().getCount());
        // Picking the suggestion also fills the interview address from the chosen interviewer's
        // record, which the next assertion checks.
        pick(search, "Priya Nair");
        assertEquals("Priya Nair", search.getText().toString());
        assertEquals("Acme Retail Store, 80 Feet Road, Koramangala, Bengaluru 560034",
                ((EditText) schedule.findViewById(R.id.etInterviewAddress)).getText().toString());

        // The expected strings are derived from this same Calendar, one day ahead of the device
        // clock, rather than being fixed.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        TextView when = schedule.findViewById(R.id.tvInterviewDate);
        // 14:30 is set on the time dialog and shown in 12-hour form, so a chosen day D reads "D
        // 02:30:00 PM".
        pickDateAndTime(schedule, day, 14, 30, true);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        assertEquals(date + " 02:30:00 PM", when.getText().toString());

        schedule.findViewById(R.id.btnScheduleInterview).performClick();
        confirm();
        Backend.waitFor(schedule::isFinishing);
        assertEquals("Interview scheduled successfully", LoginTest.lastToast());
        JSONObject row = serverRow(name, "LinedUpCandidates");
        assertEquals("Interview Scheduled", row.getString("StatusName"));
        // The server returns the time as day, abbreviated month, year and 12-hour time. Locale.US
        // keeps the month abbreviation in English whatever the default locale is.
        String at = new SimpleDateFormat("dd MMM yyyy", Locale.US).format(day.getTime()) + " 02:30 PM";
        assertEquals(at, row.getString("InterviewTime"));

        RecyclerView linedUp = urn.findViewById(R.id.rvLinedUp);   // reloaded by the schedule screen's broadcast
        // The lined-up row is polled until its interview time text matches, because the list
        // reloads asynchronously after the broadcast.
        Backend.waitFor(() -> { View r = rowWithText(linedUp, R.id.name, name);
            return r != null && at.equals(((TextView) r.findViewById(R.id.tvInterviewTime)).getText().toString()); });
        assertEquals("Interview Scheduled", ((TextView) rowWithText(linedUp, R.id.name, name).findViewById(R.id.status)).getText().toString());
    }

    /**
     * Reads the request counter stored under SP_POST_COUNT. The tests reset it to 0 first, so it
     * counts only the searches made after the reset.
     */
    private static int postCount(android.content.Context c) {
        return SharedPreferencesHelper.INSTANCE.getPrefInt(c, Constants.INSTANCE.getSP_POST_COUNT());
    }

    /** Date picker, then the time picker it opens; the time is confirmed or cancelled. */
    private static void pickDateAndTime(ScheduleInterviewActivity schedule, Calendar day, int hour, int minute, boolean setTime) {
        schedule.findViewById(R.id.tvInterviewDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(setTime ? Dialog.BUTTON_POSITIVE : Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the schedule screen directly, bypassing the status screen, so any requisitionId
     * string can be supplied, including an empty one.
     */
    private ScheduleInterviewActivity openSchedule(String requisitionId, String candidateId) {
        return Robolectric.buildActivity(ScheduleInterviewActivity.class, new Intent().putExtra("urn", URN)
                .putExtra("requisitionId", requisitionId).putExtra("candidateId", candidateId)).setup().get();
    }

    @Test
    public void scheduleFormRefusesMissingFields() throws Exception {
        String id = addCandidate(token, unique("Interview Check"), 201, 1);
        ScheduleInterviewActivity schedule = openSchedule("201", id);
        AutoCompleteTextView search = schedule.findViewById(R.id.actSearch);
        EditText address = schedule.findViewById(R.id.etInterviewAddress);
        TextView when = schedule.findViewById(R.id.tvInterviewDate);
        View submit = schedule.findViewById(R.id.btnScheduleInterview);

        SharedPreferencesHelper.INSTANCE.addPref(schedule, Constants.INSTANCE.getSP_POST_COUNT(), 0);
        search.setText("Pr");
        search.setText("");                                 // cleared before the pause: no search
        // A full second is longer than the search pause, so any pending search would have fired by
        // now; the counter staying at 0 shows that the cleared text sent nothing.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(0, postCount(schedule));
        submit.performClick();
        // The error texts end with a space, and the comparison is exact.
        assertEquals("Please enter interviewer name ", search.getError().toString());
        search.setText("Walk-in Panel");
        submit.performClick();
        assertEquals("Please enter interviewer address ", address.getError().toString());
        address.setText("Gate 2, Whitefield");
        submit.performClick();
        assertEquals("Please select interview date and time ", when.getError().toString());
        pickDateAndTime(schedule, Calendar.getInstance(), 18, 0, false);   // time cancelled: date cleared
        assertEquals("", when.getText().toString());
        submit.performClick();
        // With the date cleared, the submit stops at validation and shows no confirmation dialog.
        assertFalse(confirmationShown());

        // An empty requisition id is refused with a toast and the screen closes, checked here on a
        // form that is still empty.
        ScheduleInterviewActivity noRequisition = openSchedule("", id);
        noRequisition.findViewById(R.id.btnScheduleInterview).performClick();
        assertEquals("Requisition id not valid, something goes wrong, please try again later", LoginTest.lastToast());
        assertTrue(noRequisition.isFinishing());
    }

    @Test
    public void statusChangeWithoutUrnIsRefused() {
        JobStatusActivity noUrn = loaded(new Intent().putExtra("reqId", 201).putExtra("candidateId", 501)
                .putExtra("urn", "").putExtra("location", "-").putExtra("jobType", "-"));
        choose(noUrn, "On Hold");
        assertEquals(noUrn.getString(R.string.error_msg), LoginTest.lastToast());
        assertTrue(noUrn.isFinishing());
    }
}
