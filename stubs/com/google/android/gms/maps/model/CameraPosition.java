// Stand-in for Google Maps, which no registry here serves: see README.md.
package com.google.android.gms.maps.model;

/**
 * Stand-in: where a camera points, and its zoom.
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
