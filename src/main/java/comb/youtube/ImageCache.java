/*
 * A process-wide static map from id to bitmap. setImage replaces any earlier bitmap for an id, and
 * nothing ever removes entries.
 */
package comb.youtube;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.HashMap;

public class ImageCache {
	private static HashMap<String, Bitmap> cache=new HashMap<String, Bitmap>();



	public static Bitmap getImage(String id) {
		
		Bitmap bitmap = null;
		// A miss returns null, and only a hit is logged.
		if (cache.containsKey(id)) {
			Log.d("cache", "cache hit!");
			bitmap = cache.get(id);
		}
		return bitmap;
	}

	public static void setImage(String id, Bitmap bitmap) {

		cache.put(id, bitmap);

	}
}
