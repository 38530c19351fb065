/*
 * Stand-in for Google Maps' MapView (v1 API). No map is drawn: the view is a plain text panel that shows
 * its center and zoom level, so the page that uses it runs and shows what it was given.
 */
package com.google.android.maps;

import android.content.Context;
import android.widget.TextView;

public class MapView extends TextView {
    GeoPoint center;
    int zoom = 1;
    private final MapController controller = new MapController(this);

    public MapView(Context context, String apiKey) {
        super(context);
    }

    public MapController getController() {
        return controller;
    }

    void redraw() {
        StringBuilder sb = new StringBuilder("[map] zoom " + zoom);
        if (center != null)
            sb.append(" center ").append(format(center));
        setText(sb);
    }

    private static String format(GeoPoint p) {
        return p.getLatitudeE6() / 1e6 + "," + p.getLongitudeE6() / 1e6;
    }
}
