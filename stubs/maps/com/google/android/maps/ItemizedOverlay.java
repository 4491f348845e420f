/*
 * Stand-in for the Google Maps v1 library (com.google.android.maps), see MapActivity.java.
 * ItemizedOverlay: draws a marker for each of its items, placed from the map's center and zoom
 * (256 pixels span the world's 360 degrees at zoom 0).
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable mDefaultMarker;
	private final List<Item> mItems = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		mDefaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Takes the items from createItem and size; call once they are ready. */
	protected final void populate() {
		mItems.clear();
		for (int i = 0; i < size(); i++)
			mItems.add(createItem(i));
	}

	public final Item getItem(int position) {
		return mItems.get(position);
	}

	/** Sets the marker's bounds so that the middle of its bottom edge lies on the point. */
	protected static Drawable boundCenterBottom(Drawable balloon) {
		int w = balloon.getIntrinsicWidth(), h = balloon.getIntrinsicHeight();
		balloon.setBounds(-w / 2, -h, w - w / 2, 0);
		return balloon;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow || mDefaultMarker == null)
			return;
		double pixelsPerE6 = 256.0 * (1 << mapView.getZoomLevel()) / 360e6;
		GeoPoint center = mapView.getMapCenter();
		for (Item item : mItems) {
			float x = mapView.getWidth() / 2f + (float) ((item.getPoint().getLongitudeE6() - center.getLongitudeE6()) * pixelsPerE6);
			float y = mapView.getHeight() / 2f - (float) ((item.getPoint().getLatitudeE6() - center.getLatitudeE6()) * pixelsPerE6);
			canvas.save();
			canvas.translate(x, y);
			mDefaultMarker.draw(canvas);
			canvas.restore();
		}
	}
}
