package comb.youtube;

import com.google.api.client.util.Key;

/**
 * The author of a video feed entry.
 */
public class Author {

  /**
   * Filled from the author's "name" element by the XML parser.
   */
  @Key("name")
  public String name;
  
}
