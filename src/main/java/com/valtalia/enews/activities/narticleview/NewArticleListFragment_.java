/*
 * IssueFragment subclass that reads its issue id from the arguments, inflates the article list
 * layout, binds the pager and tab layout, and calls setupPager once the view exists. Binding goes
 * through OnViewChangedNotifier. onCreate installs this fragment's binder while it registers, and
 * onViewCreated fires the binder, which runs onViewChanged. The builder creates it with the id
 * stored under "init".
 */
package com.valtalia.enews.activities.narticleview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.articles.IssueFragment;

import com.valtalia.enews.reader.SectionTabLayout;

import java.util.HashMap;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.builder.FragmentBuilder;

import res.LayoutIds;
import res.ViewIds;

public final class NewArticleListFragment_ extends IssueFragment implements
		HasViews, OnViewChangedListener {
	private View rootView;

	public NewArticleListFragment_() {
		new HashMap<Object, Object>();
	}

	/**
	 * A missing "init" key calls setIssueId(null); having no arguments at all skips the call.
	 */
	private void restoreArguments() {
		Bundle args = getArguments();
		if (args != null) {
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

	private final OnViewChangedNotifier binder = new OnViewChangedNotifier();

	private void injectAndInit(Bundle savedInstanceState) {
		// Registers with the notifier installed at that moment, which onCreate has swapped to this
		// fragment's binder.
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		restoreArguments();
	}

	@Override
	public void onViewChanged(HasViews view_finder) {
		// Lookups search rootView, so onCreateView must have set it before this runs.
		this.pager = ((ViewPager) view_finder.internalFindViewById(ViewIds.PAGER));
		this.tabLayout = ((SectionTabLayout) view_finder
				.internalFindViewById(ViewIds.TAB_LAYOUT));
		setupPager();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The previous notifier is saved, this binder is installed for registration and
		// super.onCreate, and the previous one is put back. This keeps the registration on this
		// instance.
		OnViewChangedNotifier saved_$_binder = OnViewChangedNotifier.replaceNotifier(binder);
		injectAndInit(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(saved_$_binder);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Uses the superclass view if there is one, otherwise inflates ARTICLE_LIST. It does not
		// attach, because the fragment manager adds the view.
		this.rootView = super.onCreateView(inflater, container,
				savedInstanceState);
		if (this.rootView == null) {
			this.rootView = inflater.inflate(LayoutIds.ARTICLE_LIST,
					container, false);
		}
		return this.rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the view references, so lookups through internalFindViewById return null until a new view exists.
		this.rootView = null;
		this.pager = null;
		this.tabLayout = null;
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) ((this.rootView == null) ? null : this.rootView
				.findViewById(id));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fires after the view exists so lookups succeed; each new view binds again and calls
		// setupPager again.
		binder.notifyViewChanged(this);
	}

	public static class NewArticleListFragmentBuilder extends
			FragmentBuilder<NewArticleListFragmentBuilder, IssueFragment> {
		public IssueFragment build() {
			NewArticleListFragment_ fragment_ = new NewArticleListFragment_();
			fragment_.setArguments(this.args);
			return fragment_;
		}

		public NewArticleListFragmentBuilder issueId(
				String IssueId) {
			// The key must match the one restoreArguments reads.
			this.args.putString("init", IssueId);
			return this;
		}
	}
}
