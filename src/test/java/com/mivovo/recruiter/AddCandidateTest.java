/*
 * Robolectric tests drive the add-candidate screen end to end against a running back end, then
 * read the stored candidate back over HTTP to check what arrived. Before each test, session logs
 * in and points one receiver at both watched broadcast actions. The tests fill the form through
 * its views, act out the tag picker and the file picker by hand, and submit through the confirm
 * dialog. The field add is set by open, and every helper after it reads that field, so open must
 * run first. The other helpers follow the form as a user would: text, choose, pickTags and
 * pickFile, then submit, then confirm.
 */
package com.mivovo.recruiter;

import android.app.*;
import android.content.*;
import android.net.*;
import android.support.v4.content.*;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.*;
import android.widget.*;
import com.mivovo.recruiter.activities.*;
import org.json.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.io.*;
import java.nio.file.*;
import java.util.*;

import static com.mivovo.recruiter.CandidatesTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

/** J10: add a candidate, with or without a URN. */
@RunWith(RobolectricTestRunner.class)
public class AddCandidateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by record in arrival order; the first test reads indexes 0 and 1, so the order of the
     * two broadcasts matters.
     */
    private final List<Intent> broadcasts = new ArrayList<>();
    private String token;
    private AddCandidateActivity add;
    /**
     * One receiver serves both filters registered in session, so intents of either action land in
     * the same list.
     */
    private final BroadcastReceiver record = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent);
        }
    };

    @After
    public void unregister() {
        // Pairs with the two registrations in session so the receiver each test registers is
        // released when it ends.
        LocalBroadcastManager.getInstance(app).unregisterReceiver(record);
    }

    @Before
    public void session() throws Exception {
        Backend.url();
        // Kept for the direct back-end calls in stored and in failedUploadIsReported.
        token = Backend.login().getString("AuthToken");
        // The same receiver is registered twice, once per action, rather than with one filter
        // holding both actions.
        LocalBroadcastManager.getInstance(app).registerReceiver(record, new IntentFilter(Constants.INSTANCE.getINTENT_ADD_CANDIDATES()));
        LocalBroadcastManager.getInstance(app).registerReceiver(record, new IntentFilter(Constants.INSTANCE.getINTENT_REFRESH()));
    }

    /** Opens the screen and waits for its status and source spinners to fill from the back end. */
    private void open(Intent intent) {
        // setup() runs create, start, resume and visible, so the screen begins its back-end loads
        // straight away.
        add = Robolectric.buildActivity(AddCandidateActivity.class, intent).setup().get();
        // Waits until the status spinner has 7 rows and the source spinner has 5. Until both lists
        // arrive, choose would find no matching label and throw.
        waitFor(() -> spinner(R.id.spStatus).getAdapter().getCount() == 7 && spinner(R.id.spSource).getAdapter().getCount() == 5);
    }

    /** As UrnDetailActivity's add button starts it. */
    private Intent forUrn() {
        // The requisitionId and urn extras come back on the scheduling intent that
        // interviewScheduledGoesOnToScheduling checks.
        return new Intent(app, AddCandidateActivity.class).putExtra("urn", "ACM-BLR-0002")
                .putExtra("location", "Indiranagar, Bengaluru").putExtra("jobType", "Full Time").putExtra("requisitionId", "202");
    }

    private Spinner spinner(int id) {
        return add.findViewById(id);
    }

    private void text(int id, String value) {
        ((EditText) add.findViewById(id)).setText(value);
    }

    /** Selects the spinner row whose shown text is label. */
    private void choose(int id, String label) {
        // The matching below builds each row view through the adapter and compares the text of its
        // tvQuery view, so the label must sit in that view of the row layout. The first match
        // wins.
        Spinner spinner = spinner(id);
        SpinnerAdapter adapter = spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (((TextView) adapter.getView(i, null, spinner).findViewById(R.id.tvQuery)).getText().toString().equals(label)) {
                spinner.setSelection(i);
                return;
            }
        // No row matched, so the test fails here and names the label instead of carrying on with
        // the old selection.
        throw new AssertionError(label + " not offered");
    }

    /** Picks the tags in the real JobTagActivity and hands its result back. */
    private void pickTags(String... tags) {
        // Clicking the tags field starts JobTagActivity for a result; the shadow records the
        // intent instead of starting anything.
        add.findViewById(R.id.etTags).performClick();
        ShadowActivity.IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
        // The picker is built from that exact recorded intent, so it sees the extras the screen
        // sent.
        JobTagActivity picker = Robolectric.buildActivity(JobTagActivity.class, started.intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.rvJobTag);
        // The tag list fills asynchronously; tapping before any rows exist would find no tag.
        waitFor(() -> list.getChildCount() > 0);
        // Tags are tapped in the order given. The first test expects the field to list them in
        // that same order, comma separated.
        for (String tag : tags) tap(list, tag);
        done(picker);
        // Hands the picker's result code and data to the add screen, as the framework would once
        // the picker finishes.
        shadowOf(add).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Plays the file picker: hands back a file Uri, or a document Uri whose content is a small file written here. */
    private void pickFile(String name, boolean viaContent) throws Exception {
        add.findViewById(R.id.btnSelectResume).performClick();
        ShadowActivity.IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
        // The screen wraps its request in a chooser, and the result is delivered against that same
        // chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        // The content is derived from the name so each file differs, e.g. "resume of cv_1.pdf".
        byte[] bytes = ("resume of " + name).getBytes();
        File file = new File(app.getFilesDir(), name);
        Files.write(file.toPath(), bytes);
        // The content Uri ends in the percent-encoded path Download/name, while the file Uri
        // points straight at the written file. The tests expect the screen to show just name for
        // either form.
        Uri uri = viaContent ? Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2F" + name)
                : Uri.fromFile(file);
        // Registering the stream on the shadow content resolver lets the screen open either Uri
        // and read the same bytes.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        shadowOf(add).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private String submit() {
        // Clearing recorded dialogs first means the latest dialog below is one this click opened,
        // not a leftover.
        ShadowDialog.reset();
        add.findViewById(R.id.btnAddCandidate).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns the confirm text only when a showing AlertDialog is found. Null means validation
        // stopped the submit with a field error or a toast instead.
        return dialog instanceof AlertDialog && dialog.isShowing()
                ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends when the screen finishes itself, which the tests take as a completed save.
        waitFor(() -> add.isFinishing());
    }

    private JSONObject stored(String name) throws Exception {
        // Searches by the candidate's name only. Test names carry System.nanoTime, so rows left by
        // earlier runs do not match, and exactly one row is asserted.
        JSONArray rows = Backend.post("Recruitment/GetRecruiterCandidates", new JSONObject().put("AuthToken", token)
                .put("URN", "").put("CandidateName", name).put("City", "").put("Tags", "")).getJSONObject("Response").getJSONArray("Data");
        assertEquals(1, rows.length());
        // The details call is a GET with the token and id in the query string, unlike the JSON
        // post above.
        okhttp3.Request get = new okhttp3.Request.Builder().url(Backend.url() + "Recruitment/GetOneCandidatesDetails?authToken="
                + token + "&CandidateId=" + rows.getJSONObject(0).getInt("CandidateId")).build();
        return new JSONObject(new okhttp3.OkHttpClient().newCall(get).execute().body().string()).getJSONObject("Response").getJSONObject("Data");
    }

    @Test
    public void addFromFabStoresCandidateWithResumeAndRefreshesList() throws Exception {
        // The controller is kept so the activity's lifecycle can be run to the end once the checks
        // are done.
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitFor(() -> tab(main) != null);
        android.view.View tab = tab(main);
        RecyclerView rv = tab.findViewById(R.id.rvCandidates);
        tab.findViewById(R.id.fabMenu).performClick();
        // The candidate entry of the fab menu is found under the activity's fl container, not
        // inside the tab view.
        main.findViewById(R.id.fl).findViewById(R.id.layoutFabCandidate).performClick();
        // open gets the intent the fab actually built, so the screen sees the same extras the app
        // sends.
        open(shadowOf(main).getNextStartedActivity());
        // Started from the fab with no URN, the status spinner is hidden, and the form later
        // submits without a status being chosen.
        assertEquals(android.view.View.GONE, spinner(R.id.spStatus).getVisibility());

        String name = "Fab Candidate " + System.nanoTime();
        text(R.id.etCandidateName, name);
        text(R.id.etPhone, "9811112222");
        text(R.id.etEmail, "fab@mail.example");
        text(R.id.etAadhar, "123412341234");
        choose(R.id.spAadhar, "Yes");
        choose(R.id.spVehicle, "No");
        choose(R.id.spSource, "Job Portal");
        pickTags("Field Sales", "Delivery");
        assertEquals("Field Sales, Delivery", ((EditText) add.findViewById(R.id.etTags)).getText().toString());
        String resume = "cv_" + System.nanoTime() + ".pdf";
        // true takes the content-Uri path of pickFile.
        pickFile(resume, true);
        assertEquals(resume, ((TextView) add.findViewById(R.id.tvFileName)).getText().toString());

        assertEquals("Are you sure you want to submit?", submit());
        confirm();
        assertEquals("Candidate added successfully", LoginTest.lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The add-candidates broadcast must arrive before the refresh broadcast; both are checked
        // by index.
        assertEquals(Arrays.asList(Constants.INSTANCE.getINTENT_ADD_CANDIDATES(), Constants.INSTANCE.getINTENT_REFRESH()),
                Arrays.asList(broadcasts.get(0).getAction(), broadcasts.get(1).getAction()));

        JSONObject dtl = stored(name).getJSONObject("CandidateDtl");
        // Each value typed or picked above must come back unchanged, with the resume stored under
        // the picked file's name.
        assertEquals(Arrays.asList("9811112222", "123412341234", "Job Portal", "Field Sales, Delivery", resume),
                Arrays.asList(dtl.getString("Phone"), dtl.getString("Aadhar"), dtl.getString("Source"), dtl.getString("Tags"), dtl.getString("Resume")));
        // The refresh broadcast reloads the CANDIDATES tab, newest first.
        waitFor(() -> texts(rv, R.id.name).indexOf(name) == 0);
        // Runs MainActivity through pause, stop and destroy so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void interviewScheduledGoesOnToScheduling() throws Exception {
        open(forUrn());
        // The title is built from the urn extra of the starting intent.
        assertEquals("URN: ACM-BLR-0002", add.getTitle().toString());
        String name = "Urn Candidate " + System.nanoTime();
        text(R.id.etCandidateName, name);
        text(R.id.etPhone, "9822223333");
        choose(R.id.spAadhar, "No");
        choose(R.id.spVehicle, "Yes");
        // This status sends the screen on to ScheduleInterviewActivity after the save, as the
        // checks below require.
        choose(R.id.spStatus, "Interview Scheduled");
        choose(R.id.spSource, "Walk-in");
        pickTags("Telecalling");
        assertEquals("Are you sure you want to submit?", submit());
        confirm();

        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(ScheduleInterviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("202", next.getStringExtra("requisitionId"));
        assertEquals("ACM-BLR-0002", next.getStringExtra("urn"));
        // The add-candidates broadcast carries the urn extra taken from the starting intent.
        assertEquals("ACM-BLR-0002", broadcasts.get(0).getStringExtra("urn"));
        JSONObject data = stored(name);
        // The candidateId extra must equal the id the back end assigned, so scheduling works on
        // the stored candidate.
        assertEquals(data.getJSONObject("CandidateDtl").getString("CandidateId"), next.getStringExtra("candidateId"));
        // With a URN, the candidate is also mapped to requisition 202 with the chosen status.
        JSONObject map = data.getJSONArray("MappCandidateUrn").getJSONObject(0);
        assertEquals(202, map.getInt("RequisitionId"));
        assertEquals("Interview Scheduled", map.getString("StatusName"));
        // No file was picked, so the stored resume is empty.
        assertEquals("", data.getJSONObject("CandidateDtl").getString("Resume"));
    }

    /** An upload the server answers with an HTTP error is reported, whichever form sent it. */
    @Test
    public void failedUploadIsReported() throws Exception {
        open(forUrn());
        text(R.id.etCandidateName, "Failed Upload");
        text(R.id.etPhone, "9844445555");
        choose(R.id.spAadhar, "No");
        choose(R.id.spVehicle, "No");
        choose(R.id.spStatus, "On Hold");
        choose(R.id.spSource, "Walk-in");
        pickTags("Retail");
        // While this server runs, the test expects uploads to be answered with HTTP 500. It is
        // stopped in finally so later tests reach the normal back end.
        com.sun.net.httpserver.HttpServer server = Backend.answering(500, "", 0);
        try {
            assertEquals("Are you sure you want to submit?", submit());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> "HTTP 500 Internal Server Error".equals(LoginTest.lastToast()));
            // After a failed save the screen stays open, so the user can try again.
            assertFalse(add.isFinishing());

            // Clearing toasts means the next wait can only match a toast raised by the call below.
            ShadowToast.reset();
            File resume = new File(app.getFilesDir(), "cv.pdf");
            Files.write(resume.toPath(), "resume".getBytes());
            // Calls the presenter directly with a real file path, so the branch that sends a file
            // is also shown to report the 500.
            new com.mivovo.recruiter.presenters.AddCandidatePresenter(add).addStaffingCandidatesInParts(token, "Failed Upload",
                    "9844445555", "", "", "Retail", "202", 3, resume.getPath(), true, "ACM-BLR-0002", "", false, 1);
            waitFor(() -> "HTTP 500 Internal Server Error".equals(LoginTest.lastToast()));
        } finally {
            Backend.stop(server);
        }
    }

    /** Each missing or wrong field stops the submit, in form order; a complete form asks to confirm. */
    @Test
    public void validationStopsAtFirstBadFieldInFormOrder() {
        open(forUrn());
        EditText name = add.findViewById(R.id.etCandidateName), phone = add.findViewById(R.id.etPhone),
                aadhar = add.findViewById(R.id.etAadhar), tags = add.findViewById(R.id.etTags);
        // An empty name fails first: the error sits on the field and no dialog opens.
        assertNull(submit());
        assertEquals("Please enter candidate name", name.getError().toString());
        // A name of spaces counts as empty.
        text(R.id.etCandidateName, "  ");
        assertNull(submit());
        assertEquals("Please enter candidate name", name.getError().toString());

        text(R.id.etCandidateName, "Valid Name");
        assertNull(submit());
        assertEquals("Please enter candidate phone number", phone.getError().toString());
        text(R.id.etPhone, "9833334444");
        // Eleven digits are rejected; the first test shows that twelve pass.
        text(R.id.etAadhar, "12345678901");
        assertNull(submit());
        assertEquals("Please enter valid aadhar number", aadhar.getError().toString());

        // An empty Aadhar passes, and only a filled one is checked, so the next submit moves on to
        // the spinners.
        text(R.id.etAadhar, "");
        // Each row holds the expected toast, the spinner's id name and the label that clears it.
        // Each submit must report the current row's message before that row is fixed.
        String[][] steps = {
                {"Please select aadhar available or not", "spAadhar", "Yes"},
                {"Please select vehicle available or not", "spVehicle", "No"},
                {"Please select status", "spStatus", "On Hold"},
                {"Please select source", "spSource", "Employee Referral"},
        };
        for (String[] step : steps) {
            assertNull(submit());
            // trim tolerates whitespace around the toast text.
            assertEquals(step[0], LoginTest.lastToast().trim());
            // Resolves the id from its resource name, so the table can hold plain strings.
            choose(add.getResources().getIdentifier(step[1], "id", add.getPackageName()), step[2]);
        }
        assertNull(submit());
        // The trailing space is part of the expected error text.
        assertEquals("Please select job tags ", tags.getError().toString());
        pickTags("Retail");
        assertEquals("Are you sure you want to submit?", submit());
    }

    /** pdf and doc files are kept, images refused, a cancelled pick drops the earlier file. */
    @Test
    public void resumeTypeAcceptance() throws Exception {
        // Started with only the isWithUrnCandidate flag as an extra.
        open(new Intent(app, AddCandidateActivity.class).putExtra("isWithUrnCandidate", true));
        TextView fileName = add.findViewById(R.id.tvFileName);
        TextView button = add.findViewById(R.id.btnSelectResume);

        // A jpg is refused: a toast, no file name, and the button keeps its resume label.
        pickFile("photo.jpg", true);
        assertEquals("Please select pdf or doc file", LoginTest.lastToast());
        assertEquals("", fileName.getText().toString());
        assertEquals(add.getString(R.string.resume), button.getText().toString());

        // A docx through a plain file Uri is accepted; the button loses its text and gets a
        // drawable instead.
        pickFile("resume.docx", false);
        assertEquals("resume.docx", fileName.getText().toString());
        assertEquals("", button.getText().toString());
        // getCompoundDrawables returns left, top, right, bottom, so index 1 is the top drawable.
        assertTrue(button.getCompoundDrawables()[1] != null);

        add.findViewById(R.id.btnSelectResume).performClick();
        // A cancelled pick with no data shows a toast and puts the resume label back on the
        // button.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("File not taken", LoginTest.lastToast());
        assertEquals(add.getString(R.string.resume), button.getText().toString());
    }
}
