/*
 * Subclass of PageViewFragment that binds the page-view widgets after the view exists and routes
 * menu items to the parent's actions. onCreate registers the fragment with its own
 * OnViewChangedNotifier, and onViewCreated fires it. onViewChanged then looks up the pager, its
 * container, the page indicator and the section tabs under the kept root view, and calls
 * showSelectedSection. onDestroyView clears the root and the pager, indicator and tab fields so
 * detached views are not touched after the view is gone.
 */
package com.valtalia.enews.reader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import app.pageview4.PageViewFragment;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import resources.LayoutIds;
import resources.ViewIds;

public final class PagesFragment_ extends PageViewFragment implements HasViews, OnViewChangedListener {

    private View rootView;

    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    public PagesFragment_() {
        new HashMap<>();
    }

    /**
     * Must run while this fragment's helper is the current notifier, or onViewChanged would never
     * be called for this fragment.
     */
    private void restoreInstanceState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        // Lookups go through internalFindViewById, so a field ends up null if the root view is
        // gone or the layout lacks that id.
        this.pager = viewFinder.internalFindViewById(ViewIds.viewPager);
        this.container = viewFinder.internalFindViewById(ViewIds.pagerContainer);
        this.indicator = viewFinder.internalFindViewById(ViewIds.pageIndicator);
        this.pageViewSectionTab = viewFinder.internalFindViewById(ViewIds.sectionTabs);
        // Runs last, so the section display starts with all four fields already assigned.
        showSelectedSection();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // this fragment's notifier is active only while it registers itself
        OnViewChangedNotifier helper = OnViewChangedNotifier.replaceNotifier(this.helper);
        restoreInstanceState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(helper);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(layoutInflater, container, savedInstanceState);
        // Inflates the pages layout only when the parent returned no view; attachToRoot is false
        // because the fragment manager attaches the returned view itself.
        if (rootView == null) {
            rootView = layoutInflater.inflate(LayoutIds.pagesFragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        this.pager = null;
        this.indicator = null;
        this.pageViewSectionTab = null;
    }

    @Override
    @SuppressWarnings("all")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null between onDestroyView and the next onCreateView instead of searching a
        // released view.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each known id calls one parent action and is consumed by returning true; any other id
        // falls through to super.onOptionsItemSelected, which decides whether it is consumed.
        int itemId_ = item.getItemId();
        if (itemId_ == ViewIds.closeMenuItem) {
            notifyHostClosed();
            return true;
        } else if (itemId_ == ViewIds.bookmarkMenuItem) {
            onBookmarkClick();
            return true;
        } else if (itemId_ == ViewIds.fitToWidthMenuItem) {
            onFitToWidthClick();
            return true;
        } else if (itemId_ == ViewIds.shareMenuItem) {
            shareContent();
            return true;
        } else if (itemId_ == ViewIds.cropMenuItem) {
            cropPageImage();
            return true;
        } else if (itemId_ == ViewIds.navigationBackMenuItem) {
            updateNavigationBackButton();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        helper.notifyViewChanged(this);
    }

}
