/*
 * Drives the candidate detail and Add-to-URN screens under Robolectric against the stub back end
 * that Backend starts. Each test first logs in and keeps the session token. Most tests then create
 * a fresh candidate with a direct multipart call, so the names and ids they look for belong to
 * this run only. The tests build the activities, poll the main looper until the back end's answers
 * have been applied, and check views, dialogs and toasts. Static helpers lay RecyclerViews out,
 * pick from AutoCompleteTextView drop-downs and confirm AlertDialogs.
 */
package com.mivovo.recruiter;

import android.app.Dialog;
import android.os.Looper;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.mivovo.recruiter.activities.AddUrnActivity;
import com.mivovo.recruiter.activities.CandidateDetailActivity;
import com.mivovo.recruiter.fragments.CandidatesFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11: candidate row opens the detail screen; Add to URN lists URNs and statuses, maps and reloads it. */
@RunWith(RobolectricTestRunner.class)
public class CandidateDetailTest {
    /**
     * AuthToken of the session opened in login(); addCandidate and the UpdateCandidateStatus call
     * both need it.
     */
    private String token;

    @Before
    public void login() throws Exception {
        // Backend.login also writes the token, user id, name and employee code to shared
        // preferences, where the screens read their session, so it must run before any activity is
        // built.
        token = Backend.login().getString("AuthToken");
    }

    /** Adds a candidate through AddStaffingCandidate (mapped to requisitionId with statusId when not 0). */
    static String addCandidate(String token, String name, int requisitionId, int statusId) throws Exception {
        // The mobile number is taken from the clock: a nanoTime ending in 12345678 gives
        // 9812345678, and a remainder with leading zeros gives a shorter number. Email and Aadhar
        // are sent empty; tag and source are fixed at 1.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("Authtoken", token).addFormDataPart("CandidateName", name)
                .addFormDataPart("Mobile", "98" + (System.nanoTime() % 100000000L))
                .addFormDataPart("CandidateEmail", "").addFormDataPart("CandidateAadhar", "")
                .addFormDataPart("CandidateTags", "1").addFormDataPart("RequisitionId", "" + requisitionId)
                .addFormDataPart("EnrollmentStatusId", "" + statusId).addFormDataPart("SourceId", "1").build();
        // Posts straight to the stub rather than through the app's Retrofit clients, so the
        // candidate exists before any screen is opened.
        Request request = new Request.Builder().url(Backend.url() + "Recruitment/AddStaffingCandidate").post(body).build();
        JSONObject answer = new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
        // Data holds the new candidate's id as a string, which tests pass as the candidateId extra
        // and compare with the row's intent.
        return answer.getJSONObject("Response").getString("Data");
    }

    /**
     * Appends nanoTime in base 36 so each candidate name differs from rows left on the stub by
     * earlier tests and can be found by its text.
     */
    static String unique(String name) {
        return name + " " + Long.toString(System.nanoTime(), 36);
    }

    /** Lays a screen out so its RecyclerViews create their rows. */
    static void layout(View root) {
        // Robolectric does not lay views out by itself here. An exact 1080 x 8000 pass gives
        // RecyclerViews a tall area, so they create and attach rows down to that height.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 8000);
    }

    /**
     * Only rows that are currently attached are scanned. A null result means the name is not shown
     * yet, which waitFor callers treat as "keep waiting".
     */
    static View rowWithText(RecyclerView list, int textId, String text) {
        layout(list.getRootView());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row must hold a TextView with textId; otherwise the cast or the getText call
            // throws.
            if (text.equals(((TextView) row.findViewById(textId)).getText().toString())) return row;
        }
        return null;
    }

    /** Opens the box's drop-down and taps the row showing text. */
    static void pick(AutoCompleteTextView box, String text) {
        // Idling the main looper lets the popup finish showing before it is read back.
        box.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        assertTrue(popup.isShowing());
        // The position is looked up in the box's adapter, so it matches the drop-down's row order.
        // The assertion uses the missing text as its message.
        int position = indexOf(box.getAdapter(), text);
        assertTrue(text, position >= 0);
        // Goes through the popup's item click, the same path as a finger tap, so the activity
        // records the pick and does not just see typed text.
        popup.performItemClick(position);
    }

    /**
     * Compares the string the adapter's filter puts into the box for each item, so the adapter
     * must be Filterable. Returns -1 when no item converts to text.
     */
    static int indexOf(ListAdapter adapter, String text) {
        for (int i = 0; i < adapter.getCount(); i++)
            if (text.equals(((android.widget.Filterable) adapter).getFilter().convertResultToString(adapter.getItem(i)).toString())) return i;
        return -1;
    }

    /** Clicks the positive button of the last confirmation dialog. */
    static void confirm() {
        // Robolectric lists dialogs in the order they were shown. Scanning from the end picks the
        // newest AlertDialog still showing and skips dismissed ones.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) {
                ((AlertDialog) shown.get(i)).getButton(Dialog.BUTTON_POSITIVE).performClick();
                // Runs the positive button's handler, and whatever it posts, before returning.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        throw new AssertionError("no confirmation dialog");
    }

    /**
     * Unlike confirm(), any showing support AlertDialog counts, whatever its age.
     */
    static boolean confirmationShown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AlertDialog && d.isShowing()) return true;
        return false;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * setup() runs create, start and resume. The wait ends once the detail answer has filled in
     * the name, so later reads see loaded data.
     */
    private CandidateDetailActivity openDetail(String id, String name) {
        CandidateDetailActivity detail = Robolectric.buildActivity(CandidateDetailActivity.class,
                new Intent().putExtra("candidateId", id).putExtra("candidateName", name)).setup().get();
        Backend.waitFor(() -> name.equals(text(detail, R.id.tvCandidateName)));
        return detail;
    }

    /**
     * Both drop-downs get their adapters only after the URN and status answers arrive, so waiting
     * for both means the screen is ready to pick from.
     */
    private AddUrnActivity openAddUrn(String id) {
        AddUrnActivity add = Robolectric.buildActivity(AddUrnActivity.class, new Intent().putExtra("candidateId", id)).setup().get();
        Backend.waitFor(() -> ((AutoCompleteTextView) add.findViewById(R.id.tvUrn)).getAdapter() != null
                && ((AutoCompleteTextView) add.findViewById(R.id.acStatus)).getAdapter() != null);
        return add;
    }

    @Test
    public void rowOpensDetailAndAddToUrnMapsAndReloads() throws Exception {
        String name = unique("Detail Test");
        String id = addCandidate(token, name, 0, 0);

        // A bare AppCompatActivity hosts the fragment on its own. commitNow attaches it
        // synchronously, so its list view can be found at once.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CandidatesFragment()).commitNow();
        RecyclerView rows = host.findViewById(R.id.rvCandidates);
        Backend.waitFor(() -> rowWithText(rows, R.id.name, name) != null);
        rowWithText(rows, R.id.name, name).findViewById(R.id.cardView).performClick();
        // Robolectric records the started intent instead of launching it; the test builds the next
        // screen from it.
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(CandidateDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getStringExtra("candidateId"));

        // Uses the exact intent the row sent, so the extras are checked end to end.
        CandidateDetailActivity detail = Robolectric.buildActivity(CandidateDetailActivity.class, open).setup().get();
        Backend.waitFor(() -> name.equals(text(detail, R.id.tvCandidateName)));
        assertEquals(name, detail.getTitle().toString());
        assertEquals("Bengaluru", text(detail, R.id.tvLocation));
        assertEquals("Ravi Kumar", text(detail, R.id.tvCreatedBy));
        // The candidate was added with an empty email, and the screen shows "-" in its place.
        assertEquals("-", text(detail, R.id.tvEmail));
        RecyclerView urns = detail.findViewById(R.id.rvCandidateDetails);
        // A new, unmapped candidate has no URN rows and still offers the add button.
        assertEquals(0, urns.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.fabAdd).getVisibility());

        detail.findViewById(R.id.fabAdd).performClick();
        Intent toAdd = shadowOf(detail).getNextStartedActivity();
        assertEquals(AddUrnActivity.class.getName(), toAdd.getComponent().getClassName());
        AddUrnActivity add = Robolectric.buildActivity(AddUrnActivity.class, toAdd).setup().get();
        AutoCompleteTextView urnBox = add.findViewById(R.id.tvUrn), statusBox = add.findViewById(R.id.acStatus);
        Backend.waitFor(() -> urnBox.getAdapter() != null && statusBox.getAdapter() != null);
        assertTrue(indexOf(urnBox.getAdapter(), "ACM-BLR-0002") >= 0);
        // The URN list holds only the logged-in recruiter's URNs; this one belongs to someone else
        // on the stub.
        assertEquals(-1, indexOf(urnBox.getAdapter(), "BWL-MUM-0003"));   // not one of ravi's URNs
        assertEquals(6, statusBox.getAdapter().getCount());

        pick(urnBox, "ACM-BLR-0001");
        // Picking a URN triggers a further request for its details; the job type is the last field
        // waited on.
        Backend.waitFor(() -> "Field Sales Executive".equals(text(add, R.id.tvJobType)));
        assertEquals("Whitefield, Bengaluru", text(add, R.id.tvLocation));
        assertEquals(" of 5", text(add, R.id.tvTotalCount));
        pick(statusBox, "Shortlisted");
        // After the pick, the box holds the SELECTED_STATUS constant rather than the list label.
        assertEquals(Constants.INSTANCE.getSELECTED_STATUS(), statusBox.getText().toString());

        add.findViewById(R.id.btnAddUrn).performClick();
        // The add button only opens a confirmation; the mapping request is sent after the positive
        // button.
        confirm();
        Backend.waitFor(add::isFinishing);
        assertEquals("Candidate mapped to URN ACM-BLR-0001 successfully", LoginTest.lastToast());

        // The detail screen, still open underneath, reloads its URN list after the mapping without
        // being rebuilt.
        Backend.waitFor(() -> urns.getAdapter().getItemCount() == 1);
        View row = rowWithText(urns, R.id.urn, "ACM-BLR-0001");
        assertEquals(Constants.INSTANCE.getSELECTED_STATUS(), ((TextView) row.findViewById(R.id.tvStatus)).getText().toString());
        assertEquals("Ravi Kumar", ((TextView) row.findViewById(R.id.addedBy)).getText().toString());
        // Once the candidate is mapped, the add button is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.fabAdd).getVisibility());
    }

    @Test
    public void detailWithoutUrnListShowsNoRows() throws Exception {
        // The one-off server answers every request with a detail whose URN list is null, and
        // without delay.
        com.sun.net.httpserver.HttpServer server = Backend.answering(200, "{\"Response\":{\"Type\":\"SUCCESS\",\"Message\":\"\",\"Data\":"
                + "{\"CandidateDtl\":{\"CandidateId\":9,\"CandidateName\":\"Nila V\",\"IsRejected\":false},\"MappCandidateUrn\":null}}}", 0);
        try {
            CandidateDetailActivity detail = openDetail("9", "Nila V");
            assertEquals(0, ((RecyclerView) detail.findViewById(R.id.rvCandidateDetails)).getAdapter().getItemCount());
            // A null URN list is handled like an empty one: no rows, and the add button shown.
            assertEquals(View.VISIBLE, detail.findViewById(R.id.fabAdd).getVisibility());
        } finally {
            // Stopping in finally restores the stub clients even when an assertion fails, so later
            // tests do not hit this server.
            Backend.stop(server);
        }
    }

    @Test
    public void addToUrnRefusesMissingOrEditedPicks() throws Exception {
        // A requisition id of 0 leaves the candidate unmapped, so the add screen is open to it.
        String id = addCandidate(token, unique("Detail Check"), 0, 0);
        AddUrnActivity add = openAddUrn(id);
        AutoCompleteTextView urnBox = add.findViewById(R.id.tvUrn), statusBox = add.findViewById(R.id.acStatus);

        // With no pick, the URN check fails first; the expected message keeps its trailing space.
        add.findViewById(R.id.btnAddUrn).performClick();
        assertEquals("Please select urn from list ", urnBox.getError().toString());

        pick(urnBox, "ACM-BLR-0001");
        // Typing over a picked URN cancels the pick. The next click clears the box and shows the
        // URN error again.
        urnBox.setText("ACM-BLR-000");                         // typed over the picked URN
        add.findViewById(R.id.btnAddUrn).performClick();
        assertEquals("Please select urn from list ", urnBox.getError().toString());
        assertEquals("", urnBox.getText().toString());

        pick(urnBox, "ACM-BLR-0001");
        assertNull(urnBox.getError());
        add.findViewById(R.id.btnAddUrn).performClick();
        // The URN now passes and the status check fails. No confirmation opens because validation
        // stops before it.
        assertEquals("Please select status ", statusBox.getError().toString());
        assertFalse(confirmationShown());
    }

    @Test
    public void mappedCandidateHidesAddUntilRejectedAndSecondMappingIsRefused() throws Exception {
        String name = unique("Detail Reject");
        // A non-zero requisition id maps the candidate when it is created, with status 1.
        String id = addCandidate(token, name, 201, 1);
        CandidateDetailActivity detail = openDetail(id, name);
        assertEquals(View.GONE, detail.findViewById(R.id.fabAdd).getVisibility());

        // The add screen is opened directly, although the detail screen hides its button, to check
        // that the back end refuses a second mapping.
        AddUrnActivity add = openAddUrn(id);
        pick(add.findViewById(R.id.tvUrn), "ACM-BLR-0001");
        AutoCompleteTextView statusBox = add.findViewById(R.id.acStatus);
        pick(statusBox, "On Hold");
        add.findViewById(R.id.btnAddUrn).performClick();
        confirm();
        // The refusal is shown in a framework android.app.AlertDialog, not the support one
        // confirm() looks for. The add screen stays open.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        assertFalse(add.isFinishing());
        assertEquals("Candidate is already mapped to this URN", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        // The status is changed straight on the stub. The reopened screen then shows the mapping
        // as Rejected, and the add button returns.
        Backend.post("Recruitment/UpdateCandidateStatus", new JSONObject().put("AuthToken", token)
                .put("RequisitionId", 201).put("CandidateId", Integer.parseInt(id)).put("StatusId", 4));
        // A new activity is built because the earlier one holds the old answer.
        CandidateDetailActivity again = openDetail(id, name);
        assertEquals(View.VISIBLE, again.findViewById(R.id.fabAdd).getVisibility());
        assertEquals("Rejected", ((TextView) rowWithText(again.findViewById(R.id.rvCandidateDetails), R.id.urn, "ACM-BLR-0001")
                .findViewById(R.id.tvStatus)).getText().toString());
    }
}
