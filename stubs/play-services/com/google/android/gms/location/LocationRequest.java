// Stand-in for Google Play services (stubs/, see README): no Play services app runs here.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    long interval, fastestInterval;
    float smallestDisplacement;
    int priority;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setSmallestDisplacement(float metres) {
        smallestDisplacement = metres;
        return this;
    }

    /**
     * Only kept here, since the client in these stubs always asks the GPS provider, whatever the
     * priority.
     */
    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
