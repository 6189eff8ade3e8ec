package com.valtalia.enews.reader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import app.pageview4.PageViewFragment;

import sa.a_2;
import sa.b_2;
import sa.c_2;

import resources.LayoutIds;
import resources.ViewIds;

public final class PagesFragment_ extends PageViewFragment implements a_2, b_2 {

    private View rootView;

    private final c_2 helper = new c_2();

    public PagesFragment_() {
        new HashMap<>();
    }

    private void restoreInstanceState(Bundle savedInstanceState) {
        c_2.b(this);
    }

    @Override
    public void E(a_2 viewFinder) {
        this.viewPager = viewFinder.m(ViewIds.viewPager);
        this.pagerContainer = viewFinder.m(ViewIds.pagerContainer);
        this.pageIndicator = viewFinder.m(ViewIds.pageIndicator);
        this.sectionTabs = viewFinder.m(ViewIds.sectionTabs);
        showSelectedSection();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // this fragment's notifier is active only while it registers itself
        c_2 helper = c_2.c(this.helper);
        restoreInstanceState(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.c(helper);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(layoutInflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = layoutInflater.inflate(LayoutIds.pagesFragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        this.viewPager = null;
        this.pageIndicator = null;
        this.sectionTabs = null;
    }

    @Override
    @SuppressWarnings("all")
    public <T extends View> T m(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
        helper.a(this);
    }

}
