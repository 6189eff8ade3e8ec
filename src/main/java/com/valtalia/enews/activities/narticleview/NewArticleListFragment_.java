package com.valtalia.enews.activities.narticleview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.articles.IssueFragment;

import com.valtalia.enews.reader.SectionTabLayout;

import java.util.HashMap;

import res.LayoutIds;
import res.ViewIds;

/**
 * Takes the pager and tab layout from its inflated view, and the issue id from the "init"
 * argument.
 */
public final class NewArticleListFragment_ extends IssueFragment implements
		sa.a_2, sa.b_2 {
	private View rootView;

	public NewArticleListFragment_() {
		new HashMap<Object, Object>();
	}

	private void restoreArguments() {
		Bundle args = W();
		if (args != null) {
			// Without an "init" key, setIssueId gets null. With no arguments at all, it is not
			// called.
			String tmp$Init = null;
			if (args.containsKey("init")) {
				tmp$Init = args.getString("init");
			}
			setIssueId(tmp$Init);
		}
	}

	public static NewArticleListFragmentBuilder builder() {
		return new NewArticleListFragmentBuilder();
	}

	private final sa.c_2 binder = new sa.c_2();

	private void injectAndInit(Bundle savedInstanceState) {
		sa.c_2.b(this);
		restoreArguments();
	}

	@Override
	public void E(sa.a_2 view_finder) {
		this.pager = ((ViewPager) view_finder.m(ViewIds.PAGER));
		this.tabLayout = ((SectionTabLayout) view_finder
				.m(ViewIds.TAB_LAYOUT));
		// Runs only after both pager and tab layout are assigned.
		setupPager();
	}

	@Override
	public void Y0(Bundle savedInstanceState) {
		// The value returned here is passed back after super returns, so these two calls must stay
		// around the super call.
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
			// Falls back to its own layout when super gives no view. It is not attached here
			// (false).
			this.rootView = inflater.inflate(LayoutIds.ARTICLE_LIST,
					container, false);
		}
		return this.rootView;
	}

	@Override
	public void f1() {
		super.f1();
		// Drops the view references, so lookups through m return null until a new view exists.
		this.rootView = null;
		this.pager = null;
		this.tabLayout = null;
	}

	@Override
	public <T extends View> T m(int id) {
		return (T) ((this.rootView == null) ? null : this.rootView
				.findViewById(id));
	}

	@Override
	public void x1(View view, Bundle savedInstanceState) {
		super.x1(view, savedInstanceState);
		binder.a(this);
	}

	public static class NewArticleListFragmentBuilder extends
			ra.c_2<NewArticleListFragmentBuilder, IssueFragment> {
		public IssueFragment a() {
			NewArticleListFragment_ fragment_ = new NewArticleListFragment_();
			fragment_.e2(this.a);
			return fragment_;
		}

		public NewArticleListFragmentBuilder withInit(
				String IssueId) {
			// Same key that restoreArguments reads.
			this.a.putString("init", IssueId);
			return this;
		}
	}
}
