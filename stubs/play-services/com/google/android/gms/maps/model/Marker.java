// Stand-in for Google Play services (stubs/, see README): no map is rendered here.
package com.google.android.gms.maps.model;

import java.util.List;

/** A marker on the map; remove() takes it off. */
public final class Marker {
    private final List<Object> shapes;
    private boolean draggable;

    public Marker(List<Object> shapes) {
        this.shapes = shapes;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void remove() {
        shapes.remove(this);
    }
}
