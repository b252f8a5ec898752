/*
 * Starts the app from its launcher intent and checks where SplashActivity sends the user: to login
 * without a session, to MainActivity after Backend.login, and to no other screen when a permission
 * is refused. launch resolves the launcher intent and asserts that it targets SplashActivity. It
 * then builds the activity, checks that the app name is the first child of the content view, and
 * advances the main looper by one second so the splash's delayed routing has run before the test
 * reads the next started activity. PERMISSIONS is also granted by the other test classes.
 */
package com.mivovo.recruiter;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.mivovo.recruiter.activities.LoginActivity;
import com.mivovo.recruiter.activities.MainActivity;
import com.mivovo.recruiter.activities.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the launcher intent opens SplashActivity, which routes by permissions and session. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Eight permissions granted in each class's setup; the refusal test denies CAMERA afterwards
     * to leave exactly one missing.
     */
    static final String[] PERMISSIONS = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE};

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grant() {
        Backend.url();
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    private SplashActivity launch() {
        // getLaunchIntentForPackage reads the manifest's launcher entry, so this tests the real
        // entry point rather than naming the class directly.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // The splash content is a TextView that is the first child of android.R.id.content.
        android.widget.TextView shown = (android.widget.TextView) ((android.view.ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(splash.getString(R.string.app_name), shown.getText().toString());
        // Advances the main looper clock by one second so delayed messages due within that time
        // run before callers inspect started activities.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        return splash;
    }

    @Test
    public void noSessionGoesToLogin() {
        SplashActivity splash = launch();
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash finishes itself after routing.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void sessionGoesToMain() throws Exception {
        // The stored session from Backend.login is what turns the route towards MainActivity.
        Backend.login();
        SplashActivity splash = launch();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedPermissionShowsToastAndCloses() {
        // Denying CAMERA after the grant in setup leaves it as the only missing permission.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        SplashActivity splash = launch();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));
        // Replays the user refusing: -1 is PackageManager.PERMISSION_DENIED.
        splash.onRequestPermissionsResult(request.requestCode, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertEquals("Insufficient privileges.\nPlease grant all permissions.", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        // Only the permission request was started, no next screen.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
