/*
 * Wraps ThumbnailViewBaseActivity by filling its parentActivity and issueId fields from intent
 * extras, binding its recycler view and section tab layout, and calling afterViews once the
 * thumbnail layout is set. Extras are read in init_ before the base onCreate, and again each time
 * setIntent runs. onNewIntent forces that call, so a relaunch carrying new extras updates the
 * fields. Each read from a non-null extras bundle ends with a call to afterExtras. The home menu
 * item goes to onHomeClicked, and the nested Builder stores issueId and parentActivity under the
 * keys injectExtras_ reads.
 */
package com.valtalia.enews.activities.thumbnailview;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.valtalia.enews.uicomponent.SectionTabLayout;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import app.lib.ui.res.LayoutResources;
import app.lib.ui.res.ViewIds;

public final class ThumbnailViewActivity_
    extends ThumbnailViewBaseActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected here, before super.onCreate, so the first afterExtras call happens
        // ahead of the base class's onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, which binds both views and then calls
        // afterViews.
        setContentView(LayoutResources.thumbnail_view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Older platforms do not call onBackPressed on their own
        if (SdkVersionHelper.getSdkInt() < android.os.Build.VERSION_CODES.ECLAIR) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent would keep returning the original intent. setIntent also re-runs
        // injectExtras_, so afterExtras fires again for the new intent.
        setIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is consumed here; other ids go to the base class.
        if (item.getItemId() == ViewIds.home) {
            onHomeClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static ThumbnailViewActivity_.Builder intentBuilder(Context context) {
        return new ThumbnailViewActivity_.Builder(context);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both views are looked up before afterViews runs. A missing id yields null, and a view of
        // another type makes its cast throw.
        recyclerView = ((RecyclerView) hasViews.findViewById(ViewIds.thumbnailRecyclerView));
        sectionTabLayout = ((SectionTabLayout) hasViews.findViewById(ViewIds.thumbnailViewSectionTab));
        afterViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    private void injectExtras_() {
        Intent intent_ = getIntent();
        // A null extras bundle skips every assignment and afterExtras as well. Each key is checked
        // on its own, so an intent with only issueId leaves parentActivity as it was.
        Bundle extras_ = intent_.getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("parentActivity")) {
                parentActivity = extras_.getString("parentActivity");
            }
            if (extras_.containsKey("issueId")) {
                issueId = extras_.getString("issueId");
            }
            // Called whenever a bundle exists, even one that holds neither key.
            afterExtras();
        }
    }

    public static class Builder
        extends ActivityIntentBuilder<ThumbnailViewActivity_.Builder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public Builder(Context context) {
            super(context, ThumbnailViewActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Same launch order as the other builders: support fragment without options, platform
            // fragment, Activity context, then startActivity, which returns no result.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
        }

        /**
         * The key strings here must stay identical to those in injectExtras_.
         */
        public ThumbnailViewActivity_.Builder issueId(String issueId) {
            return super.extra("issueId", issueId);
        }

        public ThumbnailViewActivity_.Builder parentActivity(String parentActivity) {
            return super.extra("parentActivity", parentActivity);
        }

    }

}
