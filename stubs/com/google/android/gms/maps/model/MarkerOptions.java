// Stand-in for Google Maps, which no registry here serves: see README.md.
package com.google.android.gms.maps.model;

/**
 * Stand-in: a marker's place.
 */
public final class MarkerOptions {

    private LatLng position;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
