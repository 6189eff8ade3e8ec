/*
 * Hosts the article page fragment and prepares the action bar for it. onCreate reads issueId and
 * parentActivity from the intent before the base onCreate, which opens the issue by that id, and
 * only then sets the layout. Each setContentView variant fires the notifier, whose onViewChanged
 * finds the page fragment and calls setupActionBar to load the issue into it. The home item
 * returns to the activity named by parentActivity. The nested builder writes the same two extra
 * keys that readIntentExtras reads.
 */
package com.valtalia.enews.activities.articleview;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.core.app.ActivityCompat;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import res.LayoutIds;
import res.ViewIds;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;

public final class ArticlePageActivity_ extends BaseArticleActivity
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> injectedViews = new HashMap<Class<?>, Object>();

  public ArticlePageActivity_() {
    super();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Extras are read in initInjection before super.onCreate, because BaseArticleActivity.onCreate
    // opens the issue with issueId; the swapped notifier makes that registration go to this
    // activity's injector.
    OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
    initInjection(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousInjector);
    // The layout is set after super.onCreate, so onViewChanged and setupActionBar run only once
    // the issue has been opened.
    setContentView(LayoutIds.activityArticlePage);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    injector.notifyViewChanged(this);
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Keeps issueId and parentActivity in step with a replacing intent; the fragment's issue is
    // not reloaded here.
    readIntentExtras();
  }

  @Override
  public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    injector.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    injector.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews viewFinder) {
    // setupActionBar dereferences this right away, so the page layout must contain a fragment with
    // this id.
    contentFragment = ((ArticlePageBaseFragment) findFragment(ViewIds.articlePageFragment));

    setupActionBar();
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) (findViewById(id));
  }

  private Fragment findFragment(int id) {
    return getFragmentManager().findFragmentById(id);
  }

  private void readIntentExtras() {
    Intent intent = getIntent();
    Bundle extras_ = intent.getExtras();
    if (extras_!= null) {
      if ((extras_.containsKey("issueId"))) {
        // A key missing from the extras leaves the field's earlier value in place.
        issueId = ((String) extras_.getString("issueId"));
      }
      if ((extras_.containsKey("parentActivity"))) {
        parentActivity = ((String) extras_.getString("parentActivity"));
      }
    }
  }

  private void initInjection(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    readIntentExtras();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == ViewIds.home) {
      openParentActivity();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  public static ArticlePageActivityBuilder intent(Context context) {
    return new ArticlePageActivityBuilder(context);
  }

  public static class ArticlePageActivityBuilder extends ActivityIntentBuilder<ArticlePageActivityBuilder> {

    private androidx.fragment.app.Fragment fragment;

    public ArticlePageActivityBuilder(Context context) {
      super(context, ArticlePageActivity_.class);
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragment!= null) {
        fragment.startActivityForResult(intent, requestCode);
      } else {
        // Only an Activity can receive a result; any other context starts the activity plainly and
        // the request code is lost.
        if (context instanceof Activity) {
          ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
        } else {
          context.startActivity(intent);
        }
      }
      return new PostActivityStarter(context);
    }

    /**
     * Stored under the key readIntentExtras looks up, so the two strings must stay identical.
     */
    public ArticlePageActivityBuilder issueId(String issueId) {
      return super.extra("issueId", issueId);
    }

    public ArticlePageActivityBuilder parentActivity(String parentActivity) {
      return super.extra("parentActivity", parentActivity);
    }

  }

}
