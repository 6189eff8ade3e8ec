/*
 * Feeds a ViewPager with one span fragment per position and takes page counts from an
 * InterstitialPageModel. instantiateItem and destroyItem queue adds and removes in one shared
 * fragment transaction, which finishUpdate commits and runs. The live pages are kept in items, so
 * callers can reach a page by its position. setPrimaryItem keeps primaryItem on the page being
 * shown. commitCurrentPage, currentPageInfo, syncPagesState, isReady and getPageBitmap all read
 * primaryItem, so a page must be made primary before they are called. A scroll to a position that
 * has not been built yet waits in pendingScroll until that position is instantiated.
 */
package app.pageview3;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import bookmark.model.Bookmark;
import com.valtalia.enews.activities.pageview.PageSpreadMapper;
import com.valtalia.enews.activities.pageview.digital.InterstitialPageModel;
import app.digital.pageview.InjectedSpanFragment;
import app.digital.pageview.SpanFragment;
import listener.PageAdapterListener;
import app.pageview2.PanelSizer;

import java.util.ArrayList;
import java.util.List;

public class PageFragmentAdapter
    extends PagerAdapter
    implements PageAdapterListener {
  private InterstitialPageModel pageSource;
  private PanelSizer pageSetup;
  private PageItem primaryItem = null;
  /**
   * Holds at most one scroll, and a later applyPendingScroll that finds no page replaces it.
   */
  private PagePoint pendingScroll = null;
  /**
   * Pages that are instantiated now, kept in the order they were created rather than by position.
   */
  private List<PageItem> items = new ArrayList<PageItem>();
  private int mode;
  private FragmentManager fragmentManager;
  private FragmentTransaction fragmentTransaction;

  public PageFragmentAdapter(FragmentManager fragmentManager,
      InterstitialPageModel pages, PanelSizer setup) {
    super();
    this.fragmentManager = fragmentManager;
    this.pageSource = pages;
    this.pageSetup = setup;
  }

  @Override
  public int getCount() {
    // Mode 1 passes true to the model, and any other mode passes false.
    return pageSource.getPageCount(mode == 1);
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    SpanFragment fragment = new InjectedSpanFragment();
    fragment.setPageData(pageSource, position, pageSetup);
    // Opened lazily and shared by every k and b call until finishUpdate commits it and clears the field.
    if (fragmentTransaction == null) {
      fragmentTransaction = fragmentManager.beginTransaction();
    }
    fragmentTransaction.add(container.getId(), fragment);

    PageItem item = new PageItem(fragment, position, pageSource.getDisplayIndex(position));
    // The item is added before the pending check so that applyPendingScroll finds it and does not
    // park the scroll again.
    items.add(item);
    if (pendingScroll != null) {
      PagePoint pp = pendingScroll;
      if (pp.horizontal == position) {
        applyPendingScroll(pp);
        pendingScroll = null;
      }
    }

    return item;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    PageItem item = (PageItem) object;
    items.remove(item);

    if (fragmentTransaction == null) {
      fragmentTransaction = fragmentManager.beginTransaction();
    }
    // This only queues the removal; the fragment goes when finishUpdate runs the transaction.
    fragmentTransaction.remove(item.fragment);
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    PageItem item = (PageItem) object;
    // The fragment has a view only after finishUpdate has run the add.
    return view == item.fragment.getView();
  }

  private PageItem findItemByPosition(int pos) {
    for (PageItem item : items) {
      if (item.position == pos) {
        return item;
      }
    }
    return null;
  }

  @Override
  public void finishUpdate(ViewGroup container) {
    if (fragmentTransaction != null) {
      // A state-loss commit still goes through after the activity has saved its state.
      // executePendingTransactions then runs it at once, so the fragment views exist before
      // isViewFromObject is called.
      fragmentTransaction.commitAllowingStateLoss();
      fragmentTransaction = null;
      fragmentManager.executePendingTransactions();
    }
  }

  @Override
  public void notifyDataSetChanged() {
    super.notifyDataSetChanged();
    for (PageItem item : items) {
      item.fragment.refreshAdapter();
    }
  }

  @Override
  public int getItemPosition(Object object) {
    // -2 is PagerAdapter.POSITION_NONE, so every notifyDataSetChanged destroys and rebuilds all
    // pages.
    return -2;
  }

  @Override
  public void setPrimaryItem(ViewGroup container, final int position,
      Object object) {
    PageItem item = (PageItem) object;

    // ViewPager calls this on each layout pass, so the work runs only when the shown page changes.
    if (item != primaryItem) {
      if (primaryItem != null) {
        primaryItem.fragment.releaseAdapter();
      }
      primaryItem = item;
      primaryItem.fragment.resumeRendering();
    }
  }

  public void setMode(int newmode) {
    mode = newmode;
  }

  public void commitCurrentPage() {
    primaryItem.fragment.pauseRendering();

    for (PageItem item : items) {
      if (item != primaryItem) {
        // Copies the primary page's span-enabled state to every other live page.
        item.fragment.setPagingEnabled(
            primaryItem.fragment.isSpanEnabled());
      }
    }
  }

  public void applyPendingScroll(PagePoint p) {
    PageItem item = findItemByPosition(p.horizontal);
    if (item != null) {
      item.fragment.goToPage(p.vertical);
    } else {
      // Example: p=(3,5) arrives while only positions 1 and 2 exist, so it is stored; when
      // position 3 is instantiated later, goToPage(5) is called.
      pendingScroll = p;
    }
  }

  public Bookmark currentPageInfo() {
    return primaryItem.fragment.getSpanInfo();
  }

  public void scrollTo(PagePoint p) {
    // In mode 2 a page index is mapped to its spread unless the source already uses spread indices
    if (mode == 2 && !pageSource.getSource().isDigital()) {
      p = new PagePoint(
          PageSpreadMapper.getSpreadIndex(pageSource.getSource(), p.horizontal),
          p.vertical);
    }
    // Unlike applyPendingScroll, a scroll to a position with no live page is simply dropped.
    PageItem item = findItemByPosition(p.horizontal);
    if (item != null) {
      item.fragment.setSpanScale(p.vertical);
    }
  }

  public boolean syncPagesState() {
    boolean viewer = primaryItem.fragment.isSpanVisible();
    if (!viewer) {
      return false;
    }
    for (PageItem item : items) {
      if (item != primaryItem) {
        viewer = item.fragment.isSpanVisible();
        if (!viewer) {
          // Pages checked before this one have already had their paging state updated.
          return false;
        }
        item.fragment.setPagingEnabled(
            primaryItem.fragment.isSpanEnabled());
      }
    }
    return viewer;
  }

  public void detachAll() {
    for (PageItem item : items) {
      item.fragment.refreshPage();
    }
  }

  @Override
  public boolean isReady() {
    return primaryItem.fragment.isReady();
  }

  public int getPageHeight(int pageIndex) {
    PageItem item = findItemByPosition(pageIndex);
    // pageIndex must be a live position, since findItemByPosition returns null for any other.
    return item.fragment.getCurrentItem();
  }

  public Bitmap getPageBitmap() {
    return primaryItem.fragment.getCurrentBitmap();
  }

  private class PageItem {
    public SpanFragment fragment;
    public int position;

    public PageItem(SpanFragment f, int pos, int index) {
      fragment = f;
      position = pos;
    }
  }
}
