// Stand-in for Google Play services (stubs/, see README): no map is rendered here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/** Keeps what is added to it, its listeners, its camera and its settings. */
public final class GoogleMap {
    public static final int MAP_TYPE_HYBRID = 4;

    private final List<Object> shapes = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private OnMapClickListener mapClickListener;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;
    private int mapType;
    private boolean myLocationEnabled;
    private float minZoom;
    private final int[] padding = new int[4];

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = new CameraPosition(update.target, Math.max(camera.zoom, minZoom));
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public void setMinZoomPreference(float zoom) {
        minZoom = zoom;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    /**
     * Only stored here, since no tap ever reaches the listener, while Play services calls it on
     * each tap of the map.
     */
    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /**
     * Options are not read, unlike Play services, whose marker takes its position, title and icon
     * from them.
     */
    public Marker addMarker(MarkerOptions options) {
        return add(new Marker(shapes));
    }

    public Polyline addPolyline(PolylineOptions options) {
        return add(new Polyline(shapes, options.getPoints()));
    }

    public Polygon addPolygon(PolygonOptions options) {
        return add(new Polygon(options.getPoints()));
    }

    public void clear() {
        shapes.clear();
    }

    private <T> T add(T shape) {
        shapes.add(shape);
        return shape;
    }
}
