// Stand-in for the Google Play services ConnectionResult (play-services-base): only the SUCCESS code, which the stand-in availability check always gives.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
