// Stand-in for Google Play services (stubs/, see README): no map is rendered here.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
