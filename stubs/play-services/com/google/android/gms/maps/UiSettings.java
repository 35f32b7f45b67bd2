// Stand-in for Google Play services (stubs/, see README): no map is rendered here.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled, myLocationButtonEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
