// Stand-in for the unavailable Crashlytics library: log(...) writes the message to android.util.Log instead of a crash report.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
