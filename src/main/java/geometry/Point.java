/*
 * An immutable pair of float coordinates; toString prints each float's default string form, for
 * example (1.5,2.0).
 */
package geometry;

/**
 * A point of a polygon or segment; x and y are in the caller's units.
 */
public class Point {

  public final float x;
  public final float y;

  public Point(float x, float y) {
    this.x = x;
    this.y = y;
  }

  @Override
  public String toString() {
    return String.format("(%s,%s)", x, y);
  }
}
