/*
 * Stand-in for the Google Maps v1 library (com.google.android.maps), a shared library of the
 * phone that no registry serves: only what the player uses. It is on the compile and test class
 * paths, not in the app's classes. MapActivity: the Activity that holds a MapView.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
