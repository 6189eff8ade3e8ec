/*
 * Connects the page-view activity it extends to its layout and launch data. onCreate reads the
 * issueId and parentActivity extras and calls initIssue, then sets the pageView layout. Every
 * setContentView overload hands this activity, as a ViewFinder, to its own LifecycleHelper.
 * onViewsFound fills the inherited view fields by id and then calls initViews, and
 * onOptionsItemSelected routes menu ids to the inherited handlers.
 */
package com.valtalia.enews.activities.pageview.digital;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.valtalia.enews.activities.pageview.NonInterceptingViewPager;
import com.valtalia.enews.activities.pageview.thirdparty.viewpagerindicator.UnderlinePageIndicator;
import com.valtalia.enews.reader.SectionTabLayout;

import java.util.HashMap;

import injection.LifecycleHelper;
import injection.ViewFinder;
import injection.ViewsInjectable;

import resources.LayoutIds;
import resources.ViewIds;

import viewer.BothOrientationsPageViewActivity;

public final class BothOrientationsPageViewActivity_
        extends BothOrientationsPageViewActivity
        implements ViewFinder, ViewsInjectable {

    private final LifecycleHelper injector = new LifecycleHelper();

    public BothOrientationsPageViewActivity_() {
        new HashMap<Class<?>, Object>();
    }

    private void initialize(Bundle savedInstanceState) {
        LifecycleHelper.registerListener(this);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService("layout_inflater");
        readIntentExtras();
    }

    /**
     * A missing bundle or key leaves issueId or parentAction at its current value, but initIssue
     * is still called with whatever those fields hold.
     */
    private void readIntentExtras() {
        Bundle readObject_ = getIntent().getExtras();
        if (readObject_ != null) {
            if (readObject_.containsKey("issueId")) {
                issueId = readObject_.getString("issueId");
            }
            if (readObject_.containsKey("parentActivity")) {
                parentAction = readObject_.getString("parentActivity");
            }
        }
        initIssue();
    }

    @Override
    public void onViewsFound(ViewFinder finder) {
        // Each view is cast to its field's type, so a view of another type under that id throws
        // ClassCastException, while an id absent from the layout leaves the field null.
        pager = ((NonInterceptingViewPager) finder.findView(ViewIds.pager));
        touchTarget = ((View) finder.findView(ViewIds.touchTarget));
        rootView = ((ViewGroup) finder.findView(ViewIds.rootView));
        pageIndicator = ((UnderlinePageIndicator) finder.findView(ViewIds.pageIndicator));
        sectionTabs = ((SectionTabLayout) finder.findView(ViewIds.sectionTabs));

        // The toggle panel is the only lookup checked for null; when the layout lacks it, no click
        // listener is attached.
        View view_toggle_panel = finder.findView(ViewIds.togglePanel);
        if (view_toggle_panel != null) {
            view_toggle_panel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    togglePanel();
                }
            });
        }
        // initViews runs last so that it sees every field assigned above, including contentView.
        contentView = touchTarget;
        initViews();
    }

    @Override
    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's injector is made current while the static registerListener call and the
        // superclass onCreate run, and the helper that was current before is put back afterwards.
        LifecycleHelper savedInjectorLifecycleHelper_ = LifecycleHelper.replaceCurrent(injector);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        LifecycleHelper.replaceCurrent(savedInjectorLifecycleHelper_);
        // The layout is set after the previous helper is restored, and the overridden
        // setContentView then passes this activity to the injector.
        setContentView(LayoutIds.pageView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId_ = item.getItemId();
        // A known menu id runs its handler and returns true to mark the item consumed; any other
        // id falls through to the superclass.
        if (itemId_ == ViewIds.menuOpen) {
            onOpenMenuItemClicked();
            return true;
        } else if (itemId_ == ViewIds.menuBookmark) {
            onBookmarkClicked();
            return true;
        } else if (itemId_ == ViewIds.menuReady) {
            onReady();
            return true;
        } else if (itemId_ == ViewIds.menuFitToWidth) {
            toggleFitToWidth();
            return true;
        } else if (itemId_ == ViewIds.menuCropPage) {
            startCropPage();
            return true;
        } else if (itemId_ == ViewIds.menuShare) {
            shareContent();
            return true;
        } else if (itemId_ == ViewIds.menuPanelState) {
            togglePanelState();
            return true;
        } else if (itemId_ == ViewIds.menuPages) {
            updatePageMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewsFound(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacement intent is read at once, so its extras update issueId and parentAction and
        // initIssue runs again.
        super.setIntent(newIntent);
        readIntentExtras();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewsFound(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewsFound(this);
    }
}
