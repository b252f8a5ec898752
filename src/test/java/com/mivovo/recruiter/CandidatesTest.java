/*
 * Tests the candidates tab of MainActivity, its FAB overlay menu, the candidate filter screen and
 * the job tag picker, all against the stub back end. Before each test the session is logged in,
 * MainActivity is built, and the test waits until the candidates list has rows; afterwards the
 * activity is destroyed. Expected lists come from asking the stub directly with the same filters.
 * The test then drives the filter screen and polls until the RecyclerView matches. Picker tests
 * use search text, touch taps, chips and the action mode's Done item, and hand the picker's result
 * back to the filter screen themselves.
 */
package com.mivovo.recruiter;

import android.app.*;
import android.content.*;
import android.os.*;
import android.support.v4.app.Fragment;
import android.support.v7.widget.*;
import android.view.*;
import android.widget.*;
import com.mivovo.recruiter.activities.*;
import com.mivovo.recruiter.fragments.*;
import org.json.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.util.*;
import java.util.concurrent.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

/** J8: candidates tab, FAB menu, candidate filter. J9: the job tag picker and its caller. */
@RunWith(RobolectricTestRunner.class)
public class CandidatesTest {
    private String token;
    /**
     * Kept so close() can run the activity through the rest of its lifecycle.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void open() throws Exception {
        Backend.url();
        token = Backend.login().getString("AuthToken");
        main = (controller = Robolectric.buildActivity(MainActivity.class).setup()).get();
        // Waits for two things: the tab fragment has a view, and the first candidates answer has
        // filled the adapter.
        waitFor(() -> tab(main) != null && rv().getAdapter().getItemCount() > 0);
    }

    /** Closes Main, so its fragment's broadcast receivers do not outlive the test. */
    @After
    public void close() {
        // Without the full pause, stop and destroy, receivers registered by Main's fragments would
        // stay live in later tests.
        controller.pause().stop().destroy();
    }

    /** The CANDIDATES tab's view, once Main has attached it. */
    static View tab(MainActivity main) {
        // Returns null until the fragment exists and has created its view; callers poll on that.
        CandidatesFragment f = find(main.getSupportFragmentManager().getFragments(), CandidatesFragment.class);
        return f == null ? null : f.getView();
    }

    static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return type.cast(f);
            // Searches depth first, so a nested match is found before later siblings. Fragments
            // without a host are skipped, since they have no child fragments to search.
            T inner = f.getHost() == null ? null : find(f.getChildFragmentManager().getFragments(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** Idles the main looper with a little clock time so layout passes run too. */
    static void waitFor(java.util.function.BooleanSupplier done) {
        Backend.waitFor(() -> {
            // Each poll also advances Robolectric's clock by 20 ms, so delayed posts such as
            // layout passes run; Backend.waitFor adds its own 20 ms real sleep.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return done.getAsBoolean();
        });
    }

    private RecyclerView rv() {
        return tab(main).findViewById(R.id.rvCandidates);
    }

    /** Waits until the list holds exactly these candidates (the rows laid out show the first of them). */
    private void expectList(List<String> expected) {
        // Only attached rows can be read. With 12 expected names and 7 rows laid out, the count
        // must be 12 and the 7 shown names must equal the first 7.
        waitFor(() -> rv().getAdapter().getItemCount() == expected.size()
                && shownNames().equals(expected.subList(0, Math.min(expected.size(), rv().getChildCount()))));
    }

    /** The texts of view id (0: the row itself) in the laid-out children of a list, top down. */
    static List<String> texts(ViewGroup list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) (id == 0 ? list.getChildAt(i) : list.getChildAt(i).findViewById(id))).getText().toString());
        return texts;
    }

    private List<String> shownNames() {
        return texts(rv(), R.id.name);
    }

    /** The candidate names the back end holds for ravi.kumar under these filters. */
    private List<String> serverNames(String urn, String name, String city, String tags) throws Exception {
        // Sends the same fields the filter screen sends, so the stub's own answer is the expected
        // list.
        JSONArray rows = Backend.post("Recruitment/GetRecruiterCandidates", new JSONObject().put("AuthToken", token)
                .put("URN", urn).put("CandidateName", name).put("City", city).put("Tags", tags))
                .getJSONObject("Response").getJSONArray("Data");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) names.add(rows.getJSONObject(i).getString("CandidateName"));
        return names;
    }

    private View overlay(int id) {
        // The overlay menu sits in Main's view under fl. overlay(R.id.fl) finds fl itself, because
        // findViewById matches the view it is called on.
        return main.findViewById(R.id.fl).findViewById(id);
    }

    /**
     * Opening the FAB must show the overlay and the item. Tapping the item must hide fabl and the
     * item, and start an activity, which is returned.
     */
    private Intent openFromFab(int item) {
        tab(main).findViewById(R.id.fabMenu).performClick();
        assertEquals(View.VISIBLE, overlay(R.id.fl).getVisibility());
        assertEquals(View.VISIBLE, overlay(item).getVisibility());
        overlay(item).performClick();
        assertEquals(View.GONE, overlay(R.id.fabl).getVisibility());
        assertEquals(View.GONE, overlay(item).getVisibility());
        return shadowOf(main).getNextStartedActivity();
    }

    private CandidateFilterActivity openFilter() {
        Intent intent = openFromFab(R.id.layoutFabCandidateFilter);
        assertEquals(CandidateFilterActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CandidateFilterActivity.class, intent).setup().get();
    }

    private void apply(CandidateFilterActivity filter, String urn, String name, String city) {
        ((EditText) filter.findViewById(R.id.tvUrn)).setText(urn);
        ((EditText) filter.findViewById(R.id.tvCandidateName)).setText(name);
        ((EditText) filter.findViewById(R.id.tvCity)).setText(city);
        filter.findViewById(R.id.btnApply).performClick();
        // Apply must close the filter screen at once; callers wait for the list to reload.
        assertTrue(filter.isFinishing());
    }

    @Test
    public void listShowsCandidatesAndFabOpensAddAndFilter() throws Exception {
        List<String> all = serverNames("", "", "", "");
        assertTrue(all.containsAll(Arrays.asList("Suresh Patil", "Kavya N", "Imran Sheikh")));
        // This candidate exists on the stub but is not in the logged-in recruiter's list.
        assertFalse(all.contains("Lakshmi Devi"));
        waitFor(() -> rv().getChildCount() > 0);
        expectList(all);

        Intent add = openFromFab(R.id.layoutFabCandidate);
        assertEquals(AddCandidateActivity.class.getName(), add.getComponent().getClassName());
        // Launched from the candidates tab, the add screen is asked for a candidate with a URN.
        assertTrue(add.getBooleanExtra("isWithUrnCandidate", false));

        CandidateFilterActivity filter = openFilter();
        // The name is given in lower case, so the filter must ignore case.
        apply(filter, "", "suresh", "");
        expectList(Arrays.asList("Suresh Patil"));
        assertEquals(View.GONE, tab(main).findViewById(R.id.tvNoData).getVisibility());
    }

    /** Each filter field narrows the list; blank fields filter nothing; no match shows the empty text. */
    @Test
    public void filterFieldsNarrowTheList() throws Exception {
        // Cases: URN alone; name and city in lower case; URN with city; all blank, which must
        // bring back the full list.
        String[][] cases = {
                {"ACM-BLR-0001", "", ""},
                {"", "kavya", "bengaluru"},
                {"CDF-BLR-0004", "", "Bengaluru"},
                {"", "", ""},
        };
        for (String[] c : cases) {
            List<String> expected = serverNames(c[0], c[1], c[2], "");
            // A case with no matches would end in the empty state and check no rows, so each case
            // must have at least one.
            assertFalse(expected.isEmpty());
            apply(openFilter(), c[0], c[1], c[2]);
            expectList(expected);
        }

        apply(openFilter(), "", "no such candidate", "");
        // A filter with no match leaves zero items, shows the no-data text and hides the list.
        waitFor(() -> rv().getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, tab(main).findViewById(R.id.tvNoData).getVisibility());
        assertEquals(View.GONE, rv().getVisibility());
    }

    private <T extends Fragment> T homeTab(Class<T> type) {
        return find(main.getSupportFragmentManager().getFragments(), type);
    }

    /** Answers that come after Home was opened again find their tabs gone and change nothing. */
    @Test
    public void lateAnswersForReplacedTabsAreDropped() throws Exception {
        // Runs twice: once with an empty success answer and once with a session-expired error.
        // Neither may touch tabs that are gone.
        for (String body : new String[]{"{\"Response\":{\"Type\":\"SUCCESS\",\"Message\":\"\",\"Data\":[]}}",
                "{\"Response\":{\"Type\":\"ERROR\",\"Message\":\"Session expired\",\"Data\":null}}"}) {
            waitFor(() -> homeTab(MyTargetFragment.class) != null && homeTab(MyTargetFragment.class).getView() != null);
            MyTargetFragment target = homeTab(MyTargetFragment.class);
            CandidatesFragment candidates = homeTab(CandidatesFragment.class);
            // The one-off server answers after 400 ms, so the requests below are still in flight
            // when Home is reopened.
            com.sun.net.httpserver.HttpServer slow = Backend.answering(200, body, 400);
            try {
                // The refresh broadcast and the Previous button each start a request to the slow
                // server.
                android.support.v4.content.LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(Constants.INSTANCE.getINTENT_REFRESH()));
                target.getView().findViewById(R.id.btnPrevious).performClick();
                ShadowLooper.idleMainLooper();
                ((android.support.design.widget.NavigationView) main.findViewById(R.id.nvDrawer)).getMenu().performIdentifierAction(R.id.nav_home, 0);
                ShadowLooper.idleMainLooper();
                assertNull(candidates.getActivity());
                assertNull(target.getActivity());
                // Waits 1200 ms of real time, three times the delay, so the late answers arrive
                // and are handled while the looper is idled. Any exception they raise fails the
                // test.
                long end = System.currentTimeMillis() + 1200;
                waitFor(() -> System.currentTimeMillis() > end);
            } finally {
                Backend.stop(slow);
            }
        }
    }

    // ---------------------------------------------------------------- J9

    private JobTagActivity openTags(CandidateFilterActivity filter) {
        filter.findViewById(R.id.tvTag).performClick();
        // The tag field starts the picker for a result; Robolectric records it, and the test
        // builds the picker from that intent.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(filter).getNextStartedActivityForResult();
        assertEquals(JobTagActivity.class.getName(), started.intent.getComponent().getClassName());
        tagScreen = Robolectric.buildActivity(JobTagActivity.class, started.intent).setup().get();
        // The picker is ready once all 8 tags are loaded and some rows are laid out.
        waitFor(() -> tagList().getAdapter().getItemCount() == 8 && tagList().getChildCount() > 0);
        return tagScreen;
    }

    /**
     * Shared by the picker helpers; set by openTags or by the test that opens the picker.
     */
    private JobTagActivity tagScreen;

    private RecyclerView tagList() {
        return tagScreen.findViewById(R.id.rvJobTag);
    }

    private void search(String text) {
        ((EditText) tagScreen.findViewById(R.id.etSearch)).setText(text);
    }

    private void tap(String tag) {
        tap(tagList(), tag);
    }

    /** A finger tap on the row of this list that shows the text. */
    static void tap(RecyclerView list, String text) {
        // indexOf gives -1 for text that is not shown, and getChildAt(-1) returns null, which the
        // assertion reports.
        View row = list.getChildAt(texts(list, 0).indexOf(text));
        assertNotNull(text + " not shown", row);
        // getLeft and getTop are relative to the list, so the row's centre is in the list's own
        // coordinates, which dispatchTouchEvent expects.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point, 50 ms apart, so the list sees a tap and not a scroll.
        // Idling then runs the click handling.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private List<String> shownTags() {
        return texts(tagList(), 0);
    }

    private List<String> chips() {
        return texts(tagScreen.findViewById(R.id.ll), R.id.label);
    }

    private void deleteChip(String label) {
        ViewGroup ll = tagScreen.findViewById(R.id.ll);
        // Chips sit in ll in label order, so a label's index selects its chip's delete button.
        ll.getChildAt(chips().indexOf(label)).findViewById(R.id.button_delete).performClick();
    }

    /** Taps the Done item of the picker's action mode. */
    static void done(Activity picker) {
        // Action mode items belong to the window's decor view, not the activity's content, so the
        // whole window is searched.
        View menuDone = findDone(picker.getWindow().getDecorView());
        assertNotNull("Done not shown", menuDone);
        menuDone.performClick();
        ShadowLooper.idleMainLooper();
    }

    static View findDone(View v) {
        // Only a shown view counts, so a leftover hidden Done item is never returned. The first
        // match in depth-first order wins.
        if (v instanceof TextView && "Done".contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findDone(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void tagPickerReturnsChosenTagsAndTheyFilterCandidates() throws Exception {
        CandidateFilterActivity filter = openFilter();
        tagScreen = openTags(filter);
        // Tags come in the stub's order; only the rows laid out are compared.
        assertEquals(Arrays.asList("Field Sales", "Telecalling", "Delivery", "Two Wheeler", "Retail",
                "Collections", "Hindi", "Kannada").subList(0, tagList().getChildCount()), shownTags());

        // "ann" matches only Kannada; the list is rebuilt from the search, so the test waits for
        // it.
        search("ann");
        waitFor(() -> shownTags().equals(Arrays.asList("Kannada")));
        tap("Kannada");
        // An upper-case search still matches Delivery.
        search("DELI");
        waitFor(() -> shownTags().equals(Arrays.asList("Delivery")));
        tap("Delivery");
        search("");
        waitFor(() -> tagList().getAdapter().getItemCount() == 8);
        tap("Field Sales");
        // Chips keep tap order, whatever filter each tap was made under.
        assertEquals(Arrays.asList("Kannada", "Delivery", "Field Sales"), chips());
        deleteChip("Delivery");
        assertEquals(Arrays.asList("Kannada", "Field Sales"), chips());
        done(tagScreen);

        assertTrue(tagScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tagScreen).getResultCode());
        Intent result = shadowOf(tagScreen).getResultIntent();
        // The result holds the remaining chips' ids in chip order, Kannada then Field Sales; the
        // removed Delivery is not among them.
        assertEquals(Arrays.asList(8, 1), result.getIntegerArrayListExtra("selectedId"));
        // Robolectric does not deliver activity results by itself, so the picker's result is
        // handed to the filter screen here.
        shadowOf(filter).receiveResult(new Intent(filter, JobTagActivity.class), Activity.RESULT_OK, result);
        // The chosen tag names are joined with ", " into the tag field.
        assertEquals("Kannada, Field Sales", ((EditText) filter.findViewById(R.id.tvTag)).getText().toString());

        // The stub is asked with the same tag text the filter screen now holds.
        List<String> expected = serverNames("", "", "", "Kannada, Field Sales");
        assertTrue(expected.containsAll(Arrays.asList("Suresh Patil", "Kavya N")));
        assertFalse(expected.contains("Imran Sheikh"));
        // The text fields are left blank, so the tags alone decide the list.
        apply(filter, "", "", "");
        expectList(expected);
    }

    /** Search matches any part of the name in any case; rows are picked by their filtered position;
     * a second tap adds nothing; removing the last chip or back ends the selection; rows show the selection. */
    @Test
    public void tagSearchAndSelectionRules() {
        tagScreen = openTags(openFilter());
        // Surrounding spaces are ignored and case does not matter.
        search("  TELE ");
        waitFor(() -> shownTags().equals(Arrays.asList("Telecalling")));
        search("xyz");
        // A search with no match leaves zero rows.
        waitFor(() -> tagList().getAdapter().getItemCount() == 0);
        search("ll");
        // Both matches are shown, in the full list's order.
        waitFor(() -> shownTags().equals(Arrays.asList("Telecalling", "Collections")));

        tap("Collections");
        // A second tap on a row already picked adds no second chip.
        tap("Collections");
        assertEquals(Arrays.asList("Collections"), chips());
        // The row of a picked tag shows as selected.
        waitFor(() -> rowFor("Collections").isSelected());
        assertFalse(rowFor("Telecalling").isSelected());

        deleteChip("Collections");
        assertEquals(Arrays.asList(), chips());
        waitFor(() -> !rowFor("Collections").isSelected());
        // Removing the last chip ends the action mode, so Done is no longer shown.
        assertNull(findDone(tagScreen.getWindow().getDecorView()));
        tap("Telecalling");
        assertEquals(Arrays.asList("Telecalling"), chips());

        // Back ends the selection and takes its chips with it; the picker stays open.
        for (int action : new int[]{android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP})
            tagScreen.dispatchKeyEvent(new android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_BACK));
        // Back, sent as down then up, is taken by the action mode, which clears the chips; the
        // activity does not finish.
        ShadowLooper.idleMainLooper();
        assertNull(findDone(tagScreen.getWindow().getDecorView()));
        assertFalse(tagScreen.isFinishing());
        assertEquals(Arrays.asList(), chips());
    }

    private View rowFor(String tag) {
        return tagList().getChildAt(shownTags().indexOf(tag));
    }
}
