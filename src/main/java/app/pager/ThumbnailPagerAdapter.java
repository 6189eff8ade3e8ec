/*
 * Supplies ThumbnailPager with one single-image ThumbnailView per page of a section, creating each
 * view on demand and caching it in the SparseArray shared with the pager. Each page is sized along
 * the pager from its thumbnail's loaded height relative to the navigation bar height. A selection
 * requested before its view exists is remembered here and applied when that position is
 * instantiated.
 */
package app.pager;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.issue.Page2;
import app.issue.Section2;
import app.pageview2.PanelSizer;

public class ThumbnailPagerAdapter extends PagerAdapter {
   private Section2 imageSource;
   private final ThumbnailPager pager;
   private final SparseArray<SelectableThumbnail> pageViews;
   private final int navBarHeight;
   /**
    * -1 means no selection is pending. Any other value is applied once by instantiateItem and then
    * reset.
    */
   private int selectedPosition = -1;
   private PanelSizer cacheManager;

    ThumbnailPagerAdapter(Section2 section, int page, ThumbnailPager pager, SparseArray<SelectableThumbnail> pageViews, int navBarHeight, PanelSizer panelSizer) {
      this.imageSource = section;
      this.pager = pager;
      this.pageViews = pageViews;
      this.navBarHeight = navBarHeight;
      this.cacheManager = panelSizer;
   }

    /**
     * Also called from getPageWidth, so measuring a page can create and cache its view before the
     * pager instantiates it.
     */
    private ThumbnailView getOrCreatePage(int position) {
      ThumbnailView view = (ThumbnailView)this.pageViews.get(position);
      if (view != null) {
         return view;
      } else {
         view = this.createPage(position);
         this.pageViews.append(position, view);
         return view;
      }
   }

    /**
     * Maps the section position to the page's own index, which is the position the view loads from
     * the document and reports back on click.
     */
    private ThumbnailView createPage(int position) {
      Page2 page = this.imageSource.getPage(position);
      return ThumbnailView.createRightImage(this.pager, this.cacheManager.getDocument(), page.getIndex(), false, this.cacheManager);
   }

    /**
     * Removing the cache entry makes the next instantiateItem for this position build a fresh
     * view, because the recycled one has lost its bitmaps and listeners.
     */
    private void destroyPage(int position, ThumbnailView view) {
      view.recycle();
      this.pageViews.remove(position);
   }

   public void setSelectedPosition(int position) {
      this.selectedPosition = position;
   }

   @Override
   public void destroyItem(ViewGroup container, int position, Object object) {
      ThumbnailView view = (ThumbnailView)object;
      container.removeView(view);
      this.destroyPage(position, view);
   }

   @Override
   public int getCount() {
      return this.imageSource.getPageCount();
   }

   /**
    * Returns the fraction of the pager taken by this page, computed as (bitmap height + 8) /
    * (navBarHeight - 10). For example, a 112 px thumbnail with a 250 px bar gives 120 / 240 = 0.5.
    */
   @Override
   public float getPageWidth(int position) {
      float height = (float)(this.getOrCreatePage(position).getBitmapHeight() + 8L);
      return height / (float)(this.navBarHeight - 10);
   }

   @Override
   public Object instantiateItem(ViewGroup container, int position) {
      ThumbnailView view = this.getOrCreatePage(position);
      container.addView(view);
      // The view is already cached at this point, so loadPage selects it instead of deferring
      // again. Resetting to -1 stops the same page from being reselected on later instantiations.
      if (position == this.selectedPosition) {
         this.pager.loadPage(this.selectedPosition);
         this.selectedPosition = -1;
      }

      return view;
   }

   /**
    * instantiateItem returns the view itself, so a match is a test of identity.
    */
   @Override
   public boolean isViewFromObject(View view, Object object) {
      return view == object;
   }
}
