/*
 * JavaScript bridge for one page's web view. The page sends its jump boxes as JSON; these are
 * parsed and shared with the adapter under this page index. Click bounds are then matched against
 * the boxes to open their paths, and widget activity is recorded per page in the adapter.
 */
package app.digital.pageview;

import android.util.Log;
import android.util.SparseArray;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;

import app.pageview2.PageWebViewClient;
import svgpath.Bounds;
import svgpath.PathParser;

public class WebAppInterface {

    private final DigitalPageAdapter pager;
    private PathParser[] svgBoxes;
    private final int pageIndex;

    WebAppInterface(DigitalPageAdapter _pager, int page, ScrollWebView webView, PageWebViewClient wViewClient) {
        this.pager=_pager;
        this.pageIndex=page;
    }

    /**
     * Opens the path of every jump box that contains the clicked bounds
     */
    @JavascriptInterface
    public void clickEvent(String url) {

        // Needs setSVGBoxes to have run first for this page; every box that contains the bounds is
        // opened, so overlapping boxes open several paths.
        Bounds bounds = new Gson().fromJson(url, Bounds.class);
        for (PathParser svgBox : svgBoxes) {
            if (svgBox.contains(bounds)) {
                Log.d("WebAppInterface", "Jump to:" + svgBox.getPath());
                pager.openExternal(svgBox.getPath());
            }
        }

    }

    @JavascriptInterface
    public void setPixelRatio(String pixelRatioString) {
        double pixelRatio = Double.parseDouble(pixelRatioString);
    }

    @JavascriptInterface
    public void setSVGBoxes(String jsonPt) {

        this.svgBoxes = new Gson().fromJson(jsonPt, PathParser[].class);
        Log.d("WebAppInterface", "Jump polygons:" + jsonPt);
        for (PathParser svgBox : this.svgBoxes) {
            // Each box is parsed before it is published so that contains can use it; a later call
            // replaces this page's entry.
            svgBox.parse();
        }
        ((SparseArray) pager.jumpPolygons).put(this.pageIndex, this.svgBoxes);

    }

    @JavascriptInterface
    public void setWidgetOperation(boolean inOperation) {
        Log.d("WebAppInterface", "widget In operation  : "+Boolean.toString(inOperation));
        pager.webReady.put(this.pageIndex, inOperation);
    }
}
