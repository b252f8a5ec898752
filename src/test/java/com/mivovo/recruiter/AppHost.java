/*
 * Walks the app's screens the way a user would, then prints what the last one shows. It refuses to
 * start unless recruiter.domainUrl is set, then opens the launcher activity. For each screen it
 * polls up to 30 times, either granting and answering a new permission request or following an
 * activity started in the app's own package. When a screen starts nothing within those polls, the
 * loop ends and print lists the visible text views and adapter rows of that screen.
 */
package com.mivovo.recruiter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: starts the app in its host (README, "Run the app"). Launches the manifest's launcher
 * activity against the running back end named by -Drecruiter.baseUrl / -Drecruiter.domainUrl,
 * grants the permissions it asks for as a user would, follows the screens it opens and prints
 * the screen it reaches with what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    @Test
    public void run() throws Exception {
        if (System.getProperty("recruiter.domainUrl") == null)
            throw new IllegalStateException("start stubs/backend/server.py and pass -Drecruiter.baseUrl and -Drecruiter.domainUrl");
        // Code that reads this property sees Dalvik, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        ShadowActivity.PermissionsRequest answered = null;
        while (intent != null) {
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println("opened " + screen.getClass().getSimpleName());
            intent = null;
            // Each round advances the main looper 100 ms and sleeps 100 ms of real time, so
            // background work can post its results back.
            for (int i = 0; i < 30 && intent == null; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(100);
                Intent next = shadowOf(screen).getNextStartedActivity();
                ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
                // answered remembers the last request handled, so the same request is not granted
                // twice. A new request takes priority over a started activity in that round.
                if (request != null && request != answered) {
                    answered = request;
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                    System.out.println("granted " + String.join(", ", request.requestedPermissions));
                    // An all-zero array answers every permission with PERMISSION_GRANTED, whose
                    // value is 0.
                    screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                            new int[request.requestedPermissions.length]);
                } else if (next != null && next.getComponent() != null
                        && app.getPackageName().equals(next.getComponent().getPackageName())) {
                    intent = next;
                }
            }
        }
        System.out.println("screen reached: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
        print(screen.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Views without a positive id print no line, but their children are still walked.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView && !id.isEmpty())
            System.out.println(indent + id + ": " + ((TextView) view).getText() + " " + hint((TextView) view));
        // Adapter rows are printed for both auto-complete fields and adapter views such as
        // spinners and lists.
        ListAdapter list = view instanceof AutoCompleteTextView ? ((AutoCompleteTextView) view).getAdapter()
                : view instanceof AdapterView ? (ListAdapter) ((AdapterView<?>) view).getAdapter() : null;
        for (int i = 0; list != null && i < list.getCount(); i++) System.out.println(indent + "  - " + list.getItem(i));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
    }

    private static String hint(TextView view) {
        return view.getHint() == null ? "" : "(" + view.getHint() + ")";
    }
}
