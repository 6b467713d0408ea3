/*
 * Stand-in for the Google Maps Android API (not served here; the real map renders through a device service).
 * Only the members that MapPageActivity calls; the map shows its markers and camera as plain text.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /**
     * Unlike the real class, prints target and zoom.
     */
    @Override
    public String toString() {
        return target + " zoom " + zoom;
    }
}
