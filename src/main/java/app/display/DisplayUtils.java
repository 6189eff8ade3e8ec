/*
 * Static helpers that convert density-independent pixels and read the display's size for the page
 * views; the class cannot be instantiated.
 */
package app.display;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;

/**
 * Screen sizes and unit conversions for the page views.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dpToPx(DisplayMetrics metrics, int dp) {
        // applyDimension multiplies by the density and rounding gives whole pixels: 10 dp at
        // density 2.0 is 20 px, and 3 dp at 1.5 is 4.5, which rounds to 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
    }

    public static int getScreenHeight(Display display) {
        Point size = new Point();
        // The size follows the current rotation, so width and height swap when the device turns.
        display.getSize(size);
        return size.y;
    }

    public static int getScreenWidth(Display display) {
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    public static int getDisplayWidth(Display display) {
        return getScreenWidth(display);
    }

    public static int getDisplayHeight(Display display) {
        return getScreenHeight(display);
    }

    /** Draws the view, as laid out, into a new bitmap. */
    public static Bitmap captureView(View view) {
        // Each side is raised to at least 1 because createBitmap rejects zero sizes, so a view not
        // yet laid out gives a blank 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
