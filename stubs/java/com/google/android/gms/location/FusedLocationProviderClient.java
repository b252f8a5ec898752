// Stand-in for the Google Play services fused location client: hands each request on to the platform LocationManager GPS provider and delivers every fix to the callback as a LocationResult.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Each callback has at most one platform registration: asking again for the same callback replaces
 * the earlier one. Fixes arrive on the looper given to requestLocationUpdates, or the main looper
 * when that is null. Needs ACCESS_FINE_LOCATION; without it the platform throws SecurityException.
 */
public class FusedLocationProviderClient {

    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public void requestLocationUpdates(LocationRequest request, final LocationCallback callback,
                                       Looper looper) {
        removeLocationUpdates(callback);
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        synchronized (listeners) {
            listeners.put(callback, listener);
        }
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                Math.max(0L, request.getFastestInterval()), 0f, listener,
                looper != null ? looper : Looper.getMainLooper());
    }

    public void removeLocationUpdates(LocationCallback callback) {
        LocationListener listener;
        synchronized (listeners) {
            listener = listeners.remove(callback);
        }
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
    }
}
