/*
 * Subclass of ArticlesFragment that hooks the fragment into the AndroidAnnotations view lifecycle.
 * onCreate registers the fragment with its own OnViewChangedNotifier, and onCreateView keeps the
 * root view. onViewCreated then fires that notifier, so onViewChanged runs selectBottomNavItem
 * once the views exist. internalFindViewById searches under the kept root, and onDestroyView drops
 * the root so lookups return null until the next onCreateView.
 */
package com.valtalia.enews.reader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.pageview4.ArticlesFragment;

import java.util.HashMap;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import resources.LayoutIds;

public final class ArticlesFragment_ extends ArticlesFragment implements HasViews, OnViewChangedListener {

    private View rootView;

    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    public ArticlesFragment_() {
        new HashMap<>();
    }

    /**
     * Registers on whichever notifier is current, so it must run while onCreate has swapped in
     * this fragment's helper; the saved state is not read.
     */
    private void restoreInstanceState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        selectBottomNavItem();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // this fragment's notifier is active only while it registers itself
        OnViewChangedNotifier helper = OnViewChangedNotifier.replaceNotifier(this.helper);
        restoreInstanceState(savedInstanceState);
        super.onCreate(savedInstanceState);
        // super.onCreate runs while the helper is still current, so anything it registers also
        // joins this helper; restoring afterwards hands the shared notifier back as it was.
        OnViewChangedNotifier.replaceNotifier(helper);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(layoutInflater, container, savedInstanceState);
        // The fragment layout is inflated only when the parent class supplied no view;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        if (rootView == null) {
            rootView = layoutInflater.inflate(LayoutIds.articlesFragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
    }

    @Override
    @SuppressWarnings("all")
    public <T extends View> T internalFindViewById(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        helper.notifyViewChanged(this);
    }

}
