/*
 * Hosts the article reading screen for one issue and coordinates the navigation list, the reader
 * controller and an optional article pager. Selecting an article opens it in the issue model. It
 * then updates both panes in place when the pager is in the layout, or starts ArticlePageActivity_
 * when it is not. onCreate opens the issue with whatever issueId holds at that moment, so
 * subclasses must set it first. Lifecycle events are also reported to ErrorReporter.
 */
package com.valtalia.enews.activities.articleview;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import app.article.ArticleFragment;
import app.issue.ArticleInfo;
import app.issue.IssueModel;
import app.settings.SettingsHolder;

import com.valtalia.enews.protocol.internal.IssueManager;

import reporting.ErrorReporter;

public class ArticleViewBaseActivity extends Activity implements ExpandableListFragment.ArticleClickListener,
		ArticlePageBaseFragment.PageSelectionListener, NavigationListBaseFragment.NavigationVisibilityListener {
	protected String parentActivity;
	protected String issueId;

	private IssueModel issue;

	ArticleFragment readerController;
	ArticlePageBaseFragment articlePager;
	ExpandableListFragment navigationFragment;

	@Override
	public void onArticleSelected(ArticleInfo article) {
		// The article is opened before any pane or new activity runs, so they all see it as
		// current.
		issue.openArticle(article);

		// A pager present in the layout marks the two-pane arrangement; a null pager means single
		// pane.
		if (articlePager != null && articlePager.isInLayout()) {
			// Two-pane view
			navigationFragment.showArticle(article);
			articlePager.showArticle(article);

		} else {
			// Start the article view activity
			ArticlePageActivity_.intent(this).issueId(issueId)
					.parentActivity(parentActivity).start();
		}
	}

	private void syncCurrentArticle() {
		ArticleInfo currentArticle = issue.getCurrentArticle();

		// A placeholder means nothing is open yet. Its page number is used as an index into the
		// article list, so it must be within range.
		if (currentArticle.isPlaceholder()) {
			// There is no article open yet, open the one that is at the current
			// page number
			ArticleInfo firstArticle = issue.getArticles().get(
					currentArticle.getPageNumber());
			issue.openArticle(firstArticle);
		}
	}

	@Override
	public void hideNavigationList() {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.hide(navigationFragment);
		transaction.commit();
	}

	@Override
	public void showNavigationList() {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.show(navigationFragment);
		transaction.commit();
	}

	public void restartApp() {
		// Return to the parent activity
		Intent i = new Intent();
		// parentActivity is used as the intent action, limited to this app's package. CLEAR_TOP
		// with SINGLE_TOP brings an existing instance forward and removes the activities above it,
		// instead of stacking a new one.
		i.setAction(parentActivity);
		i.setPackage(getApplicationContext().getPackageName());
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		startActivity(i);
	}

	protected void refreshViews() {
		// Expects issueId and the fragment fields to be set; the pager gets the issue only when it
		// is in the layout.
		readerController.setArticle(issueId, parentActivity);
		navigationFragment.loadIssue(issueId);

		if (articlePager != null && articlePager.isInLayout()) {
			articlePager.loadIssue(issueId);
		}

		if (getActionBar() != null) {
			getActionBar().setDisplayShowHomeEnabled(
					SettingsHolder.INSTANCE.getSettings().isActionBarHomeShown());
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.issue = IssueManager.getInstance().open(issueId);
		// Replaces a placeholder current article right away, so later readers of getCurrentArticle
		// see a real article.
		syncCurrentArticle();
	}

	@Override
	protected void onDestroy() {
		ErrorReporter.INSTANCE.onActivityDestroyed(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		ErrorReporter.INSTANCE.onActivityNewIntent(this, intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs again on each resume, so a placeholder current article is replaced whenever the
		// screen comes back.
		syncCurrentArticle();
	}

	@Override
	protected void onStart() {
		super.onStart();
		ErrorReporter.INSTANCE.onActivityStarted(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ErrorReporter.INSTANCE.onActivityStopped(this);
	}
}
