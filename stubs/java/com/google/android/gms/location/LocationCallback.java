// Stand-in for the Google Play services LocationCallback: receives the fixes the stand-in fused client takes from the platform GPS provider.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
