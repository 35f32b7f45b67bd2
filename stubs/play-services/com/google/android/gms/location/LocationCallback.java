// Stand-in for Google Play services (stubs/, see README): no Play services app runs here.
package com.google.android.gms.location;

import android.location.LocationListener;

public abstract class LocationCallback {
    /** The platform listener that passes this callback its fixes while it is registered. */
    LocationListener listener;

    public void onLocationResult(LocationResult result) {
    }
}
