/*
 * Computes pixel sizes and slide points for a sliding-up page panel from the issue layout, the
 * display and compact mode, and keeps the selected page position for a PageRenderer. The
 * constructor derives expanded, anchor, peek, spacing, page and content sizes in that order,
 * because content height needs both spacing and expanded height. It then configures the panel.
 * setPageRenderer has to be called before updatePage or destroy, which use the renderer directly.
 * After destroy clears the context, isDestroyed returns true.
 */
package app.pageview2;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.valtalia.enews.activities.pageview.thirdparty.slidinguppanel.SlidingUpPanelLayout;

import app.display.DisplayUtils;
import app.issue.IssueModel;
import app.issue.Page2;
import app.issue.Section2;
import app.pageview3.PagePoint;
import app.settings.SettingsHolder;

import java.lang.ref.WeakReference;
import java.util.List;

import app.render.PageRenderer;
import app.render.PageRenderer.Size2;

import app.res.ViewIds;

public class PanelSizer {
    /**
     * The anchor point as a fraction of screen height. It is set in setupPanel, can be replaced
     * through setSlideOffset, and is read by computeMaxPanelOffset.
     */
    private float slideOffset;
    private int peekHeight;
    private int expandedHeight;
    private int anchorHeight;
    /**
     * Read once from settings; compact mode hides the handle, turns off expansion and uses fixed
     * sizes.
     */
    private boolean compact = false;
    /**
     * Pixel height given to each page row, 180 dp from DEFAULT_ANCHOR_DP.
     */
    private int spacing;

    private IssueModel document;
    private WeakReference<Context> contextRef;
    /**
     * Height the panel content needs, capped at expandedHeight when not compact.
     */
    private int contentHeight;
    private SlidingUpPanelLayout panelLayout;
    private Size2 pageSize;
    private PagePoint currentPosition;
    private PageRenderer pageRenderer;
    private static int DEFAULT_ANCHOR_DP = 180;

    public PanelSizer(IssueModel doc, WeakReference<Context> context, SlidingUpPanelLayout panelLayout){
        this.document = doc;
        this.contextRef = context;
        this.compact = SettingsHolder.INSTANCE.getSettings().isCompactMode();
        this.panelLayout = panelLayout;
        this.expandedHeight = computeExpandedHeight();
        this.anchorHeight = computeAnchorHeight();
        this.peekHeight = computePeekHeight();
        this.spacing = computeSpacing();
        this.pageSize = computePageSize();
        this.contentHeight = computeContentHeight();
        setupPanel();
    }

    private Size2 computePageSize() {
        // A model size takes priority; otherwise the first page that is not a double page sets the
        // reference size.
        if (document.hasModelSize()) {
            return new Size2(document.getModelPageWidth(), document.getModelPageHeight());
        } else {
            // Use the size of the first single page
            for (Page2 pageModel : document.getPages()) {
                if (!pageModel.isDoublePage()) {
                    return new Size2((int)pageModel.getWidth(), (int)pageModel.getHeight());
                }
            }
            // Otherwise fall back to half the width of the first page
            return new Size2(document.getPages().get(0).getWidth()/2L, document.getPages().get(0).getHeight());
        }
    }

    private int computeExpandedHeight(){
        return DisplayUtils.dpToPx(contextRef.get().getResources().getDisplayMetrics(), 500);
    }

    private int computeAnchorHeight(){
        // The anchor is 150 dp in compact mode and 200 dp otherwise; a digital issue that is not
        // compact subtracts 55 dp, giving about 145 dp.
        int height = DisplayUtils.dpToPx(contextRef.get().getResources().getDisplayMetrics(),(compact ? 150: 200));
        return this.document.isDigital() && !compact ? height - DisplayUtils.dpToPx(contextRef.get().getResources().getDisplayMetrics(), 55) : height;
    }

    private int computePeekHeight(){
        return DisplayUtils.dpToPx(contextRef.get().getResources().getDisplayMetrics(),(compact ? 130: 100));
    }

    private float computeExpandPoint(){

        WindowManager wm = (WindowManager)contextRef.get().getSystemService(Context.WINDOW_SERVICE);

        // Content height as a fraction of screen height; for example, 1000 px of content on a 2000
        // px screen gives 0.5. contentHeight must already be set, which holds because the
        // constructor calls setupPanel last.
        return (float)contentHeight / (float)DisplayUtils.getScreenHeight(wm.getDefaultDisplay());
    }

    private int computeSpacing(){
        return DisplayUtils.dpToPx(contextRef.get().getResources().getDisplayMetrics(), DEFAULT_ANCHOR_DP);
    }

    private int computeContentHeight(){
        if (!compact){
            int maxSectionSize = 0;
            for (Section2 section : document.getSpreads()){
                maxSectionSize = Math.max(maxSectionSize, section.getPageCount());
            }
            // The longest section's pages at spacing each, plus 55 dp for digital issues or 80 dp
            // otherwise. At density 2, spacing is 360 px, so a 2-page section of a print issue
            // gives 720 + 160 = 880 px, under the 1000 px cap.
            int contentHeight = maxSectionSize * spacing + DisplayUtils.dpToPx(contextRef.get().getResources().getDisplayMetrics(), (document.isDigital() ? 55 : 80));
            return Math.min(expandedHeight, contentHeight);
        }else{
            // Compact content is a single row of spacing.
            return spacing;
        }
    }

    /**
     * For print issues, turns a spread index into a page count, judging each section by its first
     * page. A double page or an interstitial counts as one page and one spread. Single pages count
     * one each and close a spread in pairs, except that the first one closes the first spread
     * alone. Example: single, single, single, double with visibleSpreads 2 counts 1 (closing
     * spread 1), then 2 and 3 (closing spread 2), and returns 3. Digital issues, and calls with
     * showAll, get the spread index back unchanged.
     */
    private int countVisiblePages(List<Section2> sections, int visibleSpreads, boolean showAll) {
        if (document.isDigital() || showAll) {
            return visibleSpreads;
        }

        int visiblePages = 0;
        int rightSide = 0;
        int h = 0;
        for (int i = 0; i < sections.size() && h != visibleSpreads; i++) {
            Page2 pageModel = sections.get(i).getPage(0);

            if (pageModel.isDoublePage() || document.isInterstitialAt(pageModel.getIndex())) {
                visiblePages++;
                h++;
                rightSide = 0;
            }
            else
            {
                ++visiblePages;
                ++rightSide;
                if (rightSide == 2 || i == 0) {
                    ++h;
                    rightSide = 0;
                }
            }
        }
        return visiblePages;
    }

    private int computeOffset(){
        // Outside compact mode, this interpolates from peek height to spacing by how far the max
        // panel offset lies between anchor and content height. For example, peek 200, spacing 360,
        // max offset 600, anchor 400 and content 880 give 200 + 160 × 200/480, which is 266 px.
        // Compact mode returns peekHeight.
        return !compact ? peekHeight + (int)((spacing - peekHeight) * ((float)(computeMaxPanelOffset() - anchorHeight) / (float)(contentHeight - anchorHeight))) : peekHeight;
    }

    private void setupPanel(){
        // The drag handle is shown only when the panel can expand.
        panelLayout.findViewById(ViewIds.panelHandle).setVisibility(!compact ? View.VISIBLE : View.GONE);

        // slideOffset is stored here because computeMaxPanelOffset reads it later.
        slideOffset = computeAnchorPoint();
        panelLayout.setAnchorPoint(slideOffset);
        panelLayout.setExpandPoint(computeExpandPoint());
        panelLayout.setExpandable(!compact);
    }

    public Size2 sizeForPage(Page2 pageModel){
        // Scales the row height by the page's height relative to the reference page, then takes
        // the width from the aspect ratio. For example, an offset of 266, a page as tall as the
        // reference and an aspect ratio of 0.7 give 186 by 266.
        int spreadHeight = (int) (computeOffset() * ((double)pageModel.getHeight() / pageSize.height));
        return new Size2((int)(spreadHeight * pageModel.getAspectRatio()), spreadHeight);
    }

    public void destroy(){
        // A null context is what isDestroyed checks.
        contextRef = null;
        pageRenderer.destroy();
    }

    public float computeAnchorPoint(){

        // Digital issues move the anchor by -10 dp and, when not compact, add 65 dp. A digital
        // issue that is not compact therefore returns to about 200 dp before dividing by screen
        // height.
        int a = this.anchorHeight + DisplayUtils.dpToPx(contextRef.get().getResources().getDisplayMetrics(), (document.isDigital() ? -10 : 0));
        if (document.isDigital() && !compact){
            a = a+ DisplayUtils.dpToPx(contextRef.get().getResources().getDisplayMetrics(),65);
        }
        return (a) / (float)DisplayUtils.getScreenHeight(((WindowManager)contextRef.get().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
    }

    public IssueModel getDocument() {
        return document;
    }

    public int computeMaxPanelOffset(){
        WindowManager wm = (WindowManager)contextRef.get().getSystemService(Context.WINDOW_SERVICE);
        // Converts the anchor fraction back to pixels, taking off 55 dp for digital issues that
        // are not compact.
        if (document.isDigital() && !compact){
            return (int)(slideOffset * DisplayUtils.getScreenHeight(wm.getDefaultDisplay())) - DisplayUtils.dpToPx(contextRef.get().getResources().getDisplayMetrics(),55);
        }else {
            return (int) (slideOffset * DisplayUtils.getScreenHeight(wm.getDefaultDisplay()));
        }
    }

    public SlidingUpPanelLayout.PanelState getPanelState(){
        return panelLayout.getPanelState();
    }

    public boolean isDestroyed() {
        return contextRef == null;
    }

    public void updatePage(Page2 pageModel, PagePoint selectedSpread, boolean animated, boolean showAll) {
        // Showing needs both a page and a spread. Otherwise an existing position is cleared, and
        // the renderer is first given a null page with the old position.
        boolean show = selectedSpread != null && pageModel != null;

        if (show) {
            int h = selectedSpread.horizontal;
            int v = 0;
            // A nonzero vertical index keeps the horizontal index as given; only with a zero
            // vertical is the horizontal spread index turned into a page count.
            if (selectedSpread.vertical != 0)
                v = selectedSpread.vertical;
            else
                h = countVisiblePages(getDocument().getSpreads(), selectedSpread.horizontal, showAll);

            currentPosition = new PagePoint(h, v);
            pageRenderer.onPageChanged(pageModel, currentPosition, animated);
        } else if (currentPosition != null) {
            pageRenderer.onPageChanged(null, currentPosition, animated);
            currentPosition = null;
        }
    }

    public void setSlideOffset(float slideOffset) {
        this.slideOffset = slideOffset;
    }

    public void setPanelState(SlidingUpPanelLayout.PanelState panelState) {
        // Skips setting a state the panel already has.
        if (panelLayout.getPanelState() != panelState) {

            panelLayout.setPanelState(panelState);
        }
    }

    public void setPageRenderer(PageRenderer pageRenderer){
        this.pageRenderer = pageRenderer;
    }
}
