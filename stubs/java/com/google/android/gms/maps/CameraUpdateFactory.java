/*
 * Stand-in for the Google Maps Android API (not served here; the real map renders through a device service).
 * Only the members that MapPageActivity calls; the map shows its markers and camera as plain text.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    /**
     * Never throws for missing MapsInitializer, unlike the real factory.
     */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
