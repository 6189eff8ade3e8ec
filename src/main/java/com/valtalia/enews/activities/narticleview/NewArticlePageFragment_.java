package com.valtalia.enews.activities.narticleview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.valtalia.enews.activities.pageview.NonInterceptingViewPager;

import java.util.HashMap;

import res.LayoutIds;
import res.ViewIds;

/**
 * Takes the top bar and pager from its inflated view, reads the issue id argument and handles the
 * article menu items.
 */
public final class NewArticlePageFragment_ extends ArticlePagerFragment
		implements sa.a_2, sa.b_2 {
	private View rootView;

	public NewArticlePageFragment_() {
		new HashMap<Object, Object>();
	}

	public static NewArticlePageFragmentBuilder builder() {
		return new NewArticlePageFragmentBuilder();
	}

	private final sa.c_2 binder = new sa.c_2();

	private void injectAndInit(Bundle savedInstanceState) {
		sa.c_2.b(this);
		restoreArguments();
	}

	private void restoreArguments() {
		Bundle args = W();
		if (args != null) {
			if (args.containsKey("issueId")) {
				// The "issueId" argument is stored in articleId.
				this.articleId = args.getString("issueId");
			}
		}
	}

	@Override
	public void E(sa.a_2 view_finder) {
		this.topBarView = ((ArticleTopBarView) view_finder
				.m(ViewIds.TOP_BAR));
		this.viewPager = ((NonInterceptingViewPager) view_finder
				.m(ViewIds.PAGE_VIEW_PAGER));
		// Runs only after both topBarView and viewPager are assigned.
		setupView();
	}

	@Override
	public void Y0(Bundle savedInstanceState) {
		// The value returned here is passed back after super returns, so keep these calls around
		// the super call.
		sa.c_2 saved_$_binder = sa.c_2.c(binder);
		injectAndInit(savedInstanceState);
		super.Y0(savedInstanceState);
		sa.c_2.c(saved_$_binder);
	}

	@Override
	public View c1(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.rootView = super.c1(inflater, container,
				savedInstanceState);
		if (this.rootView == null) {
			// Falls back to its own layout when super gives no view.
			this.rootView = inflater.inflate(LayoutIds.ARTICLE_PAGE_FRAGMENT,
					container, false);
		}
		return this.rootView;
	}

	@Override
	public void f1() {
		super.f1();
		// Drops the view references, so m returns null until a new view exists.
		this.rootView = null;
		this.topBarView = null;
		this.viewPager = null;
	}

	@Override
	public <T extends View> T m(int id) {
		return (T) ((this.rootView == null) ? null : this.rootView
				.findViewById(id));
	}

	@Override
	public boolean m1(MenuItem item) {
		int itemId = item.getItemId();
		// Each handled item returns true. Any other id goes to super.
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
		return super.m1(item);
	}

	@Override
	public void x1(View view, Bundle savedInstanceState) {
		super.x1(view, savedInstanceState);
		binder.a(this);
	}

	public static class NewArticlePageFragmentBuilder
			extends
			ra.c_2<NewArticlePageFragment_.NewArticlePageFragmentBuilder, ArticlePagerFragment> {
		public ArticlePagerFragment a() {
			NewArticlePageFragment_ fragment_ = new NewArticlePageFragment_();
			fragment_.e2(this.a);
			return fragment_;
		}

		public NewArticlePageFragment_.NewArticlePageFragmentBuilder withIssueId(
				String issueId) {
			// Same key that restoreArguments reads.
			this.a.putString("issueId", issueId);
			return this;
		}
	}
}
