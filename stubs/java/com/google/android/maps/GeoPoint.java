/*
 * Stand-in for Google Maps (the v1 com.google.android.maps API), which no registry serves and which is not
 * rebuilt here: a point in micro-degrees, as the map pages hand it over.
 */
package com.google.android.maps;

public class GeoPoint {
    private final int latitudeE6, longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return latitudeE6;
    }

    public int getLongitudeE6() {
        return longitudeE6;
    }
}
