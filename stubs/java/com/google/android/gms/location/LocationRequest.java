// Stand-in for the Google Play services LocationRequest: holds the priority and intervals that the stand-in fused client passes to the platform LocationManager.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int priority = PRIORITY_HIGH_ACCURACY;
    private long interval = 3600000L;
    private long fastestInterval = 600000L;

    public LocationRequest() {
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Wanted time between fixes, in milliseconds.
     */
    public long getInterval() {
        return interval;
    }

    public void setInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("invalid interval: " + millis);
        }
        this.interval = millis;
    }

    /**
     * Shortest time between fixes the receiver accepts, in milliseconds.
     */
    public long getFastestInterval() {
        return fastestInterval;
    }

    public void setFastestInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("invalid interval: " + millis);
        }
        this.fastestInterval = millis;
    }
}
