/*
 * Wraps ArchiveBaseActivity so its afterViews hook runs once the archive layout is in place and
 * its menu handlers receive option-menu clicks. onCreate installs this activity's own notifier,
 * registers the activity as its listener, runs the base onCreate, restores the previous notifier
 * and only then sets the layout. Every setContentView overload fires the notifier, which calls
 * onViewChanged and so afterViews. The options menu comes from the archive menu resource, and each
 * of its four item ids is routed to a base-class handler. The nested Builder produces intents that
 * open this activity.
 */
package com.valtalia.enews.activities.archive;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import app.lib.ui.res.LayoutResources;
import app.lib.ui.res.MenuResources;
import app.lib.ui.res.ViewIds;

public final class ArchiveActivity_
    extends ArchiveBaseActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; listeners registered while it is installed are told each time a
     * setContentView overload runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is installed at the moment of the call. onCreate calls
        // this between its two replaceNotifier calls, so the activity lands in
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier returned here is put back after super.onCreate, so only registrations made
        // inside this window land in this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the base onCreate has finished and the previous notifier is
        // back. Its notification therefore reaches afterViews on a fully created activity.
        setContentView(LayoutResources.archive_view);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater_ = getMenuInflater();
        inflater_.inflate(MenuResources.archive, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Older platforms do not call onBackPressed on their own
        if (SdkVersionHelper.getSdkInt() < android.os.Build.VERSION_CODES.ECLAIR) {
            // Only the first key-down of a press (repeat count 0) calls onBackPressed. The event
            // is still passed on to the base class, and its answer is what this method returns.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The four archive items return true to mark the click as handled; any other id falls
        // through to the base implementation.
        int itemId = item.getItemId();
        if (itemId == ViewIds.archiveNewCategoryMenuItem) {
            onNewCategoryClicked();
            return true;
        }
        if (itemId == ViewIds.archiveEditMenuItem) {
            onEditClicked();
            return true;
        }
        if (itemId == ViewIds.archiveCancelMenuItem) {
            onCancelClicked();
            return true;
        }
        if (itemId == ViewIds.archiveDeleteMenuItem) {
            onDeleteClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Callers start here: the returned Builder is bound to the given context, and its intent
     * targets this activity.
     */
    public static ArchiveActivity_.Builder intentBuilder(Context context) {
        return new ArchiveActivity_.Builder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class Builder
        extends ActivityIntentBuilder<ArchiveActivity_.Builder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public Builder(Context context) {
            super(context, ArchiveActivity_.class);
        }

        /**
         * The launcher is picked in this order: support fragment (which gets no options), platform
         * fragment, then an Activity context. A plain Context falls back to startActivity, which
         * drops requestCode, so no result comes back.
         */
        @Override
        public void startForResult(int requestCode) {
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

    }

}
