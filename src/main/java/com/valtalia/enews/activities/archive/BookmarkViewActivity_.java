/*
 * Wraps BookmarkViewBaseActivity by filling its bookmarkIndex and categoryName fields from intent
 * extras and binding its viewPager before afterViews runs. Extras are read once in init_, before
 * the base onCreate, and again whenever setIntent replaces the intent. After the base onCreate the
 * bookmark layout is set. Every setContentView overload then fires the activity's notifier, which
 * calls onViewChanged to look up the pager and then afterViews. The home menu item goes to
 * onHomeClicked, and the nested Builder writes extras under the same keys injectExtras_ reads.
 */
package com.valtalia.enews.activities.archive;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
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

public final class BookmarkViewActivity_
    extends BookmarkViewBaseActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the base class already sees the injected fields during
        // its own onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged, which binds viewPager and then calls
        // afterViews.
        setContentView(LayoutResources.bookmark_view);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater_ = getMenuInflater();
        inflater_.inflate(MenuResources.bookmark, menu);
        return super.onCreateOptionsMenu(menu);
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
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled here, and returning true consumes it; every other id goes
        // to the base class.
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
        // Re-reads extras from the new intent; a key missing there leaves its field with the
        // earlier value.
        injectExtras_();
    }

    public static BookmarkViewActivity_.Builder intentBuilder(Context context) {
        return new BookmarkViewActivity_.Builder(context);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Assigned before afterViews so that hook can use the pager. A missing id leaves it null,
        // and a view of another type makes the cast throw.
        viewPager = ((ViewPager) hasViews.findViewById(ViewIds.archive_pager));
        afterViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        // The listener is registered first, then the fields are filled from the launching intent.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    private void injectExtras_() {
        Intent intent_ = getIntent();
        // With no extras bundle, both fields keep their current values. Each key is checked on its
        // own, so an intent built with only bookmarkIndex(3) sets bookmarkIndex to 3 and leaves
        // categoryName untouched.
        Bundle extras_ = intent_.getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("bookmarkIndex")) {
                bookmarkIndex = extras_.getInt("bookmarkIndex");
            }
            if (extras_.containsKey("categoryName")) {
                categoryName = extras_.getString("categoryName");
            }
        }
    }

    public static class Builder
        extends ActivityIntentBuilder<BookmarkViewActivity_.Builder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public Builder(Context context) {
            super(context, BookmarkViewActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Same launch order as the other builders: support fragment, platform fragment,
            // Activity context, then plain startActivity with no result.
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
         * The key string must match the one injectExtras_ checks, or the value is never read back
         * into the activity.
         */
        public BookmarkViewActivity_.Builder bookmarkIndex(int bookmarkIndex) {
            return super.extra("bookmarkIndex", bookmarkIndex);
        }

        public BookmarkViewActivity_.Builder categoryName(String categoryName) {
            return super.extra("categoryName", categoryName);
        }

    }

}
