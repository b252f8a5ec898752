/*
 * Tests the URN tracker list on the home screen, its filter screen and the URN detail screen
 * against the test backend, signed in as a recruiter. Every activity built through open() is
 * recorded in opened and torn down after each test. List rows are read by binding fresh view
 * holders through row(), with no layout needed, so whole lists can be compared in order. The tests
 * cover filter round trips, in which the filter screen finishes and the tracker reloads, and blank
 * filter fields meaning "any". They also cover the detail header, tabs, job description and
 * candidate addition, and the headers of overdue and completed requisitions.
 */
package com.mivovo.recruiter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivovo.recruiter.activities.AddCandidateActivity;
import com.mivovo.recruiter.activities.InformationActivity;
import com.mivovo.recruiter.activities.MainActivity;
import com.mivovo.recruiter.activities.UrnDetailActivity;
import com.mivovo.recruiter.activities.UrnFilterActivity;
import com.mivovo.recruiter.fragments.HiredCandidateFragment;
import com.mivovo.recruiter.fragments.HomeFragment;
import com.mivovo.recruiter.fragments.LinedUpCandidateFragment;
import com.mivovo.recruiter.fragments.UrnTrackerFragment;
import com.mivovo.recruiter.pojo.gson.GetClient.ClinetData;
import com.mivovo.recruiter.pojo.gson.GetJobTags.JobTagData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6: URN tracker list and its filter. J7: URN detail header, tabs, job description, add candidate. */
@RunWith(RobolectricTestRunner.class)
public class UrnTest {
    /**
     * Holds the controllers of this test's activities in the order they were opened, so close()
     * can tear each one down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void session() throws Exception {
        Backend.url();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LaunchTest.PERMISSIONS);
        Backend.login("ravi.kumar", "Ravi@123");
    }

    @After
    public void close() {
        // Pauses, stops and destroys each recorded activity after the test.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume before it is recorded for
        // teardown.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * Pops the next intent that the given activity started, checks that it targets the expected
     * class, and builds it through open so it is also torn down.
     */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** The row view the list's adapter binds for a position. */
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** URN shown in each row, in order. */
    private static List<String> urns(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(text(row(list, i), R.id.urn));
        return out;
    }

    /**
     * Returns the first child fragment of the given type, or fails when none is attached.
     */
    private static <F extends Fragment> F child(Fragment parent, Class<F> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type + " not shown");
    }

    /**
     * Does the same lookup as child, but in the activity's support fragment manager.
     */
    private static <F extends Fragment> F fragment(FragmentActivity a, Class<F> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type + " not shown");
    }

    /**
     * The tracker is nested as a child of HomeFragment, so it is found through HomeFragment's
     * child fragment manager.
     */
    private UrnTrackerFragment tracker() {
        MainActivity main = open(MainActivity.class, new Intent());
        return child(fragment(main, HomeFragment.class), UrnTrackerFragment.class);
    }

    /**
     * For a non-null client, it clicks the box and idles so the dropdown's adapter is filled. It
     * then commits every entry whose description matches, so with duplicates the last match wins,
     * and the box text must then equal the client. The URN and sub-location fields are always set,
     * and empty is allowed. An overdueButton of 0 picks no overdue range. Apply must finish the
     * filter screen.
     */
    private static void filter(UrnFilterActivity f, String client, String urn, int overdueButton, String subLocation) {
        AutoCompleteTextView box = f.findViewById(R.id.atClient);
        if (client != null) {
            box.performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ListAdapter clients = box.getAdapter();
            for (int i = 0; i < clients.getCount(); i++)
                if (client.equals(((ClinetData) clients.getItem(i)).getDescription()))
                    box.onCommitCompletion(new CompletionInfo(i, i, client));
            assertEquals(client, box.getText().toString());
        }
        ((EditText) f.findViewById(R.id.tvUrn)).setText(urn);
        ((EditText) f.findViewById(R.id.tvSubLocation)).setText(subLocation);
        if (overdueButton != 0) f.findViewById(overdueButton).performClick();
        f.findViewById(R.id.btnApply).performClick();
        assertTrue(f.isFinishing());
    }

    @Test
    public void trackerListsMyUrnsAndFilterReloadsIt() {
        UrnTrackerFragment tab = tracker();
        RecyclerView list = tab.getView().findViewById(R.id.rvUrnTracker);
        Backend.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The expected order of the recruiter's URNs, which urns() reads row by row.
        assertEquals(java.util.Arrays.asList("ACM-BLR-0001", "ACM-BLR-0002", "CDF-BLR-0004", "CDF-PUN-0005"), urns(list));
        View first = row(list, 0);
        assertEquals("Acme Retail", text(first, R.id.client));
        assertEquals("Bengaluru", text(first, R.id.location));
        assertEquals("Field Sales Executive", text(first, R.id.type));
        assertEquals("15 Days", text(first, R.id.daysLeft));
        assertEquals("of 5", text(first, R.id.tvTotalCount));
        // An overdue URN shows 0 days and the overdue count, and a completed one shows only
        // "Completed".
        assertEquals("0 Days (Overdue by : 12 Days)", text(row(list, 1), R.id.daysLeft));
        assertEquals("Completed", text(row(list, 2), R.id.daysLeft));

        tab.getView().findViewById(R.id.fabUrnFilter).performClick();
        UrnFilterActivity f = next(tab.getActivity(), UrnFilterActivity.class);
        AutoCompleteTextView box = f.findViewById(R.id.atClient);
        Backend.waitFor(() -> box.getAdapter() != null);
        // The client dropdown is expected to offer three clients.
        assertEquals(3, box.getAdapter().getCount());
        // Client, a lowercase partial URN, the 10-day overdue button and a partial sub-location
        // together leave only the overdue URN, so the test expects partial, case-insensitive
        // matching on the text fields.
        filter(f, "Acme Retail", "acm-blr", R.id.btnOverdue10, "Kora");
        Backend.waitFor(() -> urns(list).equals(java.util.Collections.singletonList("ACM-BLR-0002")));
        assertEquals(View.VISIBLE, list.getVisibility());

        tab.getView().findViewById(R.id.fabUrnFilter).performClick();
        UrnFilterActivity f2 = next(tab.getActivity(), UrnFilterActivity.class);
        Backend.waitFor(() -> ((AutoCompleteTextView) f2.findViewById(R.id.atClient)).getAdapter() != null);
        // An exact URN with the 30-day overdue button matches nothing, so the empty-state text
        // replaces the list.
        filter(f2, null, "ACM-BLR-0002", R.id.btnOverdue30, "");
        TextView noData = tab.getView().findViewById(R.id.tvNoData);
        Backend.waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    /** Blank fields send no URN, client 0 and overdue 0, which the search must take as "any". */
    @Test
    public void filterSendsOnlyTheChosenParameters() {
        UrnTrackerFragment tab = tracker();
        RecyclerView list = tab.getView().findViewById(R.id.rvUrnTracker);
        Backend.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Each round is a client and a sub-location. A client alone gives that client's two URNs.
        // The sub-location "nowhere" empties the list. Both blank restores all four URNs.
        String[][] rounds = {{"Cedar Finance", ""}, {null, "nowhere"}, {null, ""}};
        RecyclerView.ViewHolder first = null;
        for (String[] round : rounds) {
            tab.getView().findViewById(R.id.fabUrnFilter).performClick();
            UrnFilterActivity f = next(tab.getActivity(), UrnFilterActivity.class);
            Backend.waitFor(() -> ((AutoCompleteTextView) f.findViewById(R.id.atClient)).getAdapter() != null);
            filter(f, round[0], "", 0, round[1]);
            if (round[0] != null) {
                Backend.waitFor(() -> urns(list).equals(java.util.Arrays.asList("CDF-BLR-0004", "CDF-PUN-0005")));
                // Keeps a holder that was bound to row 0 while that row showed the completed URN,
                // to rebind it after the list changes.
                first = list.getAdapter().createViewHolder(list, 0);
                list.getAdapter().bindViewHolder(first, 0);
            }
            else if (!round[1].isEmpty()) Backend.waitFor(() -> list.getVisibility() == View.GONE);
            else Backend.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 4);
        }
        // After the last round the list has rows again, so the empty-state text is hidden.
        assertEquals(View.GONE, tab.getView().findViewById(R.id.tvNoData).getVisibility());
        // Row 0's holder, which showed the completed CDF-BLR-0004, is rebound to ACM-BLR-0001.
        list.getAdapter().bindViewHolder(first, 0);
        assertEquals("15 Days", text(first.itemView, R.id.daysLeft));
        // Rebinding must reset the status holder's colour to match a freshly bound row, so no
        // colour from the completed row is carried over.
        assertEquals(holderColour(row(list, 0)), holderColour(first.itemView));
    }

    /**
     * Opens the detail screen for a URN and waits until its header shows that URN, which means the
     * details have loaded.
     */
    private UrnDetailActivity detail(String urn) {
        UrnDetailActivity d = open(UrnDetailActivity.class, new Intent().putExtra("urn", urn));
        Backend.waitFor(() -> text(d.getWindow().getDecorView(), R.id.tvUrn).equals(urn));
        return d;
    }

    private static List<String> names(Fragment tab, int listId) {
        RecyclerView list = tab.getView().findViewById(listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(text(row(list, i), R.id.name));
        return out;
    }

    private static String header(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Reads the solid colour of the statusHolder background; the background must be a
     * GradientDrawable, or the cast fails.
     */
    private static int holderColour(View v) {
        return ((GradientDrawable) v.findViewById(R.id.statusHolder).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void urnDetailShowsHeaderTabsJobDescriptionAndAddedCandidate() {
        UrnTrackerFragment tab = tracker();
        RecyclerView list = tab.getView().findViewById(R.id.rvUrnTracker);
        Backend.waitFor(() -> list.getAdapter().getItemCount() > 0);
        row(list, 0).findViewById(R.id.cardView).performClick();
        UrnDetailActivity d = next(tab.getActivity(), UrnDetailActivity.class);
        Backend.waitFor(() -> header(d, R.id.tvUrn).equals("ACM-BLR-0001"));
        // The seeded requisition is expected to have been created 30 days before now, formatted
        // with Locale.US.
        Calendar created = Calendar.getInstance();
        created.add(Calendar.DAY_OF_MONTH, -30);
        assertEquals("Field Sales Executive", header(d, R.id.tvJobType));
        assertEquals(new SimpleDateFormat("dd MMM yyyy", Locale.US).format(created.getTime()), header(d, R.id.tvCreatedDate));
        assertEquals("15", header(d, R.id.tvDaysLeft));
        assertEquals("Open", header(d, R.id.status));
        assertEquals("of 5", header(d, R.id.tvTotalCount));
        assertEquals("Whitefield, Bengaluru", header(d, R.id.tvLocation));
        LinedUpCandidateFragment linedUp = fragment(d, LinedUpCandidateFragment.class);
        HiredCandidateFragment hired = fragment(d, HiredCandidateFragment.class);
        assertTrue(names(linedUp, R.id.rvLinedUp).containsAll(java.util.Arrays.asList("Suresh Patil", "Kavya N")));
        // The header's selected count must equal the number of rows in the hired tab.
        assertEquals(header(d, R.id.tvSelectedCount), String.valueOf(names(hired, R.id.rvHired).size()));

        // The information menu item passes reqId as the string "201". The job description is
        // loaded into the WebView through loadDataWithBaseURL, so the test waits for that call and
        // then checks the HTML it received.
        shadowOf(d).clickMenuItem(R.id.action_information);
        InformationActivity info = next(d, InformationActivity.class);
        assertEquals("201", info.getIntent().getStringExtra("reqId"));
        WebView page = info.findViewById(R.id.wvJob);
        Backend.waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<b>Client URN : </b>ACME/FSE/26/014") && html.contains("10% incentive on every card sold"));

        d.findViewById(R.id.fabAddCandidates).performClick();
        AddCandidateActivity add = next(d, AddCandidateActivity.class);
        assertEquals("201", add.getIntent().getStringExtra("requisitionId"));
        // nanoTime makes the name unique, so the final check finds only this candidate.
        String name = "Urn Test " + System.nanoTime();
        Spinner status = add.findViewById(R.id.spStatus), source = add.findViewById(R.id.spSource);
        // Both spinners fill asynchronously, and the test waits for more than one entry before
        // selecting entry 1 of each.
        Backend.waitFor(() -> status.getAdapter().getCount() > 1 && source.getAdapter().getCount() > 1);
        ((EditText) add.findViewById(R.id.etCandidateName)).setText(name);
        ((EditText) add.findViewById(R.id.etPhone)).setText("9811122233");
        ((Spinner) add.findViewById(R.id.spAadhar)).setSelection(2);
        ((Spinner) add.findViewById(R.id.spVehicle)).setSelection(2);
        status.setSelection(1);
        source.setSelection(1);
        // Tapping the tags field starts another screen. Its result is fed back by hand with one
        // tag and its selected id, as that screen would return it.
        add.findViewById(R.id.etTags).performClick();
        ArrayList<JobTagData> tags = new ArrayList<>(java.util.Collections.singletonList(new JobTagData("Retail", 5)));
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra("data", tags).putIntegerArrayListExtra("selectedId", new ArrayList<>(java.util.Collections.singletonList(5))));
        // Submitting opens a confirmation dialog, and the positive button is clicked to send the
        // candidate.
        add.findViewById(R.id.btnAddCandidate).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(add::isFinishing);
        // The detail screen stays open, so its lined-up tab must reload and list the new
        // candidate.
        Backend.waitFor(() -> names(linedUp, R.id.rvLinedUp).contains(name));
    }

    @Test
    public void headerMarksOverdueAndCompletedRequisitions() {
        UrnDetailActivity overdue = detail("ACM-BLR-0002");
        assertEquals("0 Days (Overdue by : 12 Days)", header(overdue, R.id.tvDaysLeft));
        assertEquals("Overdue", header(overdue, R.id.status));
        assertEquals(overdue.getResources().getColor(R.color.overdue_color), holderColour(overdue.getWindow().getDecorView()));

        UrnDetailActivity completed = detail("CDF-BLR-0004");
        assertEquals("Completed", header(completed, R.id.tvDaysLeft));
        assertEquals("2", header(completed, R.id.tvSelectedCount));
        assertEquals(completed.getResources().getColor(R.color.completed_color), holderColour(completed.getWindow().getDecorView()));
        assertEquals(2, names(fragment(completed, HiredCandidateFragment.class), R.id.rvHired).size());
    }
}
