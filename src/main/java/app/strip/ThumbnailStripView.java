/*
 * Shows an issue's spreads as a horizontal, scrollable row of thumbnails and reports which page
 * the reader picks. The constructor copies the spreads into items and builds the container.
 * populate then walks a PageIndex, which maps each thumbnail slot to an item position and, in
 * landscape, folds inner items into pairs; it creates one thumbnail per slot, plus a spacer at
 * each end. Selection is kept twice: selectedPosition is an item index that survives rebuilds, and
 * selectedView is the live thumbnail, which each rebuild re-derives and which layout passes and
 * selectPage scroll to the centre. Inserts and removals arrive through onPageChanged, scale
 * changes through onScale, and destroy cancels the pending rebuild and recycles every thumbnail.
 */
package app.strip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import app.issue.IssueModel;
import app.issue.Page2;
import app.issue.Section2;
import app.render.PageRenderer;
import app.render.PageRendererListener;
import app.preview.ThumbnailHost;
import app.pageview2.PanelSizer;
import app.pageview3.PagePoint;
import app.pager.SelectableThumbnail;
import app.pager.ThumbnailView;
import app.resources.DrawableRes;
import app.display.DisplayUtils;
import app.util.RepeatingTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements PageRenderer for the reader's calls and ThumbnailHost for the thumbnails' callbacks.
 * The lint suppression covers having only this three-argument constructor, which XML inflation
 * cannot call.
 */
@SuppressLint("ViewConstructor")
public class ThumbnailStripView extends HorizontalScrollView implements PageRenderer, ThumbnailHost {

    /********************************************************************************************
     ***  private classes
     ********************************************************************************************/
    // maps thumbnail index to page position
    private class PageIndex {
        /**
         * Maps thumbnail slot to item position, with keys 0 to size2()-1 and no gaps. pageAt
         * unboxes the result, so asking for a missing key throws a NullPointerException.
         */
        private Map<Integer, Integer> indexToPage;
        /**
         * Holds the item positions whose thumbnail shows one item; paired items are absent.
         * populate checks this to choose between a primary and a dual thumbnail.
         */
        private List<Integer> visiblePages;

        PageIndex() {
            build();
        }

        int size2() {
            return indexToPage.size();
        }

        int pageAt(int index) {
            return indexToPage.get(index);
        }

        boolean isVisible(final int page) {
            return visiblePages.contains(page);
        }

        /**
         * Example in landscape with five plain items. i=0 is the left end and stands alone (slot
         * 0→0). i=1 pairs, so i skips item 2 (slot 1→1). i=3 pairs with item 4 (slot 2→3). Items 2
         * and 4 get no slot of their own. Both collections are rebuilt from scratch on each call.
         */
        void build() {
            indexToPage = new HashMap<>(getItems(ThumbnailStripView.this).size());
            visiblePages = new ArrayList<>();
            int index = 0;

            for (int i = 0; i < getItems(ThumbnailStripView.this).size(); i++) {
                indexToPage.put(index, i);
                // getItems returns a raw List, hence the cast; only the section's first page
                // decides whether it pairs.
                final Section2 group = (Section2) getItems(ThumbnailStripView.this).get(i);
                final Page2 item = group.getPage(0);
                final boolean isLeftExtreme = i == 0;
                final boolean isRightExtreme = i == getItems(ThumbnailStripView.this).size() - 1;

                // only in landscape do inner pages pair up with the next one; the rest stand alone
                if (isLeftExtreme ||
                        isRightExtreme ||
                        item.isSingleImage() ||
                        document.isInterstitialAt(item.getIndex()) ||
                        getContainer(ThumbnailStripView.this).getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
                    visiblePages.add(i);
                else
                    i++;

                index++;
            }
        }
    }

    // rebuilds the thumbnails
    private class RefreshTask extends RepeatingTask {
        @Override
        public void run2() {
            // Skips the rebuild when there is no context; postInvalidate may be called from any
            // thread.
            if (context != null) {
                populate();
                postInvalidate();
            }
        }
    }

    /********************************************************************************************
     ***  private members
     ********************************************************************************************/
    private List<Section2> items = new ArrayList<Section2>();
    /**
     * Supplies the strip height and is passed to every thumbnail. It is nulled by
     * clearPages(true).
     */
    private PanelSizer sizer;
    PageRendererListener listener;        // caller

    SelectableThumbnail selectedView;
    /**
     * Holds an item position, not a thumbnail slot, so the selection survives rebuilds that
     * renumber slots.
     */
    private int selectedPosition = 0;    // selected page
    /**
     * Keyed by thumbnail slot and appended in order by populate, so key i is also index i, which
     * clearPages relies on.
     */
    SparseArray<SelectableThumbnail> pageViews;    // item layers
    private PageIndex indexMap;

    IssueModel document;
    Context context;

    /**
     * Posted by onScale and cancelled by destroy.
     */
    private RefreshTask refresher = new RefreshTask();

    private Display display;
    /**
     * When false, the next layout pass skips its scroll-to-selection once and sets this back to
     * true.
     */
    private boolean autoScroll = true;
    private LinearLayout container;

    /********************************************************************************************
     ***  Constructors and initializers
     *****************    ***************************************************************************/
    public ThumbnailStripView(IssueModel source, PageRendererListener listener, PanelSizer sizer) {
        // The order of the steps below matters. sizer must be set before getNavigationBarHeight,
        // items and document before PageIndex.build, and pageViews before createContainer, which
        // populates at once.
        super(listener.getContext());

        // get artifact and listener
        this.sizer = sizer;
        this.context = listener.getContext();
        this.document = source;
        this.listener = listener;

        // auto-populate
        this.items.addAll(source.getSpreads());

        // initialize
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setBackground(ContextCompat.getDrawable(this.getContext(), DrawableRes.thumbnailStripBackground));
        setPadding(0, 10, 0, 10);
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // Fills the parent's width, and takes its height from the sizer. The same height is reused
        // for the container, the thumbnails and the spacers.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getNavigationBarHeight());
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);

        // create pre-sized array for speed
        pageViews = new SparseArray<>(source.getPageIds().size());

        // create default container view
        createContainer();
        // The container is the scroll view's single child; every thumbnail and spacer lives inside
        // it.
        addView(container);

        // set event listener
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs after every layout pass, re-centring the selection as view widths settle. A
                // disableAutoScroll call lets exactly one pass keep the user's scroll position.
                if (selectedView != null) {
                    if (autoScroll) {
                        // scroll to selected view
                        scrollTo(centerOffset(selectedView), 0);
                    } else {
                        autoScroll = true;
                    }
                }
            }
        });

    }

    /**
     * Add spacer views so the first and last thumbnails can be centered
     */
    private void addSpacers() {
        // Padding of half the screen minus half the first thumbnail, e.g. 1080/2 - 200/2 = 440.
        // This lets the end thumbnails reach the centre. Without thumbnails no spacers are added.
        if (pageViews.size() == 0) return;
        final int offset = DisplayUtils.getScreenWidth(display) / 2 - ((View) pageViews.get(0)).getWidth() / 2;
        // Both spacers share this one LayoutParams object.
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(offset, getNavigationBarHeight());

        ImageView leftSpacer = new ImageView(context);
        leftSpacer.setLayoutParams(params);
        ImageView rightSpacer = new ImageView(context);
        rightSpacer.setLayoutParams(params);

        // Index 0 puts the left spacer before the first thumbnail; the right spacer is appended
        // after the last.
        container.addView(leftSpacer, 0);
        container.addView(rightSpacer);
    }


    /* Clear existing pages, optionally drop the container and sizer */
    private void clearPages(boolean detach) {
        // Only destroy passes true; populate passes false, so the container and sizer survive a
        // rebuild.
        container.removeAllViews();
        if (detach) {
            container = null;
            sizer = null;
        }
        for (int i = 0; i < pageViews.size(); i++) {
            // release the thumbnail
            pageViews.get(i).recycle();
        }
        pageViews.clear();

    }

    /* Create main horizontal container view */
    private void createContainer() {
        // The container must exist before PageIndex is built, because build reads the orientation
        // through the container's context. populate then fills it.
        container = new LinearLayout(context);
        indexMap = new PageIndex();
        populate();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                getNavigationBarHeight());

        params.gravity = Gravity.CENTER;
        container.setLayoutParams(params);
        container.setBackgroundColor(0xCC000000);
        container.invalidate();
    }

    /*******************************************************************************************
     *** PageRenderer interface
     *******************************************************************************************/

    /**
     * Rebuild/render all the pages
     */
    @Override
    public void refresh() {
        // Rebuilds without changing items or selectedPosition.
        populate();

    }

    /**
     * Add or remove a page at the given position, then rebuild the strip.
     * A null page means removal.
     */
    @Override
    public void onPageChanged(Page2 page, PagePoint pos, boolean animate) {
        // pos.horizontal is an item position and pos.vertical a page within it. Vertical 0 adds or
        // removes a whole section; other values change a page inside an existing section.
        if (page != null) {
            if (pos.vertical == 0) {
                final Section2 group = new Section2();
                group.addPage(page);
                items.add(pos.horizontal, group);
                // Keeps the same item selected: with 3 selected, an insert at 2 moves the
                // selection to 4.
                if (pos.horizontal <= selectedPosition) selectedPosition++;
            } else {
                items.get(pos.horizontal).insertPage(pos.vertical, page);
            }
        } else {
            if (pos.vertical == 0) {
                items.remove(pos.horizontal);
                // Shifts left when an earlier item is removed, or when the selected last item is
                // removed. For example, with five items and 4 selected, removing 4 leaves size 4,
                // so the selection becomes 3. Removing a selected inner item keeps the index,
                // which now selects its successor. The >0 check keeps the value from going
                // negative.
                if (selectedPosition > 0 && (pos.horizontal < selectedPosition || selectedPosition == items.size()))
                    selectedPosition--;
            } else
                items.get(pos.horizontal).removePage(pos.vertical);
        }
        // Cleared so that populate picks the thumbnail anew. If the selected item has no slot of
        // its own, selectedView stays null and nothing scrolls.
        selectedView = null;
        populate();
        if (selectedView != null) smoothScrollTo(centerOffset(selectedView), 0);

    }

    /**
     * Select this thumbnail
     */
    @Override
    public void selectPage(int index) {
        if (selectedView != null) selectedView.deselect();
        selectedView = pageViews.get(index);
        // index is a thumbnail slot; storing its item position lets later rebuilds reselect the
        // same thumbnail.
        selectedPosition = indexMap.pageAt(index);

        if (selectedView != null) {
            selectedView.select();
            smoothScrollTo(centerOffset(selectedView), 0);
        }
    }

    /******************************************************************************************/
    @Override
    public void destroy() {
        // The pending rebuild is cancelled and unposted before the thumbnails are released, since
        // a rebuild after clearPages(true) would find no container.
        clearAnimation();
        refresher.setCancelled(true);
        removeCallbacks(refresher);
        clearPages(true);
    }

    @Override
    public void onPageScrolled(int index) {
        // no op
    }

    @Override
    public void onScale(float amount) {
        // The sizer is updated first, since every height below is read back from it. The rebuild
        // is posted for the next animation frame rather than run inline.
        sizer.setSlideOffset(amount);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getNavigationBarHeight());
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);

        // Uses FrameLayout params because HorizontalScrollView lays out its child as a
        // FrameLayout.
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getNavigationBarHeight());
        container.setLayoutParams(containerParams);

        postOnAnimation(refresher);

    }

    @Override
    public void disableAutoScroll() {
        autoScroll = false;
    }

    /*******************************************************************************************
     *** getter/setter
     *******************************************************************************************/
    // forward the page to the listener after a short delay
    public void notifyListenerDelayed(final int pageNo) {
        // Delivers the page number to listener.onPagePicked on the UI thread, 300 ms later.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onPagePicked(pageNo);
            }
        }, 300);
    }

    /** A tapped thumbnail opens its page in the reader. */
    @Override
    public void onThumbnailClicked(int pageIndex) {
        // pageIndex is forwarded unchanged.
        notifyListenerDelayed(pageIndex);
    }

    @Override
    public void onThumbnailChanged() {
        // Only redraws; the set of thumbnails is not rebuilt.
        postInvalidate();
    }

    /**
     * Rebuild the thumbnail views from the current items
     */
    public void populate() {

        // clear any existing pages first
        clearPages(false);
        // The slot map is rebuilt first, so slots reflect the current items and orientation.
        indexMap.build();

        for (int index = 0; index < indexMap.size2(); index++) {
            final int pagePos = indexMap.pageAt(index);
            final Section2 group = items.get(pagePos);
            final Page2 item = group.getPage(0);
            ThumbnailView view;

            // Single-image pages get their own kind of thumbnail. A stand-alone or interstitial
            // item gets a primary thumbnail. A paired item, which is absent from visiblePages,
            // gets a dual thumbnail.
            if (item.isSingleImage()) {
                view = ThumbnailView.createSingleImage(this, document, item.getIndex(), sizer);
            } else {
                if (indexMap.isVisible(pagePos) || this.document.isInterstitialAt(item.getIndex()))
                    view = ThumbnailView.createPrimary(this, document, item.getIndex(), sizer);
                else
                    view = ThumbnailView.createDualImage(this, document, item.getIndex(), sizer);
            }

            // Only the slot whose item equals selectedPosition is selected; the second item of a
            // pair can never match.
            if (pagePos == selectedPosition) {
                selectedView = view;
                view.select();
            }

            pageViews.append(index, view);

            // wrap content with a right margin
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getNavigationBarHeight());
            // setMargins takes pixels, so thumbnails sit 8 px apart.
            params.setMargins(0, 0, 8, 0);
            view.setLayoutParams(params);
            container.addView(view);
        }
        // Spacers come last, so the left one can be inserted at index 0 and sized from thumbnail
        // 0.
        addSpacers();
    }

    /**
     * Returns the scroll X that puts the view's centre on the strip's centre. For example, left
     * 600, width 200 and strip width 1080 give 600 + 100 - 540 = 160. Near the start the result is
     * negative, and HorizontalScrollView clamps it when scrolling.
     */
    int centerOffset(SelectableThumbnail view) {
        final int screenCenter = getWidth() / 2;
        final int viewCenter = ((View) view).getWidth() / 2;
        return ((View) view).getLeft() + viewCenter - screenCenter;
    }

    /**
     * Returns the sizer's maximum panel offset, which is used as the strip height. It needs sizer,
     * which destroy nulls.
     */
    public int getNavigationBarHeight() {
        return sizer.computeMaxPanelOffset();
    }

    /**
     * The inner PageIndex reads items and container through these accessors. getItems returns the
     * raw list.
     */
    static List getItems(ThumbnailStripView thumbnailStripView) {
        return thumbnailStripView.items;
    }

    static boolean isAutoScroll(ThumbnailStripView thumbnailStripView) {
        return thumbnailStripView.autoScroll;
    }

    static LinearLayout getContainer(ThumbnailStripView thumbnailStripView) {
        return thumbnailStripView.container;
    }

    static void setAutoScroll(ThumbnailStripView thumbnailStripView, boolean b) {
        thumbnailStripView.autoScroll = b;
    }
}
