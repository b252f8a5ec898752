/*
 * Exercises LoginActivity: the domain list loaded from the back end, local checks on empty fields,
 * a refused password, and a successful login that stores the session and opens MainActivity. open
 * builds the activity and waits until the domain box has an adapter, so every test starts after
 * the domain request has been handled. submit fills user, password and domain and clicks login.
 * lastToast reads the app's custom toast layout and is reused by the other test classes.
 */
package com.mivovo.recruiter;

import android.app.Application;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.mivovo.recruiter.activities.LoginActivity;
import com.mivovo.recruiter.activities.MainActivity;
import com.mivovo.recruiter.utils.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2: domains in the domain box, input checks, refused and accepted logins. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferencesHelper prefs = SharedPreferencesHelper.INSTANCE;
    private final Constants c = Constants.INSTANCE;
    private LoginActivity login;

    @Before
    public void open() {
        Backend.url();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Waits for the domain answer to be applied, which is when the domain box gets its
        // adapter.
        Backend.waitFor(() -> domains().getAdapter() != null);
    }

    private AutoCompleteTextView domains() {
        return login.findViewById(R.id.domain);
    }

    private void submit(String user, String password, String domain) {
        ((EditText) login.findViewById(R.id.etUserId)).setText(user);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        // Types the domain as text rather than picking it from the dropdown.
        domains().setText(domain);
        login.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void rightLoginStoresSessionAndOpensMain() {
        ListAdapter list = domains().getAdapter();
        // Item 0 is the prompt entry, so a count of 3 means two domains follow it.
        assertEquals("Select Domain", list.getItem(0));
        assertEquals("mivovo-hire", list.getItem(1));
        assertEquals(3, list.getCount());

        submit("ravi.kumar", "Ravi@123", "mivovo-hire");
        // The activity finishing marks that the login answer arrived and routing happened.
        Backend.waitFor(() -> login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prefs.getPref(app, c.getSP_TOKEN()).isEmpty());
        // The user id is stored as an int; these values come from the seeded account.
        assertEquals(102, prefs.getPrefInt(app, c.getSP_USERID()));
        assertEquals("Ravi Kumar", prefs.getPref(app, c.getSP_USERNAME()));
        assertEquals("1002", prefs.getPref(app, c.getSP_EMP_CODE()));
        assertEquals("ravi.kumar@mivovo.example", prefs.getPref(app, c.getSP_EMAIL()));
        assertEquals("Login successful", lastToast());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeSending() {
        // No wait is needed because the empty-field toast is set during the click, before any
        // request.
        submit("", "x", "mivovo-hire");
        assertEquals(login.getString(R.string.msg_enter_username), lastToast());
        submit("ravi.kumar", "", "mivovo-hire");
        assertEquals(login.getString(R.string.msg_enter_password), lastToast());
        // Neither refused submit starts another screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        submit("ravi.kumar", "nope", "mivovo-hire");
        Backend.waitFor(() -> "Invalid user id or password".equals(lastToast()));
        assertFalse(login.isFinishing());
        // The user id stays 0, so the refused login stored nothing.
        assertEquals(0, prefs.getPrefInt(app, c.getSP_USERID()));
    }

    static String lastToast() {
        // Returns null before any toast has been shown, so callers can compare with a literal's
        // equals without a null check.
        if (ShadowToast.getLatestToast() == null) return null;
        // Toasts carry a custom view, so the text comes from its toast_msg TextView.
        return ((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg)).getText().toString();
    }
}
