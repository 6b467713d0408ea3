/*
 * Stand-in for the Google Maps Android API (not served here; the real map renders through a device service).
 * Only the members that MapPageActivity calls; the map shows its markers and camera as plain text.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    private final StringBuilder markers = new StringBuilder();
    private CameraUpdate camera;
    private TextView view;

    void attach(TextView view) {
        this.view = view;
        show();
    }

    /**
     * Returns void; the real method returns a Marker.
     */
    public void addMarker(MarkerOptions options) {
        markers.append(options.getTitle()).append('\n');
        show();
    }

    public void animateCamera(CameraUpdate update) {
        camera = update;
        show();
    }

    private void show() {
        if (view != null) {
            view.setText(camera == null ? markers : markers + "\n" + camera);
        }
    }
}
