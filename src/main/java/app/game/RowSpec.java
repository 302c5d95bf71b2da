/*
 * Holds one row's four text fields, sort key, size, position and visibility as public fields,
 * filled one by one or all at once through the full constructor.
 */
package app.game;

public class RowSpec {
  public String title;
  public String subtitle;
  public String detail;
  public String tag;
  public int sortKey;
  public int width;
  public int height;
  public int left;
  public int top;
  public boolean visible;

  public RowSpec()
  {
    // Only sortKey departs from the Java defaults here, starting at -1 instead of 0.
    sortKey = -1;
  }
  
  public RowSpec(String title, String subtitle, String detail, String tag, int sortKey, int width, int height, int left, int top, boolean visible)
  {
    this.title = title;
    this.subtitle = subtitle;
    this.detail = detail;
    this.tag = tag;
    this.sortKey = sortKey;
    this.width = width;
    this.height = height;
    this.left = left;
    this.top = top;
    this.visible = visible;
  }
}
