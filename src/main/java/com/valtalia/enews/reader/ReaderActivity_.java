package com.valtalia.enews.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.HashMap;

import pageview.ReaderActivity;

import ra.e_2;

import sa.a_2;
import sa.b_2;
import sa.c_2;

import resources.LayoutIds;

public final class ReaderActivity_ extends ReaderActivity implements a_2, b_2 {

    private final c_2 helper = new c_2();

    public ReaderActivity_() {
        new HashMap<>();
    }

    private void restoreInstanceState(Bundle savedInstanceState) {
        loadIntentExtras();
        c_2.b(this);
    }

    private void loadIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("issueId")) {
                issueId = extras.getString("issueId");
            }
            if (extras.containsKey("parentActivity")) {
                parentActivity = extras.getString("parentActivity");
            }
            if (extras.containsKey("readerViewMode")) {
                readerViewMode = extras.getString("readerViewMode");
            }
        }
        onExtrasLoaded();
    }

    public static ReaderActivity_.ReaderActivityIntentBuilder intentBuilder(Context context) {
        return new ReaderActivity_.ReaderActivityIntentBuilder(context);
    }

    @Override
    public void E(a_2 viewFinder) {
        setupViews();
    }

    @Override
    @SuppressWarnings("all")
    public <T extends View> T m(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // this activity's notifier is active only while it registers itself
        c_2 helper = c_2.c(this.helper);
        restoreInstanceState(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.c(helper);
        setContentView(LayoutIds.readerActivity);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        helper.a(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadIntentExtras();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.a(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        helper.a(this);
    }

    public static class ReaderActivityIntentBuilder
            extends ra.a_2<ReaderActivityIntentBuilder> {

        private Fragment fragment;

        public ReaderActivityIntentBuilder(Context context) {
            super(context, ReaderActivity_.class);
        }

        @Override
        public e_2 d(int requestCode) {
            if (fragment != null) {
                fragment.startActivityForResult(b, requestCode);
            } else if (a instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) a, b, requestCode, c);
            } else {
                a.startActivity(b);
            }
            return new e_2(a);
        }

        public ReaderActivityIntentBuilder setIssueId(String issueId) {
            return super.a("issueId", issueId);
        }

        public ReaderActivityIntentBuilder setParentActivity(String parentActivity) {
            return super.a("parentActivity", parentActivity);
        }

        public ReaderActivityIntentBuilder setReaderViewMode(String readerViewMode) {
            return super.a("readerViewMode", readerViewMode);
        }

    }

}
