// Stand-in for the unavailable Firebase Analytics library: getInstance hands out one local instance that sends nothing anywhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

/**
 * One instance per process, bound to the application context, as the real getInstance does.
 */
public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
            Log.d(TAG, "Analytics stand-in started for " + context.getPackageName());
        }
        return instance;
    }
}
