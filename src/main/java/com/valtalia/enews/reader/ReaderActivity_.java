/*
 * Subclass of IssueReaderActivity that reads its launch extras, loads the issue and sets up the
 * toolbar once its layout is set. onCreate registers the activity with its own
 * OnViewChangedNotifier. Through loadIntentExtras it copies issueId, parentActivity and
 * readerViewMode into parent fields and calls loadIssue, all before super.onCreate. It then sets
 * the reader layout, and every setContentView variant fires the notifier, which calls
 * onViewChanged and so setupToolbarAndNavigation. The nested builder lets callers assemble the
 * launch Intent with those same extra keys.
 */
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

import app.pageview4.IssueReaderActivity;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import resources.LayoutIds;

public final class ReaderActivity_ extends IssueReaderActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    public ReaderActivity_() {
        new HashMap<>();
    }

    private void restoreInstanceState(Bundle savedInstanceState) {
        // Extras are read and the issue loaded before registration and before super.onCreate, so
        // these fields are set before the parent's onCreate runs.
        loadIntentExtras();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    private void loadIntentExtras() {
        Bundle extras = getIntent().getExtras();
        // A missing key leaves that field at its current value rather than clearing it; with no
        // extras at all, only loadIssue runs.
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
        loadIssue();
    }

    public static ReaderActivity_.ReaderActivityIntentBuilder intentBuilder(Context context) {
        return new ReaderActivity_.ReaderActivityIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        setupToolbarAndNavigation();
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
        // Called after the previous notifier is restored; the override below still notifies
        // this.helper, where the activity registered, so setupToolbarAndNavigation runs once the
        // layout is in place.
        setContentView(LayoutIds.readerActivity);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        helper.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement Intent has its extras re-read and triggers loadIssue again; keys absent
        // from the new Intent keep their old values.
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

    public static class ReaderActivityIntentBuilder
            extends ActivityIntentBuilder<ReaderActivityIntentBuilder> {

        private Fragment fragment;

        public ReaderActivityIntentBuilder(Context context) {
            super(context, ReaderActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launches from the fragment when one is set, otherwise for a result from an Activity
            // context with the last options. Any other Context gets a plain startActivity, so no
            // result comes back for requestCode.
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }

        public ReaderActivityIntentBuilder issueId(String issueId) {
            return super.extra("issueId", issueId);
        }

        public ReaderActivityIntentBuilder parentActivity(String parentActivity) {
            return super.extra("parentActivity", parentActivity);
        }

        public ReaderActivityIntentBuilder readerViewMode(String readerViewMode) {
            return super.extra("readerViewMode", readerViewMode);
        }

    }

}
