/*
 * Stand-in for the Google Maps Android API (not served here; the real map renders through a device service).
 * Only the members that MapPageActivity calls; the map shows its markers and camera as plain text.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    /**
     * Stores values as given; real LatLng clamps and wraps.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
