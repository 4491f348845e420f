/*
 * Stand-in for the Google Maps v1 library (com.google.android.maps), see MapActivity.java.
 * MapController: moves and zooms its MapView.
 */
package com.google.android.maps;

public class MapController {
	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	/** Sets the zoom level, kept between 1 and 21 as the library does; returns the new level. */
	public int setZoom(int zoomLevel) {
		mMapView.mZoom = Math.max(1, Math.min(21, zoomLevel));
		mMapView.invalidate();
		return mMapView.mZoom;
	}

	public void setCenter(GeoPoint point) {
		mMapView.mCenter = point;
		mMapView.invalidate();
	}
}
