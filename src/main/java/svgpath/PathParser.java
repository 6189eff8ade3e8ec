/*
 * Reads a polygon out of text fields. script, rawPath and pointsData must be set before parse, and
 * contains needs parse to have run first. The path cut from script is only returned by getPath;
 * the points come from pointsData and the scale from rawPath.
 */
package svgpath;

import java.util.ArrayList;
import java.util.List;

import geometry.Point;
import geometry.Polygon;

public class PathParser {


    private String path;
    String script, rawPath, pointsData;
    private List<Long> xs = new ArrayList<>(), ys = new ArrayList<>();
    private Polygon shape;
    long scaleX, scaleY;


    /**
     * Each point is divided by the scale: with a scale of 100 by 200, the point (50,100) becomes
     * (0.5,0.5).
     */
    private void buildShape(){
        Polygon.Builder builder = Polygon.builder();
        for (int i = 0; i < xs.size(); i++)
            builder.addPoint(new Point((float) xs.get(i).longValue() / scaleX, (float) ys.get(i).longValue()
                    / scaleY));
        shape = builder.build();
    }

    private void parsePoints() {
        // For example, "10,20 30,40" adds 10 and 30 to xs and 20 and 40 to ys.
        String[] points = pointsData.split(" ");
        for (String point : points) {
            String[] coods = point.split(",");
            xs.add(Long.parseLong(coods[0]));
            ys.add(Long.parseLong(coods[1]));
        }

    }

    private void parseScale() {
        // The third and fourth space-separated tokens are the scale, so "0 0 100 200" gives 100
        // and 200.
        scaleX = Long.parseLong(rawPath.split(" ")[2]);
        scaleY = Long.parseLong(rawPath.split(" ")[3]);
    }

    public String getPath() {
        return path;
    }

    public void parse() {
        // The path text starts at a fixed offset in the script and ends before "');"
        path = script.substring(35, script.indexOf("');"));
        parsePoints();
        parseScale();
        buildShape();
    }

    /**
     * The bounds position is divided by its size first, so the test uses the same scaled space as
     * the polygon.
     */
    public boolean contains(Bounds bounds){
        double x = bounds.x / bounds.width;
        double y = bounds.y / bounds.height;
        return shape.contains(new Point((float) x, (float) y));
     }
}
