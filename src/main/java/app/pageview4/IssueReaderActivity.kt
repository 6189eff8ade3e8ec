/*
 * Hosts the reader for one issue: a toolbar, a bottom navigation bar driving a nav graph, and,
 * when settings allow, a sliding panel holding a thumbnail strip or digital page presenter.
 * `issueId` and `issue` must be set before `setupToolbarAndNavigation` runs, because the menu, app
 * bar and panel all read `issue`. Thumbnail picks arrive through `onPagePicked`, which reloads the
 * issue, scrolls the page fragment and then tells it the page loaded. The page fragment is always
 * found as the first child fragment of the last top-level fragment. Bookmark picks go through
 * `onSelected`, which opens the bookmark in a loaded issue, fetches a suspended issue first, or
 * asks the user to confirm (and log in, if required) before opening it on the web.
 */
package app.pageview4

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import app.account.BaseActivity
import bookmark.model.Bookmark
import app.bookmark.BookmarkSelectListener
import app.download.DownloadError
import app.images.ReaderNavigator
import app.issue.DownloadState
import app.issue.IssueModel
import app.issue.LayoutType
import app.issue.Page2
import app.issue.Section2
import app.cci.CciEventListener
import app.pageview2.DigitalPagePresenter
import app.pageview2.PanelSizer
import app.render.PageRenderer
import app.render.PageRendererListener
import app.res.R
import app.settings.SettingsHolder
import app.strip.ThumbnailStripView
import tracking.ActionHandler
import com.valtalia.enews.activities.narticleview.NewArticlePageActivity_
import com.valtalia.enews.activities.pageview.PageSpreadMapper
import com.valtalia.enews.activities.pageview.thirdparty.slidinguppanel.SlidingUpPanelLayout
import com.valtalia.enews.protocol.internal.IssueManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.lang.ref.WeakReference

open class IssueReaderActivity : BaseActivity(),
	ArticleViewCallbacks,
	PageRendererListener,
	BookmarkSelectListener,
	ArticlePagerAdapter
{
	// Tag for the panel listener's debug logs.
	val logTag: String = IssueReaderActivity::class.simpleName!!
	// Assigned only in `setupSlidingPanel`, so `getPanelSizer` checks `isInitialized` and returns
	// null when the panel is off.
	lateinit var mThumbnailPageViewController: PanelSizer
	// Holds either a `DigitalPagePresenter` or a `ThumbnailStripView`, and is unset when the panel
	// is disabled; `scrollToPage` and `pageRenderer` guard on that.
	lateinit var thumbnailNavigationBarView: PageRenderer
	// `onArticleReady` returns early while this is unassigned.
	lateinit var mSlidingNavigationView: SlidingUpPanelLayout
	lateinit var issue: IssueModel
	lateinit var issueId: String
	// May be left unassigned; `setupToolbarAndNavigation` treats unassigned and empty the same
	// way.
	lateinit var readerViewMode: String
	lateinit var parentActivity: String

	override fun onLoadFinished() {}

	override fun getContext(): Context {
		return this
	}

	companion object {
		/**
		 * The companion helpers take the activity explicitly, so they can be shared between
		 * callbacks and listeners.
		 */
		private fun openLoadedItem(activity: IssueReaderActivity, item: Bookmark, issue: IssueModel) {
			activity.openIssueBookmark(item, issue)
		}

		private fun showPageInFragment(activity: IssueReaderActivity, page: Page2) {
			(IssueManager.getInstance() as IssueManager).pageViewManager.loadIssue()

			// Expects the last top-level fragment to have at least one child fragment, since
			// `get(0)` is called on the list.
			val pageViewController = activity.supportFragmentManager.fragments.lastOrNull()?.childFragmentManager?.fragments?.get(0)
			if (pageViewController != null && pageViewController is DigitalPageListener) {
				// Non-digital issues shown in a non-portrait orientation scroll by spread, so the
				// page index goes through `PageSpreadMapper`; in every other case the raw page
				// index is used.
				val toIndex = if (!activity.issue.isDigital() && activity.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) PageSpreadMapper.getSpreadIndex(activity.issue, page.index) else page.index
				pageViewController.onPageScrolled(toIndex)
			}
		}

		private fun onBookmarkDialogConfirm(activity: IssueReaderActivity, item: Bookmark, di: DialogInterface, i: Int) {
			if (SettingsHolder.INSTANCE.settings.isLoginRequired) {
				// The `!!` makes a bookmark without an issue URL throw here. On a successful login
				// the bookmark opens; on a failed one only a toast is shown.
				activity.loginForResult(item.issueURL!!) { ok, _ ->
					if (ok) {
						activity.openBookmark(item)
					} else {
						Toast.makeText(activity, "Logged in not successfull", Toast.LENGTH_SHORT).show()
					}
				}
			} else {
				activity.openBookmark(item)
			}
		}

		private fun onLoginCancel(di: DialogInterface, i: Int) {
			// ignored bookmark selection
		}

		/**
		 * `popUpTo` the chosen destination (inclusive) plus `singleTop` means a re-selected tab
		 * replaces its back-stack entry instead of stacking a copy. Returning true marks the item
		 * as selected.
		 */
		private fun onBottomNavItemSelected(navController: NavController, args: Bundle, item: MenuItem): Boolean {
			val navOptions = NavOptions.Builder()
				.setLaunchSingleTop(true)
				.setPopUpTo(item.itemId, true)
				.build()
			navController.navigate(item.itemId, args, navOptions)

			return true
		}
	}

	// Pages and bookmarks are always top-level. Articles join only when the issue has articles,
	// and search only when the search bar setting is on. This matches the menu item visibility set
	// in `setupToolbarAndNavigation`, so no Up arrow appears on any visible tab.
	private fun createAppBarConfiguration(): AppBarConfiguration {
		return if (SettingsHolder.INSTANCE.settings.isSearchBar) {
			if (issue.articles.isNotEmpty()) {
				AppBarConfiguration(
					setOf(
						R.id.reader_pages,
						R.id.reader_articles,
						R.id.reader_bookmarks,
						R.id.reader_search
					)
				)
			} else {
				AppBarConfiguration(
					setOf(
						R.id.reader_pages,
						R.id.reader_bookmarks,
						R.id.reader_search
					)
				)
			}
		} else {
			if (issue.articles.isNotEmpty()) {
				AppBarConfiguration(
					setOf(
						R.id.reader_pages,
						R.id.reader_articles,
						R.id.reader_bookmarks
					)
				)
			} else {
				AppBarConfiguration(
					setOf(
						R.id.reader_pages,
						R.id.reader_bookmarks
					)
				)
			}
		}
	}

	private fun openIssueBookmark(item: Bookmark, issue: IssueModel) {
		// Only a non-null type equal to the `PAGE` ordinal is treated as a page. Every other type,
		// including null, treats `refId` as an article id.
		if (item.type != null && item.type == LayoutType.PAGE.ordinal) {
			issue.openPage(issue.findPageById(item.refId))
			ReaderNavigator.create2().openArticle(
				issue,
				this,
				packageName + ".activities.bookmarkViewActivity.action.VIEW"
			)
		} else {
			issue.openArticleById(item.refId)
			ReaderNavigator.create2().shareArticle(
				item.refId,
				issue,
				this,
				packageName + ".activities.bookmarkViewActivity.action.VIEW"
			)
		}
	}

	// Unlike `openIssueBookmark`, this opens from the issue URL, after preparing and resetting
	// reader state. Passing a `WeakReference` keeps the navigator from holding the activity alive.
	private fun openBookmark(item: Bookmark) {
		prepareBookmarkOpen()
		resetReaderState()
		if (item.type != null && item.type == LayoutType.PAGE.ordinal) {
			ReaderNavigator.create2().openWeb(
				item.issueURL,
				WeakReference(this),
				packageName + ".activities.bookmarkViewActivity.action.VIEW",
				item.refId
			)

		} else {
			ReaderNavigator.create2()
				.shareWeb(
					item.issueURL,
					WeakReference(this),
					packageName + ".activities.bookmarkViewActivity.action.VIEW",
					item.refId
				)
		}
	}

	// Only `onContentLoaded` acts. The other callbacks are empty, so a failed fetch opens nothing
	// and shows nothing.
	private fun loadIssueThenOpen(item: Bookmark) {
		IssueManager.getInstance().fetch(item.issueId, object: CciEventListener {
			override fun onContentLoaded(issue: IssueModel) {
				openLoadedItem(this@IssueReaderActivity, item, issue)
			}
			override fun onDownloadFailed(s: String, error: DownloadError) {}
			override fun onUrlRequested(url: String) {}
			override fun onIssueRequested(issue: IssueModel) {}
			override fun onDownloadError(error: DownloadError) {}
			override fun onProgress(issueId: String, progress: Double) {}
			override fun onContentOpened(issue: IssueModel) {}
			override fun onContentClosed(issue: IssueModel) {}
		})
	}

	private fun setupSlidingPanel() {
		mSlidingNavigationView = findViewById<View>(R.id.reader_sliding_panel) as SlidingUpPanelLayout

		if (issue.hasArticlesJson()) {
			// Issues with an articles JSON get extra top padding: the dimension plus 4 pixels.
			mSlidingNavigationView.setPadding(0, this.resources.getDimensionPixelSize(R.dimen.reader_panel_top_padding) + 4, 0, 0)
		}

		mSlidingNavigationView.setEnableDragViewTouchEvents(true)

		// Created before the renderer, because `createThumbnailNavigationBar` passes this sizer to
		// the renderer's constructor.
		mThumbnailPageViewController = PanelSizer(issue, WeakReference(this.applicationContext), mSlidingNavigationView)

		mSlidingNavigationView.setPanelSlideListener(object: SlidingUpPanelLayout.PanelSlideListener {
			override fun onPanelHidden(panel: View) {
				Log.d(logTag, "onPanelHidden")
			}

			override fun onPanelAnchored(panel: View) {
				Log.d(logTag, "onPanelAnchored")

				// Anchoring and collapsing both reset the renderer's scale to the anchor point.
				thumbnailNavigationBarView.onScale(mSlidingNavigationView.getAnchorPoint())

				val openPanelButton = panel.findViewById<View>(R.id.panel_toggle_button) as Button
				openPanelButton.background = ContextCompat.getDrawable(this@IssueReaderActivity, R.drawable.panel_button_anchored)
			}

			override fun onPanelCollapsed(panel: View) {
				Log.d(logTag, "onPanelCollapsed")

				thumbnailNavigationBarView.onScale(mSlidingNavigationView.getAnchorPoint())

				onPanelCollapsedHook()
			}

			override fun onPanelSlide(panel: View, slideOffset: Float) {
				// Scaling follows the finger only above the anchor. For example, with an anchor of
				// 0.5, an offset of 0.7 scales to 0.7, while an offset of 0.3 leaves the scale
				// unchanged.
				if (slideOffset > mSlidingNavigationView.getAnchorPoint()) {
					thumbnailNavigationBarView.onScale(slideOffset)
				}
			}

			override fun onPanelExpanded(panel: View) {
				Log.d(logTag, "onPanelExpanded")
				val openPanelButton = panel.findViewById<View>(R.id.panel_toggle_button) as Button
				openPanelButton.background = ContextCompat.getDrawable(this@IssueReaderActivity, R.drawable.panel_button_expanded)
			}
		})

		mSlidingNavigationView.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)

		thumbnailNavigationBarView = createThumbnailNavigationBar()
		// The sizer and renderer reference each other: the renderer got the sizer in its
		// constructor, and the sizer gets the renderer here.
		mThumbnailPageViewController.setPageRenderer(thumbnailNavigationBarView)

		val frame = mSlidingNavigationView.findViewById<View>(R.id.thumbnail_container) as LinearLayout
		frame.addView(thumbnailNavigationBarView as View)
	}

	// Digital issues get the presenter; every other issue gets the thumbnail strip.
	fun createThumbnailNavigationBar(): PageRenderer {
		return if (issue.isDigital()) {
			DigitalPagePresenter(issue, this, mThumbnailPageViewController)
		} else {
			ThumbnailStripView(issue, this, mThumbnailPageViewController)
		}
	}

	// Subclass hook run after each collapse; it does nothing by default.
	open fun onPanelCollapsedHook() {}

	// Uses the same spread mapping as `showPageInFragment`, then looks up the same child fragment
	// a second time to refresh its bookmark icon if it is a `PageViewFragment`.
	private fun showPage(pageIndex: Int) {
		var newToPage = pageIndex
		if (!issue.isDigital()) {
			if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
				newToPage = PageSpreadMapper.getSpreadIndex(issue, pageIndex)
			}
		}
		val pageViewController = supportFragmentManager.fragments.lastOrNull()?.childFragmentManager?.fragments?.get(0)
		if (pageViewController != null && pageViewController is DigitalPageListener) {
			pageViewController.onPageScrolled(newToPage)
		}

		val fragment = supportFragmentManager.fragments.lastOrNull()?.childFragmentManager?.fragments?.get(0)
		if (fragment != null && fragment is PageViewFragment) {
			fragment.updateBookmarkIcon()
		}
	}

	// Neither argument is read. It starts the article page activity with `CLEAR_TOP` and
	// `SINGLE_TOP`, passing the issue's base path as its issue id.
	override fun setBottomBarState(visible: Boolean, animate: Boolean) {
		NewArticlePageActivity_.intent(this)
			.flags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
			.issueId(issue.getBasePath())
			.parentActivity(parentActivity)
			.start()
	}

	override fun onPageChanged(pageIndex: Int): Boolean {
		// `pageIndex` is a spread position and is mapped back to a page. An edge page stands
		// alone; any other page is shown with the next page, so both must be available and `index
		// + 1` must exist in `pages`.
		val index = PageSpreadMapper.getPageIndex(issue, pageIndex)
		val page = issue.pages[index]

		if (PageSpreadMapper.isEdgePage(issue, page)) {
			return issue.isPageAvailable(page)
		} else {
			val twinPage = issue.pages[index + 1]
			return issue.isPageAvailable(page) && issue.isPageAvailable(twinPage)
		}
	}

	fun onHorizontalPageChanged(scrollOffset: Int) {
	}

	fun showPageOnUiThread(page: Page2) {
		// Hops to the UI thread because `onIssueChanged` may be called off it, and fragments may
		// only be touched on the main thread.
		runOnUiThread { showPageInFragment(this@IssueReaderActivity, page) }
	}

	fun refreshIssue() {
		(IssueManager.getInstance() as IssueManager).pageViewManager.loadIssue()
	}

	fun loadIssue() {
		// Replaces `issue` with the manager's model for `issueId`; callers must set `issueId`
		// first.
		issue = (IssueManager.getInstance() as IssueManager).get(issueId)
	}

	override fun scrollToPage(position: Int) {
		if (::thumbnailNavigationBarView.isInitialized) thumbnailNavigationBarView.selectPage(position)
	}

	override fun selectPage(pageIndex: Int) {
		scrollToPage(pageIndex)
	}

	override val pageRenderer: PageRenderer?
		get() = if (::thumbnailNavigationBarView.isInitialized) thumbnailNavigationBarView else null

	override fun getPanelSizer(): PanelSizer? =
		if (::mThumbnailPageViewController.isInitialized) mThumbnailPageViewController else null

	// The order matters: reload the issue, scroll to the page, and only then tell the fragment the
	// page is loaded.
	override fun onPagePicked(position: Int) {
		refreshIssue()

		showPage(position)

		refreshCurrentFragment()
	}

	protected open fun refreshCurrentFragment() {
		val fragment = supportFragmentManager.fragments.lastOrNull()?.childFragmentManager?.fragments?.get(0)
		if (fragment != null && fragment is DigitalPageListener) {
			fragment.onPageLoaded()
		}
	}

	override fun onSelected(item: Bookmark) {
		val issue: IssueModel? = (IssueManager.getInstance() as IssueManager).get(item.issueId)
		if (issue != null) {
			// A suspended download is fetched again before opening. A missing issue goes through a
			// confirmation dialog instead.
			if (issue.indexer.downloadState == DownloadState.SUSPENDED) {
				loadIssueThenOpen(item)
			} else {
				openIssueBookmark(item, issue)
			}
		} else {
			MaterialAlertDialogBuilder(this)
				.setTitle(R.string.bookmark_dialog_confirm)
				.setMessage(R.string.bookmark_dialog_message)
				.setPositiveButton(R.string.bookmark_dialog_confirm) { di: DialogInterface, i: Int ->
					onBookmarkDialogConfirm(this, item, di, i)
				}
				.setNegativeButton(R.string.bookmark_dialog_cancel) { di: DialogInterface, i: Int ->
					onLoginCancel(di, i)
				}
				.show()
		}
	}

	fun setupToolbarAndNavigation() {
		val tb = findViewById<Toolbar>(R.id.reader_toolbar)!!
		tb.setNavigationIcon(R.drawable.ic_reader_back)
		setSupportActionBar(tb)

		supportActionBar!!.setDisplayHomeAsUpEnabled(true)
		supportActionBar!!.setDisplayShowHomeEnabled(true)
		supportActionBar!!.setDisplayShowTitleEnabled(true)

		val bottomNavigation = findViewById<BottomNavigationView>(R.id.reader_bottom_navigation)!!

		val articlesMenuItem: MenuItem = bottomNavigation.menu.findItem(R.id.reader_articles)
		articlesMenuItem.isVisible = issue.articles.isNotEmpty()

		val searchMenuItem: MenuItem = bottomNavigation.menu.findItem(R.id.reader_search)
		searchMenuItem.isVisible = SettingsHolder.INSTANCE.settings.isSearchBar

		val navController = findNavController(R.id.reader_nav_host_fragment)
		setupActionBarWithNavController(navController, createAppBarConfiguration())

		val bundle = Bundle()
		bundle.putString("issueId", issueId)
		bundle.putString("parentActivity", parentActivity)

		val menu = navController.navInflater
		val menuId = menu.inflate(R.xml.reader_navigation)

		// An unassigned or empty mode counts as page mode. Only some other mode string makes
		// articles the start destination.
		val readerViewMode_restored = !::readerViewMode.isInitialized || readerViewMode.isEmpty()

		if (readerViewMode_restored || readerViewMode == ActionHandler.ContentKind.PAGE.name) {
			menuId.setStartDestination(R.id.reader_pages)
		} else {
			menuId.setStartDestination(R.id.reader_articles)
		}
		// This same bundle, carrying `issueId` and `parentActivity`, is also reused as the
		// arguments for every tab navigation below.
		navController.setGraph(menuId, bundle)

		bottomNavigation.setOnNavigationItemSelectedListener { MenuItem ->
			onBottomNavItemSelected(navController, bundle, MenuItem)
		}

		// With the panel disabled, the thumbnail fields stay unassigned, and the guarded accessors
		// return null or do nothing.
		if (SettingsHolder.INSTANCE.settings.isThumbnailPanelEnabled) {
			setupSlidingPanel()
		}
	}

	override fun onIssueChanged(pageId: String) {
		// Linear search over every page of every spread. The first page whose id matches is shown;
		// if none match, nothing happens.
		for (horizontalIndex in 0 until issue.spreads.size) {
			val spread: Section2 = issue.spreads.get(horizontalIndex)
			val count = spread.pageCount
			if (count > 0) {
				for (i in 0 .. count - 1) {
					val page = spread.getPage(i)
					if (pageId == page.pageId) {
						showPageOnUiThread(page)
						return
					}
				}
			}
		}
	}

	override fun onArticleReady() {
		if (!::mSlidingNavigationView.isInitialized) return
		// Acts as a toggle. Any state other than `ANCHORED`, including expanded, moves to
		// anchored; anchored moves to collapsed.
		if (mSlidingNavigationView.getPanelState() != SlidingUpPanelLayout.PanelState.ANCHORED) {
			mSlidingNavigationView.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED)
		} else {
			mSlidingNavigationView.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)
		}
	}

	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		val actionBar = supportActionBar
		if (actionBar != null) {
			// Settings override the display flags that `setupToolbarAndNavigation` forced on.
			// Title visibility follows a different setting from the home flags.
			actionBar.setDisplayHomeAsUpEnabled(SettingsHolder.INSTANCE.settings.isActionBarHomeShown)
			actionBar.setDisplayShowHomeEnabled(SettingsHolder.INSTANCE.settings.isActionBarHomeShown)
			actionBar.setDisplayShowTitleEnabled(SettingsHolder.INSTANCE.settings.isActionBarHomeEnabled)
		}
		return super.onCreateOptionsMenu(menu)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			// Home closes the activity outright instead of navigating up within the graph.
			android.R.id.home -> {
				finish()
				return true
			}
		}
		return super.onOptionsItemSelected(item)
	}

	override fun onSelectionCleared() {}
}
