/*
 * A mutable pair: horizontal picks the pager position, and vertical is passed on to that page's
 * fragment.
 */
package app.pageview3;

public class PagePoint {
  public int horizontal;
  public int vertical;

  public PagePoint(int horizontal, int vertical) {
    this.horizontal = horizontal;
    this.vertical = vertical;
  }

  @Override
  public String toString() {
    return "horizontal coordinate:" + horizontal + " vertical coordinate:" + vertical;
  }
}
