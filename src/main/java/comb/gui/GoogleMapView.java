package comb.gui;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.maps.MapView;

/**
 * The player's map, inflated from its layout.
 */
public class GoogleMapView extends MapView {
	public GoogleMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
