/*
 * Hosts a paged reader screen on top of its own inherited base. Extras are read before the
 * inherited onCreate runs; the layout is then set, which makes the AndroidAnnotations
 * OnViewChangedNotifier call onViewChanged to bind the pager, page indicator, section tabs, root
 * view and touch target into inherited fields and run initViews. Options-menu items and the panel
 * toggle call inherited actions, and the nested builder supplies the two extras by the keys the
 * activity reads.
 */
package com.valtalia.enews.activities.npageview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import ids.LayoutIds;
import ids.ViewIds;
import app.pageview.TrackedPageViewActivity3;

import com.valtalia.enews.activities.pageview.NonInterceptingViewPager;
import com.valtalia.enews.activities.pageview.thirdparty.viewpagerindicator.UnderlinePageIndicator;
import com.valtalia.enews.reader.SectionTabLayout;

import java.util.HashMap;

public final class NewCCIPortraitPageViewActivity_ extends TrackedPageViewActivity3
    implements HasViews, OnViewChangedListener
{

    /**
     * Fired from every setContentView overload, so onViewChanged rebinds views on each content
     * change.
     */
    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    public NewCCIPortraitPageViewActivity_() {
        new HashMap<>();
    }

    private void prepareState(Bundle savedInstanceState) {
        // The static registration targets the current notifier, which onCreate has just set to
        // lifecycleHelper.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService("layout_inflater");
        readIntentExtras();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Swapping in this activity's notifier for the length of prepareState ties the listener to
        // it; the old notifier is kept to restore afterwards.
        OnViewChangedNotifier lifecycleStub = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        prepareState(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restore so registrations made later do not attach to this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(lifecycleStub);
        // Setting the layout after super.onCreate triggers the view binding through the override
        // below.
        setContentView(LayoutIds.activity_both_orientations_pageview);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // super must install the layout first, or the lookups in onViewChanged would find nothing.
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams lp) {
        super.setContentView(view, lp);
        lifecycleHelper.notifyViewChanged(this);
    }

    /**
     * A missing key leaves its field as it was; with no extras both reads are skipped, but
     * initIssue runs regardless.
     */
    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("issueId")) {
                issueId = extras_.getString("issueId");
            }
            if (extras_.containsKey("parentActivity")) {
                parentAction = extras_.getString("parentActivity");
            }
        }
        initIssue();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading on a new intent keeps issueId and parentAction in step with it and reruns
        // initIssue.
        readIntentExtras();
    }

    public static PortraitIntentBuilder builder(Context context) {
        return new PortraitIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // A view of the wrong type under one of these ids throws ClassCastException; an absent id
        // simply leaves the field null.
        pager = ((NonInterceptingViewPager) finder.internalFindViewById(ViewIds.pager));
        touchTarget = finder.internalFindViewById(ViewIds.touch_target);
        rootView = ((ViewGroup) finder.internalFindViewById(ViewIds.root_view));
        pageIndicator = ((UnderlinePageIndicator) finder.internalFindViewById(ViewIds.page_indicator));
        sectionTabs = ((SectionTabLayout) finder.internalFindViewById(ViewIds.section_tabs));
        {
            // The panel toggle is optional: when the layout lacks it no listener is attached, and
            // taps otherwise call togglePanel.
            View view = finder.internalFindViewById(ViewIds.panel_toggle);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        NewCCIPortraitPageViewActivity_.this.togglePanel();
                    }

                }
                );
            }
        }
        // initViews is last so every field above, including contentView taken from the touch
        // target, is set when it runs.
        contentView = touchTarget;
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a mismatch shows up as ClassCastException at the assignment in the
        // caller.
        return ((T) findViewById(id));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each listed id consumes the event by returning true after its action; others go to the
        // superclass.
        int itemId = item.getItemId();
        if (itemId == ViewIds.menu_open_article) {
            openArticleDefault();
            return true;
        }
        if (itemId == ViewIds.menu_bookmark) {
            onBookmarkClicked();
            return true;
        }
        if (itemId == ViewIds.menu_ready) {
            onReady();
            return true;
        }
        if (itemId == ViewIds.menu_fit_to_width) {
            toggleFitToWidth();
            return true;
        }
        if (itemId == ViewIds.menu_crop_page) {
            startCropPage();
            return true;
        }
        if (itemId == ViewIds.menu_share) {
            shareContent();
            return true;
        }
        if (itemId == ViewIds.menu_panel_state) {
            togglePanelState();
            return true;
        }
        if (itemId == ViewIds.menu_page) {
            updatePageMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Extra keys written here must match those readIntentExtras checks, or the activity falls back
     * to its current values.
     */
    public static class PortraitIntentBuilder
        extends ActivityIntentBuilder<NewCCIPortraitPageViewActivity_ .PortraitIntentBuilder>
    {

        private Fragment fragment;

        public PortraitIntentBuilder(Context context) {
            super(context, NewCCIPortraitPageViewActivity_.class);
        }

        public NewCCIPortraitPageViewActivity_ .PortraitIntentBuilder issueId(String issueId) {
            return super.extra("issueId", issueId);
        }

        public NewCCIPortraitPageViewActivity_ .PortraitIntentBuilder parentActivity(String parentActivity) {
            return super.extra("parentActivity", parentActivity);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Three launch paths: a set fragment receives the result; otherwise an Activity
            // context starts for a result with any stored options; any other context uses
            // startActivity, where requestCode is lost. Example: startForResult(7) from a service
            // context opens the screen with no result returned.
            if (fragment!= null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
