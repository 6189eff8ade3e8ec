/*
 * Vertical pager of page thumbnails for one section. It implements page selection for its callers
 * and forwards thumbnail clicks and change notices to a PageNavigator. It shares its
 * position-to-view SparseArray with its adapter, which fills the array as views are created and
 * empties it as they are destroyed, so selection here reaches the views the adapter built.
 * Selecting a page whose view does not exist yet is deferred through the adapter until that
 * position is instantiated.
 */
package app.pager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import com.valtalia.enews.activities.pageview.thirdparty.verticalviewpager.VerticalViewPager;

import app.issue.Section2;
import app.navigation.PageNavigator;
import app.pageview2.PanelSizer;
import app.preview.ThumbnailHost;

@SuppressLint("ViewConstructor")
public class ThumbnailPager extends VerticalViewPager implements PageListener, ThumbnailHost {
   private PageNavigator pageController;
   private int currentPage;
   /**
    * Shared with the adapter and keyed by adapter position. The adapter adds an entry when it
    * creates a view and removes it when it destroys one.
    */
   private SparseArray<SelectableThumbnail> pageViews = new SparseArray(6);

   public ThumbnailPager(Context context, int page, Section2 section, PageNavigator navigator, PanelSizer panelSizer, int startPage, boolean selectStartPage) {
      super(context);
      this.pageController = navigator;
      this.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
      // Keeps one thumbnail on each side of the current one attached.
      this.setOffscreenPageLimit(1);
      // The navigation bar height passed here is what the adapter divides by to size each page
      // along the pager.
      ThumbnailPagerAdapter adapter = new ThumbnailPagerAdapter(section, page, this, this.pageViews, navigator.getNavigationBarHeight(), panelSizer);
      this.setAdapter(adapter);
      this.invalidate();
      this.requestLayout();
      // currentPage is set first so that refreshCurrentPage selects the start page at once if its
      // view exists, or lets the adapter select it when that position is instantiated.
      if (selectStartPage) {
         this.currentPage = startPage;
         this.refreshCurrentPage();
      }

   }

   @Override
   public void onThumbnailChanged() {
      this.pageController.onThumbnailChanged();
   }

   @Override
   public void onThumbnailClicked(int position) {
      this.pageController.onThumbnailClicked(position);
   }

   /**
    * Frees the bitmaps and listeners of every cached view. The entries stay in the array until the
    * adapter destroys them.
    */
   @Override
   public void recycleAll() {
      for(int index = 0; index < this.pageViews.size(); ++index) {
         SelectableThumbnail item = this.pageViews.valueAt(index);
         item.recycle();
      }

      this.currentPage = 0;
   }

   /**
    * Only clears the selection border of the current view. loadPage never deselects the previous
    * view, so this is the step that removes the old highlight.
    */
   @Override
   public void loadCurrentPage() {
      SelectableThumbnail item = this.pageViews.get(this.currentPage);
      if (item != null) {
         item.deselect();
      }

   }

   @Override
   public void refreshCurrentPage() {
      this.loadPage(this.currentPage);
   }

   @Override
   public void selectPage(int position) {
      this.setCurrentItem(position, true);
   }

   /**
    * currentPage only moves when the view already exists. Otherwise the adapter stores the
    * position and calls back here from instantiateItem, where the lookup then succeeds.
    */
   @Override
   public void loadPage(int position) {
      SelectableThumbnail item = this.pageViews.get(position);
      if (item != null) {
         item.select();
         this.currentPage = position;
      } else {
         ThumbnailPagerAdapter adapter = (ThumbnailPagerAdapter)this.getAdapter();
         adapter.setSelectedPosition(position);
      }

   }
}
