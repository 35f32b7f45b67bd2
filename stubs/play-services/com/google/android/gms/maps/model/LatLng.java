// Stand-in for Google Play services (stubs/, see README): no map is rendered here.
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A point, equal by value, printed as "lat/lng: (LAT,LNG)". */
public final class LatLng implements Parcelable {
    public final double latitude;
    public final double longitude;

    /**
     * Values are kept as given, unlike Play services, which clamps latitude to -90..90 and wraps
     * longitude into -180..180.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LatLng && Double.compare(latitude, ((LatLng) o).latitude) == 0
                && Double.compare(longitude, ((LatLng) o).longitude) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(latitude);
        out.writeDouble(longitude);
    }

    public static final Creator<LatLng> CREATOR = new Creator<LatLng>() {
        @Override
        public LatLng createFromParcel(Parcel in) {
            return new LatLng(in.readDouble(), in.readDouble());
        }

        @Override
        public LatLng[] newArray(int size) {
            return new LatLng[size];
        }
    };
}
