/*
 * Adds no behaviour of its own: it passes the issue, the renderer listener and the panel sizer
 * straight to the thumbnail strip's constructor.
 */
package app.pageview2;

import app.issue.IssueModel;
import app.render.PageRendererListener;
import app.strip.ThumbnailStripView;

/**
 * The page bar of a digital issue: one thumbnail per span (the span's first page), in a strip.
 */
public class DigitalPagePresenter extends ThumbnailStripView {

    public DigitalPagePresenter(IssueModel source, PageRendererListener listener, PanelSizer sizer) {
        super(source, listener, sizer);
    }
}
