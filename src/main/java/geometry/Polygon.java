/*
 * Tests whether a point lies inside a polygon built point by point. The Builder collects vertices,
 * links each new one to the previous by a Segment and tracks an axis-aligned bounding box. Its
 * build method adds the closing edge and hands a copy of the edges plus the box to an immutable
 * Polygon. The contains method first rejects points outside the box, then casts a segment from
 * just left of the box to the point and counts the edges it crosses: an odd count means inside.
 */
package geometry;

import java.util.ArrayList;
import java.util.List;

public class Polygon {

  
  /**
   * Axis-aligned box over all vertices; the infinity defaults are overwritten by the first point
   * the Builder adds.
   */
  private static class Bounds {
    public float maxX = Float.NEGATIVE_INFINITY;
    public float minX = Float.NEGATIVE_INFINITY;
    public float maxY = Float.NEGATIVE_INFINITY;
    public float minY = Float.NEGATIVE_INFINITY;
  }
  
  private final List<Segment> edges;
  private final Bounds bounds;
  
  private Polygon(List<Segment> edges, Bounds bounds) {
    this.edges = edges;
    this.bounds = bounds;
  }
  
  public static Builder builder() {
    return new Builder();
  }
  
  private Segment rayFrom(Point p) {
    // Starts the ray 1% of the box width left of minX, at height minY, so the start lies outside
    // the polygon; for a box from x 0 to 10 the start is (-0.1, minY).
    Point border = new Point(bounds.minX - (bounds.maxX - bounds.minX)/100, bounds.minY);
    return new Segment(border, p);
  }

  private boolean isInBounds(Point p) {
    // Points on the box edge count as in bounds, so boundary points still go on to the ray test.
    if (p.x < bounds.minX || p.x > bounds.maxX || p.y < bounds.minY || p.y > bounds.maxY) {
      return false;
    }
    return true;
  }
  
  private boolean intersects(Segment s1, Segment s2) {
    
    Point intersection = null;
    
    if (!s1.isVertical() && !s2.isVertical()) {
      
      // Equal slopes mean parallel lines, collinear ones included, and count as no crossing.
      if (s1.getSlope() - s2.getSlope() == 0) {
        return false;
      }
      
      // The two line are not parallel and not vertical
      float x = (s2.getIntercept() - s1.getIntercept()) / (s1.getSlope() - s2.getSlope());
      // Solves m1*x + b1 = m2*x + b2; for y = x and y = -x + 2 this gives x = (2 - 0) / (1 - (-1))
      // = 1, then y = 1.
      float y = s2.getSlope() * x + s2.getIntercept(); 
      intersection = new Point(x, y);
    } 
    
    else if (s1.isVertical() && !s2.isVertical()) {
      // s1 is vertical and s2 is not
      float x = s1.getStart().x;
      float y = s2.getSlope() * x + s2.getIntercept();
      intersection = new Point(x, y);
    }
    
    else if (!s1.isVertical() && s2.isVertical()) {
      // s2 is vertical and s1 is not
      float x = s2.getStart().x;
      float y = s1.getSlope() * x + s1.getIntercept();
      intersection = new Point(x, y);
    }
    
    else {
      // If both vertical, they can not intersect
      return false;
    }
    
    // The point already lies on both infinite lines, so falling inside both segments' bounding
    // boxes is enough to place it on both segments.
    return s2.containsInBounds(intersection) && s1.containsInBounds(intersection);
    
  }
  
  public boolean contains(Point p) {

    // Quick return if out of bounds
    if (!isInBounds(p)) {
      return false;
    }
    
    Segment ray = rayFrom(p);
    
    int numberOfIntersects = 0;
    for (Segment s : edges) {
      if (intersects(ray, s)) {
        numberOfIntersects++;
      }
    }
    
    // Parity of crossings: a ray from outside that enters once (count 1) ends inside, while one
    // that enters and leaves (count 2) ends outside.
    if (numberOfIntersects % 2 == 0) {
      // Even number of intersections means the point
      // is outside the polygon
      return false;
    } else {
      return true;
    }
    
  }
  
  public static class Builder {

    private List<Point> points = new ArrayList<Point>();
    private List<Segment> segments = new ArrayList<Segment>();
    private Bounds bounds = null;
    
    private boolean first = true;
    private boolean closed = false;
    
    /**
     * The first point sets all four limits and later points only widen them; the else-if is sound
     * because a value above the max cannot also be below the min.
     */
    private void updateBounds(Point p) {
      
      if (first) {
        bounds = new Bounds();
        bounds.maxX = p.x;
        bounds.minX = p.x;
        bounds.maxY = p.y;
        bounds.minY = p.y;
        first = false;
      } else {
        if (p.x > bounds.maxX) {
          bounds.maxX = p.x;
        } else 
        if (p.x < bounds.minX) {
          bounds.minX = p.x;
        }
        if (p.y > bounds.maxY) {
          bounds.maxY = p.y;
        } else
        if (p.y < bounds.minY) {
          bounds.minY = p.y;
        }
      }

    }
    
  private void validate() {
    if (points.size() < 3) {
      throw new RuntimeException("Polygon must have at least 3 points");
    }
  }

  public Builder addPoint(Point p) {
    
    // After build, the next point starts a new point list, while the segments and bounds gathered
    // so far stay in the builder.
    if (closed) {
      points = new ArrayList<Point>();
      closed = false;
    }
    
    // Bounds are widened before the point is stored; from the second point on, each call also adds
    // the edge from the previous point to this one.
    updateBounds(p);
    points.add(p);
    if (points.size() > 1) {
      Segment seg = new Segment(points.get(points.size()-2), p);
      segments.add(seg);
    }
    return this;
  }

  public Polygon build() {
    
    // Fewer than three points throw a RuntimeException, which also ensures that points.get(0)
    // below exists.
    validate();
    
    
    if (!closed) {
      // Build and add the last segment from the 
      // last point to the first
      Segment seg = new Segment(points.get(points.size()-1), points.get(0));
      segments.add(seg);
      closed = true;
    }
  
    // The edge list is copied so later builder calls do not change this polygon; calling build
    // twice without new points adds the closing edge only once.
    return new Polygon(new ArrayList<Segment>(segments), bounds);
  }
}

}
