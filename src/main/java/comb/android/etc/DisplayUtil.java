package comb.android.etc;

import android.content.Context;

/**
 * Converts between the screen's pixels and density-independent pixels.
 */
public class DisplayUtil {
	public float dpFromPx(Context context, float px) {
		return px / context.getResources().getDisplayMetrics().density;
	}
}
