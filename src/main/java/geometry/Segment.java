/*
 * Line segment between two points that also stores its line as y = m*x + b, which Polygon uses to
 * intersect edges with its ray.
 */
package geometry;

public class Segment {

  // y=mx+b
  private float slope = Float.NaN;
  /**
   * Slope and intercept stay NaN for vertical segments, and Polygon checks isVertical before
   * reading them.
   */
  private float intercept = Float.NaN;
  private boolean vertical = false;
  
  
  private final Point start;
  private final Point end;
  
  public Segment(Point start, Point end) {
    
    this.start = start;
    this.end = end;
    
    // Compute slope and intercept
    if (end.x - start.x == 0) {
      vertical = true;
    } else {
      // For the points (0,1) and (2,5): slope = 4 / 2 = 2, and the next line gives intercept = 1 -
      // 2*0 = 1.
      this.slope = (end.y - start.y) / (end.x - start.x);
      this.intercept = start.y - slope*start.x;
    }
    
  }
  
  public float getSlope() {
    return slope;
  }
  
  public float getIntercept() {
    return intercept;
  }
  
  public Point getStart() {
    return start;
  }
  
  public boolean containsInBounds(Point p) {
    float maxX = start.x > end.x ? start.x : end.x;
    float minX = start.x < end.x ? start.x : end.x;
    float maxY = start.y > end.y ? start.y : end.y;
    float minY = start.y < end.y ? start.y : end.y;
    
    // Inclusive test against the segment's bounding box rather than the line itself; Polygon only
    // calls it with points already on the line.
    return (p.x >= minX && p.x <= maxX && p.y >= minY && p.y <= maxY);
  }

  public boolean isVertical() {
    return vertical;
  }
  
  @Override
  public String toString() {
    return String.format("%s-%s", start.toString(), end.toString());
  }
  
}
