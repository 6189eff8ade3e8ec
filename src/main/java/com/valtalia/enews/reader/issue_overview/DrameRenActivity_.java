/*
 * Deprecated subclass of DrameRenActivity that reads launch extras, binds the overview list and
 * section tabs once its layout is set, and handles the back menu item. onCreate registers the
 * activity with its own OnViewChangedNotifier. loadIntentExtras then copies issueId, and the
 * parentActivity extra into homeAction, and calls loadIssue, all before super.onCreate. Setting
 * the layout fires the notifier, so onViewChanged looks up the views and calls initContent. The
 * nested builder assembles the launch Intent with the same extra keys.
 */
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

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import resources.LayoutIds;
import resources.ViewIds;

@Deprecated
public final class DrameRenActivity_ extends DrameRenActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    public DrameRenActivity_() {
        new HashMap<>();
    }

    private void restoreInstanceState(Bundle savedInstanceState) {
        // Both steps run while this activity's helper is current and before super.onCreate, so the
        // parent's onCreate starts with issueId and homeAction set and loadIssue already called.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadIntentExtras();
    }

    private void loadIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("issueId")) {
                issueId = extras.getString("issueId");
            }
            if (extras.containsKey("parentActivity")) {
                // The parentActivity key is stored in homeAction, so callers set it through the
                // builder's parentActivity method.
                homeAction = extras.getString("parentActivity");
            }
        }
        loadIssue();
    }

    public static DrameRenActivity_.DrameRenActivityIntentBuilder intentBuilder(Context context) {
        return new DrameRenActivity_.DrameRenActivityIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        // Both views are found with the activity's findViewById; an id missing from the current
        // layout leaves its field null before initContent runs.
        this.recyclerView = viewFinder.internalFindViewById(ViewIds.overviewRecyclerView);
        this.sectionTabs = viewFinder.internalFindViewById(ViewIds.overviewSectionTabs);
        initContent();
    }

    @Override
    @SuppressWarnings("all")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // this activity's notifier is active only while it registers itself
        OnViewChangedNotifier helper = OnViewChangedNotifier.replaceNotifier(this.helper);
        restoreInstanceState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(helper);
        // Runs after the previous notifier is restored; the setContentView override fires
        // this.helper, where the activity registered, and that triggers onViewChanged.
        setContentView(LayoutIds.drameRenActivity);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId_ = item.getItemId();
        // Only the back item is consumed here; every other id goes to the parent's handler.
        if (itemId_ == ViewIds.backMenuItem) {
            goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        helper.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new Intent has its extras re-read and reloads the issue; keys it lacks keep their
        // previous values.
        loadIntentExtras();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        helper.notifyViewChanged(this);
    }

    public static class DrameRenActivityIntentBuilder
            extends ActivityIntentBuilder<DrameRenActivity_.DrameRenActivityIntentBuilder> {

        private Fragment fragment;

        public DrameRenActivityIntentBuilder(Context context) {
            super(context, DrameRenActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers the fragment if one is set, then an Activity context with the last launch
            // options. A non-Activity Context falls back to startActivity, and no result arrives
            // for requestCode.
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }

        public DrameRenActivity_.DrameRenActivityIntentBuilder issueId(String issueId) {
            return super.extra("issueId", issueId);
        }

        public DrameRenActivity_.DrameRenActivityIntentBuilder parentActivity(String parentActivity) {
            return super.extra("parentActivity", parentActivity);
        }

    }

}
