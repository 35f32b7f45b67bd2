// Stand-in for Google Play services (stubs/, see README): no map is rendered here.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A filled ring on the map through its points; it closes itself. */
public final class Polygon {
    private final List<LatLng> points;

    public Polygon(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }
}
