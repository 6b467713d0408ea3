/*
 * Stand-in for the Google Maps Android API (not served here; the real map renders through a device service).
 * Only the members that MapPageActivity calls; the map shows its markers and camera as plain text.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns a text view, not a rendered map.
        TextView view = new TextView(inflater.getContext());
        map.attach(view);
        return view;
    }

    public GoogleMap getMap() {
        return map;
    }
}
