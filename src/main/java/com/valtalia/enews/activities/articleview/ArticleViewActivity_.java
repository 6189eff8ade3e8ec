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

import intents.ActivityLaunchBuilder;
import intents.ActivityStarter;
import app.article.ArticleFragment;
import res.LayoutIds;
import res.ViewIds;
import viewinjection.LifecycleHelper;
import viewinjection.ViewFinder;
import viewinjection.ViewsInjectable;

/**
 * Hosts the article, list and page fragments, which are found by id after the layout is set.
 */
public final class ArticleViewActivity_ extends ArticleViewBaseActivity
    implements ViewFinder, ViewsInjectable {

  private final LifecycleHelper injector = new LifecycleHelper();
  private final Map<Class<?>, Object> injectedViews = new HashMap<Class<?>, Object>();

  public ArticleViewActivity_() {
    super();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The issue id is read from the intent before super.onCreate, which opens the issue with it.
    LifecycleHelper previousInjector = LifecycleHelper.swap(injector);
    initInjection(savedInstanceState);
    super.onCreate(savedInstanceState);
    LifecycleHelper.swap(previousInjector);
    // setContentView injects, and injection runs setupActionBar, so it has to follow the intent
    // read above.
    setContentView(LayoutIds.activityArticleView);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each setContentView overload re-runs injection so the fragment fields match the new layout.
    injector.inject(this);
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // A new intent re-reads the extras, and absent keys keep the previous issueId or
    // parentActivity.
    readIntentExtras();
  }

  @Override
  public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    injector.inject(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    injector.inject(this);
  }

  @Override
  public void injectViews(ViewFinder viewFinder) {
    // Any of these is null if the current layout lacks that id; pageFragment in particular must
    // exist for setupActionBar.
    articleFragment = ((ArticleFragment) findFragment(ViewIds.pageViewFragment));
    listFragment = ((ExpandableListFragment) findFragment(ViewIds.articleListFragment));
    pageFragment = ((ArticlePageBaseFragment) findFragment(ViewIds.articlePageFragment));

    setupActionBar();
  }

  @Override
  public <T extends View> T findView(int id) {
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
        issueId = ((String) extras_.getString("issueId"));
      }
      if ((extras_.containsKey("parentActivity"))) {
        parentActivity = ((String) extras_.getString("parentActivity"));
      }
    }
  }

  private void initInjection(Bundle savedInstanceState) {
    LifecycleHelper.bind(this);
    readIntentExtras();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The home item is handled here by opening the parent activity and is reported as consumed.
    if (item.getItemId() == ViewIds.home) {
      openParentActivity();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  public static ArticleViewActivityBuilder createIntentBuilder(Context context) {
    return new ArticleViewActivityBuilder(context);
  }

  public static class ArticleViewActivityBuilder extends ActivityLaunchBuilder<ArticleViewActivityBuilder> {

    private androidx.fragment.app.Fragment fragment;

    public ArticleViewActivityBuilder(Context context) {
      super(context, ArticleViewActivity_.class);
    }

    @Override
    public ActivityStarter start(int requestCode) {
      // A set fragment wins; otherwise an Activity context gets a result-bearing start, and any
      // other context starts plainly, ignoring requestCode and options.
      if (fragment!= null) {
        fragment.startActivityForResult(intent, requestCode);
      } else {
        if (context instanceof Activity) {
          ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, options);
        } else {
          context.startActivity(intent);
        }
      }
      return new ActivityStarter(context);
    }

    public ArticleViewActivityBuilder withIssueId(String issueId) {
      // This key is the same one readIntentExtras looks up.
      return super.put("issueId", issueId);
    }

    public ArticleViewActivityBuilder withParentActivity(String parentActivity) {
      return super.put("parentActivity", parentActivity);
    }

  }

}
