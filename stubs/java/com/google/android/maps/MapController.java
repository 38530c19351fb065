/*
 * Stand-in for Google Maps' MapController (v1 API): moves the stand-in MapView's center and zoom.
 */
package com.google.android.maps;

public class MapController {
    private final MapView view;

    MapController(MapView view) {
        this.view = view;
    }

    public void setCenter(GeoPoint point) {
        view.center = point;
        view.redraw();
    }

    public int setZoom(int level) {
        view.zoom = level;
        view.redraw();
        return level;
    }
}
