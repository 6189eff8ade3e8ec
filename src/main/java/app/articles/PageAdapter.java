/*
 * Pager adapter that creates one PageItemView per photo and tracks the live views by position, so
 * refreshAll can reload their images and captions. instantiateItem adds the view to the container
 * and records it, and destroyItem removes both. isViewFromObject can compare by identity because
 * the page object returned is the view itself.
 */
package app.articles;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.issue.Photo;
import fullscreen.FullScreenPageListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class PageAdapter extends PagerAdapter {
    /**
     * Holds only the pages that are currently instantiated. Entries are added in instantiateItem
     * and dropped in destroyItem, keyed by pager position.
     */
    private SparseArray<PageHolder> holders = new SparseArray<>();
    private WeakReference<Activity> activityRef;
    private String issueId;
    private List<Photo> pages;
    private FullScreenPageListener listener;
    private int displayMode;

    public PageAdapter(WeakReference<Activity> activityRef, String issueId, FullScreenPageListener listener, List<Photo> pages, int displayMode) {
        this.activityRef = activityRef;
        this.issueId = issueId;
        this.listener = listener;
        this.pages = pages;
        this.displayMode = displayMode;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        PageHolder pageHolder = holders.get(position);
        // Positions without a recorded holder are left alone, so a view is removed from the
        // container only for pages this adapter recorded.
        if(pageHolder != null) {
            container.removeView((PageItemView) object);
            holders.remove(position);
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PageItemView pageItemView = new PageItemView(
                activityRef.get(), issueId, displayMode, pages.get(position), listener
        );
        container.addView(pageItemView);
        PageHolder holder = new PageHolder();
        holder.setView(pageItemView);
        holders.put(position, holder);
        return pageItemView;
    }

    public void refreshAll() {
        // Only the instantiated pages are refreshed, not every photo; pages created later load
        // fresh content when they are built.
        for (int i = 0; i < holders.size(); i++) {
            holders.valueAt(i).getView().refreshCaption();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private class PageHolder {
        private PageItemView view;

        public PageItemView getView() {
            return view;
        }

        public void setView(PageItemView view) {
            this.view = view;
        }
    }
}
