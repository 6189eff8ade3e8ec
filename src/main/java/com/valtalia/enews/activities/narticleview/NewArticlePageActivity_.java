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

import res.LayoutIds;

/**
 * Reads the issue id from the intent extras, then sets its layout after super.onCreate.
 */
public final class NewArticlePageActivity_ extends ArticleViewActivity
		implements sa.a_2, sa.b_2 {
	public NewArticlePageActivity_() {
		new HashMap<Object, Object>();
	}

	private final sa.c_2 binder = new sa.c_2();

	private void injectAndInit(Bundle savedInstanceState) {
		// Extras are read before super.onCreate, so issueId is set when the superclass creates.
		loadIntentExtras();
		sa.c_2.b(this);
	}

	private void loadIntentExtras() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("issueId")) {
				this.issueId = extras.getString("issueId");
			}
			String parentActivity = null;
			if (extras.containsKey("parentActivity")) {
				parentActivity = extras.getString("parentActivity");
			}
		}
		// loadIssue runs even with no extras, using whatever issueId already holds.
		loadIssue();
	}

	public static NewArticlePageActivityIntentBuilder builder(Context context) {
		return new NewArticlePageActivityIntentBuilder(context);
	}

	@Override
	public void E(sa.a_2 view_finder) {
		showArticleFragment();
	}

	@Override
	public <T extends View> T m(int id) {
		return (T) findViewById(id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		sa.c_2 saved_$_binder = sa.c_2.c(binder);
		injectAndInit(savedInstanceState);
		super.onCreate(savedInstanceState);
		sa.c_2.c(saved_$_binder);
		// Every setContentView overload also binds views, whichever one is used.
		setContentView(LayoutIds.ARTICLE_PAGE_ACTIVITY);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		binder.a(this);
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// A new intent is read again. A missing key leaves the previous issueId in place.
		loadIntentExtras();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		binder.a(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		binder.a(this);
	}

	public static class NewArticlePageActivityIntentBuilder extends
			ra.a_2<NewArticlePageActivityIntentBuilder> {
		private Fragment fragment;

		public NewArticlePageActivityIntentBuilder(Context context) {
			super(context, NewArticlePageActivity_.class);
		}

		@Override
		public ra.e_2 d(int requestCode) {
			// Starts through the fragment if set, else through the activity with a request code.
			// Any other context starts it without a result.
			if (this.fragment != null) {
				this.fragment.startActivityForResult(this.b, requestCode);
			} else if ((this.a instanceof Activity)) {
				ActivityCompat.startActivityForResult((Activity) this.a, this.b,
						requestCode, this.c);
			} else {
				this.a.startActivity(this.b);
			}
			return new ra.e_2(this.a);
		}

		public NewArticlePageActivityIntentBuilder withIssueId(String IssueId) {
			// These keys must match the ones loadIntentExtras reads.
			return super.a(
					"issueId", IssueId);
		}

		public NewArticlePageActivityIntentBuilder withParentActivity(
				String ParentActivity) {
			return super.a(
					"parentActivity", ParentActivity);
		}
	}
}
