/*
 * Covers logout and offline handling. setNetwork switches the shadow ConnectivityManager's active
 * network between a connected Wi-Fi NetworkInfo and null. The tests check four things. Logout
 * clears the token and user id, and the next launch goes to login. A login or domain request
 * without network leads to NoConnectionActivity or to an offline toast with its progress closed.
 * On the no-connection screen, Retry finishes only once the network is back, while Cancel clears
 * the failure flag. A page whose request failed reloads on the next resume.
 */
package com.mivovo.recruiter;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.EditText;

import com.mivovo.recruiter.activities.InformationActivity;
import com.mivovo.recruiter.activities.LoginActivity;
import com.mivovo.recruiter.activities.MainActivity;
import com.mivovo.recruiter.activities.NoConnectionActivity;
import com.mivovo.recruiter.activities.SplashActivity;
import com.mivovo.recruiter.utils.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18 logout from the drawer, J19 the no-connection screen and the reload after a failure. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferencesHelper prefs = SharedPreferencesHelper.INSTANCE;
    private final Constants c = Constants.INSTANCE;

    @Before
    public void start() {
        Backend.url();
        shadowOf(app).grantPermissions(LaunchTest.PERMISSIONS);
    }

    private void setNetwork(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline; the shadow instance is a connected, available Wi-Fi
        // network.
        shadowOf(manager).setActiveNetworkInfo(on ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void logoutClearsSessionAndNextLaunchGoesToLogin() throws Exception {
        Backend.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = main.findViewById(R.id.nvDrawer);
        // Triggers the logout menu item as a drawer tap would.
        drawer.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm click posted before the session is checked.
        ShadowLooper.idleMainLooper();

        assertEquals("", prefs.getPref(app, c.getSP_TOKEN()));
        assertEquals(0, prefs.getPrefInt(app, c.getSP_USERID()));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        // A fresh splash built after logout must route to login, showing that the cleared session
        // persists.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginWithoutNetworkOpensNoConnectionScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The network goes off after setup, so the domain list loaded normally and only the login
        // click meets no network.
        setNetwork(false);
        ((EditText) login.findViewById(R.id.etUserId)).setText("ravi.kumar");
        ((EditText) login.findViewById(R.id.etPassword)).setText("Ravi@123");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(NoConnectionActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void domainListWithoutNetworkClosesItsProgress() {
        // Here the network is off before setup, so the domain request itself fails.
        setNetwork(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(c.getOFFLINE(), LoginTest.lastToast());
        // The progress dialog opened for the domain request is closed again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void retryClosesOnlyWithNetworkAndCancelClearsTheFailure() {
        setNetwork(false);
        NoConnectionActivity screen = Robolectric.buildActivity(NoConnectionActivity.class).setup().get();
        // Opening the screen already sets the failure flag.
        assertTrue(prefs.getPrefBoolean(app, c.getSP_RECENT_CONNECTION_FAILURE()));
        screen.findViewById(R.id.btnRetry).performClick();
        // Retry without network keeps the screen open and shows the no-connection toast.
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.no_connection), LoginTest.lastToast());
        setNetwork(true);
        screen.findViewById(R.id.btnRetry).performClick();
        assertTrue(screen.isFinishing());
        // Retry with network finishes the screen but leaves the flag set, so the failed screen can
        // reload on resume.
        assertTrue(prefs.getPrefBoolean(app, c.getSP_RECENT_CONNECTION_FAILURE()));

        NoConnectionActivity again = Robolectric.buildActivity(NoConnectionActivity.class).setup().get();
        again.findViewById(R.id.btnCancel).performClick();
        assertTrue(again.isFinishing());
        // Cancel finishes the screen and clears the failure flag.
        assertFalse(prefs.getPrefBoolean(app, c.getSP_RECENT_CONNECTION_FAILURE()));
    }

    @Test
    public void offlineRequestOpensNoConnectionAndResumeReloadsOnce() throws Exception {
        Backend.login();
        setNetwork(false);
        ActivityController<InformationActivity> controller = Robolectric.buildActivity(InformationActivity.class,
                new Intent(app, InformationActivity.class).putExtra("reqId", "201")).setup();
        InformationActivity info = controller.get();
        // The failed request opens the no-connection screen instead of loading the page.
        assertEquals(NoConnectionActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // Builds the no-connection screen the intent asked for, which sets the failure flag as in
        // the retry test.
        Robolectric.buildActivity(NoConnectionActivity.class).setup();
        WebView page = info.findViewById(R.id.wvJob);
        // Nothing has been loaded into the WebView yet.
        assertNull(shadowOf(page).getLastLoadDataWithBaseURL());

        setNetwork(true);
        // With the network back and the flag set, resume refetches the job page.
        controller.pause().resume();
        Backend.waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("ACME/FSE/26/014"));
        // The reload clears the failure flag.
        assertFalse(prefs.getPrefBoolean(app, c.getSP_RECENT_CONNECTION_FAILURE()));
    }
}
