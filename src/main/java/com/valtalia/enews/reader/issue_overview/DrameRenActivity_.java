package com.valtalia.enews.reader.issue_overview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.HashMap;

import ra.e_2;

import sa.a_2;
import sa.b_2;
import sa.c_2;

import resources.LayoutIds;
import resources.ViewIds;

@Deprecated
public final class DrameRenActivity_ extends DrameRenActivity implements a_2, b_2 {

    private final c_2 helper = new c_2();

    public DrameRenActivity_() {
        new HashMap<>();
    }

    private void restoreInstanceState(Bundle savedInstanceState) {
        c_2.b(this);
        loadIntentExtras();
    }

    private void loadIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("issueId")) {
                issueId = extras.getString("issueId");
            }
            if (extras.containsKey("parentActivity")) {
                homeAction = extras.getString("parentActivity");
            }
        }
        loadIssue();
    }

    public static DrameRenActivity_.DrameRenActivityIntentBuilder intentBuilder(Context context) {
        return new DrameRenActivity_.DrameRenActivityIntentBuilder(context);
    }

    @Override
    public void E(a_2 viewFinder) {
        this.recyclerView = viewFinder.m(ViewIds.overviewRecyclerView);
        this.sectionTabs = viewFinder.m(ViewIds.overviewSectionTabs);
        initContent();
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
        setContentView(LayoutIds.drameRenActivity);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId_ = item.getItemId();
        if (itemId_ == ViewIds.backMenuItem) {
            goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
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

    public static class DrameRenActivityIntentBuilder
            extends ra.a_2<DrameRenActivity_.DrameRenActivityIntentBuilder> {

        private Fragment fragment;

        public DrameRenActivityIntentBuilder(Context context) {
            super(context, DrameRenActivity_.class);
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

        public DrameRenActivity_.DrameRenActivityIntentBuilder setIssueId(String issueId) {
            return super.a("issueId", issueId);
        }

        public DrameRenActivity_.DrameRenActivityIntentBuilder setParentActivity(String parentActivity) {
            return super.a("parentActivity", parentActivity);
        }

    }

}
