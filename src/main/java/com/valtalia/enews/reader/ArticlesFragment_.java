package com.valtalia.enews.reader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.pageview4.ArticlesFragment;

import java.util.HashMap;

import sa.a_2;
import sa.b_2;
import sa.c_2;

import resources.LayoutIds;

public final class ArticlesFragment_ extends ArticlesFragment implements a_2, b_2 {

    private View rootView;

    private final c_2 helper = new c_2();

    public ArticlesFragment_() {
        new HashMap<>();
    }

    private void restoreInstanceState(Bundle savedInstanceState) {
        c_2.b(this);
    }

    @Override
    public void E(a_2 viewFinder) {
        selectBottomNavItem();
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
    public <T extends View> T m(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        helper.a(this);
    }

}
