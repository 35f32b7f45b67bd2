// Stand-in for Google Play services (stubs/, see README): no map is rendered here.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A line on the map through its points; remove() takes it off. */
public final class Polyline {
    private final List<Object> shapes;
    private final List<LatLng> points;

    public Polyline(List<Object> shapes, List<LatLng> points) {
        this.shapes = shapes;
        this.points = new ArrayList<>(points);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void remove() {
        shapes.remove(this);
    }
}
