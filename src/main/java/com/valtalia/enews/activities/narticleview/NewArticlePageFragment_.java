/*
 * ArticlePagerFragment subclass that copies the issue id from its arguments into articleId,
 * inflates the article page layout, binds the top bar and a NonInterceptingViewPager, and calls
 * setupView once the view is created. It uses the same notifier swap as the other bound classes:
 * register during onCreate, fire from onViewCreated. It also sends menu item ids to the matching
 * handlers. The builder stores the id under "issueId".
 */
package com.valtalia.enews.activities.narticleview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.valtalia.enews.activities.pageview.NonInterceptingViewPager;

import java.util.HashMap;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.builder.FragmentBuilder;

import res.LayoutIds;
import res.ViewIds;

public final class NewArticlePageFragment_ extends ArticlePagerFragment
		implements HasViews, OnViewChangedListener {
	private View rootView;

	public NewArticlePageFragment_() {
		new HashMap<Object, Object>();
	}

	public static NewArticlePageFragmentBuilder builder() {
		return new NewArticlePageFragmentBuilder();
	}

	private final OnViewChangedNotifier binder = new OnViewChangedNotifier();

	private void injectAndInit(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		restoreArguments();
	}

	private void restoreArguments() {
		Bundle args = getArguments();
		if (args != null) {
			if (args.containsKey("issueId")) {
				// An absent key or missing arguments leave articleId as it was.
				this.articleId = args.getString("issueId");
			}
		}
	}

	@Override
	public void onViewChanged(HasViews view_finder) {
		// Both views must exist in ARTICLE_PAGE_FRAGMENT; setupView runs only after both fields
		// are set.
		this.topBarView = ((ArticleTopBarView) view_finder
				.internalFindViewById(ViewIds.TOP_BAR));
		this.viewPager = ((NonInterceptingViewPager) view_finder
				.internalFindViewById(ViewIds.PAGE_VIEW_PAGER));
		setupView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Installs this binder for registration and super.onCreate, then puts the previous
		// notifier back.
		OnViewChangedNotifier saved_$_binder = OnViewChangedNotifier.replaceNotifier(binder);
		injectAndInit(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(saved_$_binder);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.rootView = super.onCreateView(inflater, container,
				savedInstanceState);
		if (this.rootView == null) {
			// Inflates the page layout only when the superclass returns no view; the fragment
			// manager attaches it.
			this.rootView = inflater.inflate(LayoutIds.ARTICLE_PAGE_FRAGMENT,
					container, false);
		}
		return this.rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the view references, so internalFindViewById returns null until a new view exists.
		this.rootView = null;
		this.topBarView = null;
		this.viewPager = null;
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) ((this.rootView == null) ? null : this.rootView
				.findViewById(id));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// Each known item is handled and returns true to use up the event; the text size and read
		// aloud handlers also get the item itself. Unknown ids go to super.
		if (itemId == ViewIds.TEXT_SIZE_ITEM) {
			onTextSizeMenuItem(item);
			return true;
		} else if (itemId == ViewIds.SHARE_ITEM) {
			onShareMenuItem();
			return true;
		} else if (itemId == ViewIds.READ_ALOUD_ITEM) {
			onReadAloudMenuItem(item);
			return true;
		} else if (itemId == ViewIds.BOOKMARK_ITEM) {
			onBookmarkClicked();
			return true;
		} else if (itemId == ViewIds.PRINT_ITEM) {
			printArticle();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fires after the view exists, so binding and setupView run again each time the view is
		// recreated.
		binder.notifyViewChanged(this);
	}

	public static class NewArticlePageFragmentBuilder
			extends
			FragmentBuilder<NewArticlePageFragment_.NewArticlePageFragmentBuilder, ArticlePagerFragment> {
		public ArticlePagerFragment build() {
			NewArticlePageFragment_ fragment_ = new NewArticlePageFragment_();
			fragment_.setArguments(this.args);
			return fragment_;
		}

		public NewArticlePageFragment_.NewArticlePageFragmentBuilder issueId(
				String issueId) {
			// The key must match the one restoreArguments reads.
			this.args.putString("issueId", issueId);
			return this;
		}
	}
}
