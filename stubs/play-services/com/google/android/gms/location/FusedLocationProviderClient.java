// Stand-in for Google Play services (stubs/, see README): no Play services app runs here.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

/** Passes on the fixes of the platform's GPS provider. */
public class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        callback.listener = location -> callback.onLocationResult(new LocationResult(location));
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval,
                request.smallestDisplacement, callback.listener, looper);
    }

    public void removeLocationUpdates(LocationCallback callback) {
        if (callback.listener != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(callback.listener);
        }
    }
}
