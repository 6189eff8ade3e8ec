/*
 * ArticleViewActivity2 subclass that hosts an issue fragment and an article pager fragment from
 * its layout, plus a drawer toggle in the menu. The "issueId" and "parentActivity" extras go into
 * issueId and action, and then the issue is loaded. Each time the content view is set, both
 * fragments are found by id in the support fragment manager and initViews runs. The notifier swap
 * in onCreate and the intent builder follow the same pattern as the other bound activities.
 */
package com.valtalia.enews.activities.narticleview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.HashMap;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

import app.articles.IssueFragment;

import res.LayoutIds;
import res.MenuIds;
import res.ViewIds;

public final class NewArticleViewActivity_ extends ArticleViewActivity2
		implements HasViews, OnViewChangedListener {
	public NewArticleViewActivity_() {
		new HashMap<Object, Object>();
	}

	private Fragment findFragmentById(int id) {
		// Uses the support fragment manager, so the fragments must be androidx fragments; returns
		// null when the id is not found.
		return getSupportFragmentManager().findFragmentById(id);
	}

	private final OnViewChangedNotifier binder = new OnViewChangedNotifier();

	private void injectAndInit(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Runs before super.onCreate, so issueId, action and the issue exist when the parent's
		// onCreate runs.
		loadIntentExtras();
	}

	private void loadIntentExtras() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("issueId")) {
				this.issueId = extras.getString("issueId");
			}
			if (extras.containsKey("parentActivity")) {
				// The "parentActivity" extra is stored in the action field.
				this.action = extras.getString("parentActivity");
			}
		}
		// loadIssue runs even when there are no extras.
		loadIssue();
	}

	public static NewArticleViewActivityIntentBuilder intent(Context context) {
		return new NewArticleViewActivityIntentBuilder(context);
	}

	@Override
	public void onViewChanged(HasViews view_finder) {
		// A fragment of another type makes these casts throw; a missing fragment passes through as
		// null.
		this.issueController = ((IssueFragment) findFragmentById(ViewIds.ISSUE_FRAGMENT));
		this.articleFragment = ((ArticlePagerFragment) findFragmentById(ViewIds.ARTICLE_FRAGMENT));
		initViews();
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier saved_$_binder = OnViewChangedNotifier.replaceNotifier(binder);
		injectAndInit(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(saved_$_binder);
		// Setting the layout after super.onCreate goes through the override below and triggers
		// onViewChanged.
		setContentView(LayoutIds.ARTICLE_VIEW_ACTIVITY);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates this menu first, then lets the superclass add to or adjust it.
		getMenuInflater().inflate(MenuIds.ARTICLE_VIEW_MENU, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle is used up here; other items go to the superclass.
		if (item.getItemId() == ViewIds.DRAWER_TOGGLE) {
			toggleDrawer();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		binder.notifyViewChanged(this);
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// Every setIntent call reads the extras again and reloads the issue.
		loadIntentExtras();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		binder.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		binder.notifyViewChanged(this);
	}

	public static class NewArticleViewActivityIntentBuilder extends
			ActivityIntentBuilder<NewArticleViewActivityIntentBuilder> {
		private Fragment fragment;

		public NewArticleViewActivityIntentBuilder(Context context) {
			super(context, NewArticleViewActivity_.class);
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// A fragment is used first, then an Activity context for a result. A plain context can
			// only start the activity with no result.
			if (this.fragment != null) {
				this.fragment.startActivityForResult(this.intent, requestCode);
			} else if ((this.context instanceof Activity)) {
				ActivityCompat.startActivityForResult((Activity) this.context, this.intent,
						requestCode, this.lastOptions);
			} else {
				this.context.startActivity(this.intent);
			}
			return new PostActivityStarter(this.context);
		}

		public NewArticleViewActivityIntentBuilder issueId(String issueId) {
			// These keys must match the ones loadIntentExtras reads.
			return super.extra(
					"issueId", issueId);
		}

		public NewArticleViewActivityIntentBuilder parentActivity(
				String parentActivity) {
			return super.extra(
					"parentActivity", parentActivity);
		}
	}
}
