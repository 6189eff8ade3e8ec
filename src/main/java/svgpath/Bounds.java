/*
 * Holds a position and size; contains divides position by size.
 */
package svgpath;

public class Bounds {

    public  double x, y, width, height;

}
