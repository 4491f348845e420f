/*
 * Stand-in for the Google Maps v1 library (com.google.android.maps), see MapActivity.java.
 * MapView: a plain map area with no tiles; it keeps its center, zoom level and overlays and
 * draws the overlays.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	GeoPoint mCenter = new GeoPoint(0, 0);
	int mZoom = 1;
	private final MapController mController = new MapController(this);
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return mController;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public int getZoomLevel() {
		return mZoom;
	}

	public GeoPoint getMapCenter() {
		return mCenter;
	}

	/** The library's own zoom buttons: this map has none (the player has its own). */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void displayZoomControls(boolean takeFocus) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Overlay overlay : mOverlays)
			overlay.draw(canvas, this, false);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
}
