/*
 * ArticleViewActivity subclass that reads the issue id from its intent extras, loads the issue,
 * sets the article page layout and shows the article fragment once the content view is in place.
 * onCreate installs this activity's notifier around registration and super.onCreate. Each
 * setContentView override then notifies it, so onViewChanged, and with it showArticleFragment,
 * runs after every content view change. The intent builder starts it with "issueId" and
 * "parentActivity" extras.
 */
package com.valtalia.enews.activities.narticleview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import res.LayoutIds;

public final class NewArticlePageActivity_ extends ArticleViewActivity
		implements HasViews, OnViewChangedListener {
	public NewArticlePageActivity_() {
		new HashMap<Object, Object>();
	}

	private final OnViewChangedNotifier binder = new OnViewChangedNotifier();

	private void injectAndInit(Bundle savedInstanceState) {
		// Runs before super.onCreate, so issueId and the loaded issue already exist when the
		// parent's onCreate runs.
		loadIntentExtras();
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	private void loadIntentExtras() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A missing key leaves issueId unchanged; loadIssue runs in every case, even with no
			// extras.
			if (extras.containsKey("issueId")) {
				this.issueId = extras.getString("issueId");
			}
			String parentActivity = null;
			if (extras.containsKey("parentActivity")) {
				parentActivity = extras.getString("parentActivity");
			}
		}
		loadIssue();
	}

	public static NewArticlePageActivityIntentBuilder intent(Context context) {
		return new NewArticlePageActivityIntentBuilder(context);
	}

	@Override
	public void onViewChanged(HasViews view_finder) {
		showArticleFragment();
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Searches the whole window, since the activity keeps no root view field.
		return (T) findViewById(id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Installs this binder while registering, then puts the previous notifier back.
		OnViewChangedNotifier saved_$_binder = OnViewChangedNotifier.replaceNotifier(binder);
		injectAndInit(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(saved_$_binder);
		// Setting the layout after super.onCreate goes through the override below and triggers
		// onViewChanged.
		setContentView(LayoutIds.ARTICLE_PAGE_ACTIVITY);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		binder.notifyViewChanged(this);
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// Every setIntent call reads the extras again and reloads the issue, so a new intent can
		// switch issues.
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

	public static class NewArticlePageActivityIntentBuilder extends
			ActivityIntentBuilder<NewArticlePageActivityIntentBuilder> {
		private Fragment fragment;

		public NewArticlePageActivityIntentBuilder(Context context) {
			super(context, NewArticlePageActivity_.class);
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

		public NewArticlePageActivityIntentBuilder issueId(String IssueId) {
			// These keys must match the ones loadIntentExtras reads.
			return super.extra(
					"issueId", IssueId);
		}

		public NewArticlePageActivityIntentBuilder parentActivity(
				String ParentActivity) {
			return super.extra(
					"parentActivity", ParentActivity);
		}
	}
}
