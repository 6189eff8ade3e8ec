/*
 * Hosts the reader screen, built from up to three fragments: the article reader, the expandable
 * article list and the article pager. onCreate reads issueId and parentActivity from the intent
 * before the base onCreate and then sets the layout. Every setContentView variant fires the
 * notifier, and onViewChanged looks up the three fragments by id and then calls refreshViews. The
 * home item restarts the app rather than opening a parent activity. The nested builder produces
 * intents with the two extras that readIntentExtras reads.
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
import app.article.ArticleFragment;
import res.LayoutIds;
import res.ViewIds;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;

public final class ArticleViewActivity_ extends ArticleViewBaseActivity
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> injectedViews = new HashMap<Class<?>, Object>();

  public ArticleViewActivity_() {
    super();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Registering under the swapped notifier ties initInjection's listener to this activity's
    // injector, and issueId is set there before super.onCreate runs.
    OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
    initInjection(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousInjector);
    // setContentView injects, and injection runs refreshViews, so it has to follow the intent
    // read above.
    setContentView(LayoutIds.activityArticleView);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    injector.notifyViewChanged(this);
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Only the fields are refreshed; nothing is re-injected until a content view is set again.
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
    // Any of these is null if the current layout lacks that id; readerController and
    // navigationFragment must exist for refreshViews.
    readerController = ((ArticleFragment) findFragment(ViewIds.pageViewFragment));
    navigationFragment = ((ExpandableListFragment) findFragment(ViewIds.articleListFragment));
    articlePager = ((ArticlePageBaseFragment) findFragment(ViewIds.articlePageFragment));

    refreshViews();
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Searches the whole window, so unlike the fragments' lookup it works whenever any content
    // view is set.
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
        // A missing key keeps the earlier value, so a new intent without issueId keeps the old
        // issue.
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
      // Unlike ArticlePageActivity_, home does not use parentActivity here.
      restartApp();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  public static ArticleViewActivityBuilder intent(Context context) {
    return new ArticleViewActivityBuilder(context);
  }

  public static class ArticleViewActivityBuilder extends ActivityIntentBuilder<ArticleViewActivityBuilder> {

    private androidx.fragment.app.Fragment fragment;

    public ArticleViewActivityBuilder(Context context) {
      super(context, ArticleViewActivity_.class);
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragment!= null) {
        fragment.startActivityForResult(intent, requestCode);
      } else {
        // A non-Activity context cannot receive a result, so it gets a plain start and the request
        // code is dropped.
        if (context instanceof Activity) {
          ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
        } else {
          context.startActivity(intent);
        }
      }
      return new PostActivityStarter(context);
    }

    /**
     * The key must match the one readIntentExtras reads.
     */
    public ArticleViewActivityBuilder issueId(String issueId) {
      return super.extra("issueId", issueId);
    }

    public ArticleViewActivityBuilder parentActivity(String parentActivity) {
      return super.extra("parentActivity", parentActivity);
    }

  }

}
