// Stand-in for Google Maps, which no registry here serves: see README.md.
package com.google.android.gms.maps;

import android.content.Context;

/**
 * Stand-in: the map needs nothing loaded before use.
 */
public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
