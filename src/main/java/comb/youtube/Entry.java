/*
 * Fields of one video feed entry, bound by key name through Key annotations, with media details in
 * a nested group.
 */
package comb.youtube;

import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

/**
 * An entry of a video feed.
 */
public class Entry {

  @Key("author")
  public Author author_str;
  
  @Key("id")
  public String id;


  @Key("media:group")
  public MediaGroup media_group;

  @Key("title")
  public  String title;


  @Key("published")
  public DateTime published;


  @Key("updated")
  public DateTime updated;




}
