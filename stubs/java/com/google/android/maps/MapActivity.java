/*
 * Stand-in for Google Maps' MapActivity (v1 API): the activity that hosts a MapView. It adds nothing to
 * Activity here; a subclass says whether it shows a route, as with the real one.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
    protected abstract boolean isRouteDisplayed();
}
