/*
 * The media section of an entry: category, video id, title and its thumbnail list.
 */
package comb.youtube;

import com.google.api.client.util.Key;

import java.util.List;

public class MediaGroup {
	@Key("media:category")
	public String media_category;
	@Key("yt:videoid")
	public String media_videoid;




	@Key("media:title")
	public String media_title;


	@Key("media:thumbnail")
	public  List<MediaThumbnail> thumbnail_url_list;


}
