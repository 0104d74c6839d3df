// Stand-in for Google Maps, which no registry here serves: see README.md.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: draws nothing, but keeps the markers it is given and where its camera points.
 */
public final class GoogleMap {

    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    private CameraPosition cameraPosition = new CameraPosition(null, 0);

    /** There is no location layer to show. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    /** An update without a zoom keeps the current one. */
    public void moveCamera(CameraUpdate update) {
        cameraPosition = new CameraPosition(update.target,
                update.zoom == null ? cameraPosition.zoom : update.zoom);
    }

    /** The camera gets there at once: there is nothing to animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Not in Google's API: the markers added so far. */
    public List<MarkerOptions> getMarkers() {
        return markers;
    }
}
