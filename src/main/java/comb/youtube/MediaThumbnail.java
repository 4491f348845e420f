/*
 * One thumbnail, with its size and address read from attributes.
 */
package comb.youtube;

import com.google.api.client.util.Key;

public class MediaThumbnail {

	@Key("@height")
	public int height;


	@Key("@width")
	public int width;

	@Key("@url")
	public String url;
}
