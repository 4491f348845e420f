/*
 * The top of a parsed video feed: its id, update time and list of entries.
 */
package comb.youtube;

import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * A video feed.
 */
public class VideoFeed {

  @Key("id")
  public String id;

  @Key("updated")
  public DateTime updated;

  @Key("entry")
  public List<Entry> entry;



}
