/*
 * Shows one issue's pages in a horizontal pager and ties the pager to the section tabs, the
 * bookmark, share, crop and fit-to-width menu items, and the page-history back button.
 * showSelectedSection starts the flow. loadIssueContent resolves the issue from the navigation
 * args and registers with Notifier. setupPager then builds the InterstitialPageModel and adapter,
 * wires the listeners and scrolls to the current page. Download callbacks arrive through Notifier
 * and refresh only the adapter positions of the page that changed. The flags isPageChanging,
 * isTabSelectingNow and isNavigating are set around code-driven pager and tab moves, so the
 * listeners that these moves trigger return without acting and cannot start a loop.
 */
package app.pageview4

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import androidx.viewpager.widget.ViewPager
import app.bookmark3.BookmarkHelper
import bookmark.model.Bookmark
import app.images.PagePosition
import app.images.PageImageCache
import app.images.PageViewTracker
import app.images.SectionCompletion
import app.images.SectionIndex
import app.issue.Article
import app.issue.DownloadState
import app.issue.IssueModel
import app.notifier.Notifier
import app.notifier.PageDownloadListener
import app.notifier.ValueChangedListener
import app.pageview3.PageFragmentAdapter
import app.settings.SettingsHolder
import app.storage.CacheManager
import app.storage.FileHelper
import analytics.AnalyticsSession
import analytics.CCIEventAction
import analytics.CCIEventContext
import analytics.PageEvent
import analytics.PageInfo
import analytics.PageJsonConverter
import analytics.HistoryStore
import app.resources.DrawableRes
import app.resources.MenuIds
import app.resources.StringRes
import app.resources.ViewIds
import bookmark.repo.BookmarkRepository
import app.util.AppInfoFactory
import app.util.DeviceUtils
import reporting.ErrorReporter
import com.valtalia.enews.activities.pageview.NonInterceptingViewPager
import com.valtalia.enews.activities.pageview.PageSpreadMapper
import com.valtalia.enews.activities.pageview.digital.InterstitialPageModel
import com.valtalia.enews.activities.pageview.thirdparty.viewpagerindicator.UnderlinePageIndicator
import com.valtalia.enews.cropper.CropActivity
import com.valtalia.enews.protocol.internal.IssueManager
import com.valtalia.enews.reader.SectionTabLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * The override methods are callbacks from Notifier and from the pager's pages, and most of them
 * reach into issue, physicalIssue, pager and the menu items. pager, indicator and
 * pageViewSectionTab are not assigned here, so they must be set before showSelectedSection runs.
 */
open class PageViewFragment : Fragment(), PageDownloadListener, ValueChangedListener, DigitalPageListener {
  /**
   * issueId from these args chooses the issue, resets its image cache and is compared with the
   * page-view manager's current issue.
   */
  val args: PagesFragmentArgs by navArgs()
  /**
   * Assigned in loadIssueContent; onCreateOptionsMenu and nearly every callback read it, so using
   * them before then throws UninitializedPropertyAccessException.
   */
  lateinit var issue: IssueModel
  /**
   * Built in setupPager from issue; findPosition maps a page index and orientation to a pager
   * position whose horizontal part is the pager item.
   */
  lateinit var physicalIssue: InterstitialPageModel

  /**
   * Stays null when bookmarks were disabled in settings at creation; the icon updates test for
   * null before using it.
   */
  private var bookmarks: BookmarkRepository? = null

  /**
   * Replaced in refreshLayout; the listeners read this field on every call, so they use the newest
   * adapter.
   */
  lateinit var pagerAdapter: PageFragmentAdapter
  lateinit var pager: NonInterceptingViewPager

  /**
   * Set in onCreate and onConfigurationChanged; refreshLayout, onPageScrolled and openPage read
   * the live configuration instead.
   */
  var isPortrait: Boolean = false
    private set
  var isFitToWidthEnabled: Boolean = false
    private set
  /**
   * Kept so that a menu built after setFitToWidthMenuVisible still shows the item.
   */
  private var fitToWidthMenuVisible: Boolean = false
  /**
   * True only while code moves the pager itself; the listener from setupPager returns at once
   * while it is set.
   */
  private var isPageChanging: Boolean = false
  /**
   * True while a tab tap drives the pager, so the section listener on the pager does not call
   * openPage and reselect a tab.
   */
  var isTabSelectingNow: Boolean = false
  /**
   * True while openPage selects a tab, so onTabSelected does not call goToSectionPage back.
   */
  var isNavigating: Boolean = false
    private set

  lateinit var container: ViewGroup

  lateinit var indicator: UnderlinePageIndicator

  lateinit var pageViewSectionTab: SectionTabLayout

  lateinit var mAddBookmarkMenuItem: MenuItem
  lateinit var mContentShareMenuItem: MenuItem
  lateinit var mNavigationHistoryBackButton: MenuItem
  lateinit var mToggleFitToWidthMenuItem: MenuItem

  private val TAG = PageViewFragment::class.simpleName!!

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setHasOptionsMenu(true)
    PageViewTracker.INSTANCE.reset()

    // Created only once per instance, and only if bookmarks are enabled in settings at this point.
    if (bookmarks == null && SettingsHolder.INSTANCE.settings.isBookmarksEnabled()) {
      bookmarks = BookmarkRepository(requireContext())
    }

    // Captured at creation and updated in onConfigurationChanged. refreshLayout and onPageScrolled
    // read the configuration directly instead of this field.
    isPortrait = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

  }

  /**
   * Reads issue.currentPage, so loadIssueContent must already have run.
   */
  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    super.onCreateOptionsMenu(menu, inflater)

    inflater.inflate(MenuIds.page_view, menu)

    mAddBookmarkMenuItem = menu.findItem(ViewIds.addBookmark)

    val navigationMenuItem = menu.findItem(ViewIds.navigation)
    navigationMenuItem.setVisible(SettingsHolder.INSTANCE.settings.isNavigationEnabled())
    mAddBookmarkMenuItem.isVisible = SettingsHolder.INSTANCE.settings.isBookmarksEnabled()

    mNavigationHistoryBackButton = menu.findItem(ViewIds.backButton)
    // The back button is visible only while the page-view manager holds page history; onPageClosed
    // and updateNavigationBackButton keep this in step.
    mNavigationHistoryBackButton.setVisible((IssueManager.getInstance() as IssueManager).pageViewManager.hasHistory())

    mContentShareMenuItem = menu.findItem(ViewIds.contentShare)
    mContentShareMenuItem.setVisible(SettingsHolder.INSTANCE.settings.isShareEnabled())

    mToggleFitToWidthMenuItem = menu.findItem(ViewIds.toggleFitToWidthMenu)

    // loadFitToWidthScript is called first and also sets isFitToWidthEnabled as a side effect. The
    // item's title and icon follow the saved fit-to-width setting, and onFitToWidthClick later
    // swaps them by comparing titles.
    if (loadFitToWidthScript() || fitToWidthMenuVisible) {
      mToggleFitToWidthMenuItem.isVisible = true
      if (SettingsHolder.INSTANCE.settings.isFitToWidth()) {
        mToggleFitToWidthMenuItem.title = resources.getString(StringRes.fit_to_width_on)
        mToggleFitToWidthMenuItem.setIcon(DrawableRes.ic_fit_to_width_on)
      } else {
        mToggleFitToWidthMenuItem.title = resources.getString(StringRes.fit_to_width_off)
        mToggleFitToWidthMenuItem.setIcon(DrawableRes.ic_fit_to_width_off)
      }
    } else {
      mToggleFitToWidthMenuItem.isVisible = false
    }

    // Filled icon when the current page's id is stored as a bookmark, outline otherwise.
    if (bookmarks != null && BookmarkHelper.hasBookmark(bookmarks!!, issue.currentPage.id)) {
      mAddBookmarkMenuItem.icon = ContextCompat.getDrawable(requireActivity(), DrawableRes.ic_bookmark_filled)
    } else {
      mAddBookmarkMenuItem.icon = ContextCompat.getDrawable(requireActivity(), DrawableRes.ic_bookmark_outline)
    }
  }

  /**
   * Both onDestroyView and onDetach unregister, so download callbacks stop reaching a fragment
   * without a view; they are registered again in loadIssueContent.
   */
  override fun onDestroyView() {
    Notifier.removeValueChangedListener(this)
    Notifier.removePageListener(this)
    super.onDestroyView()
  }

  override fun onDetach() {
    Notifier.removeValueChangedListener(this)
    Notifier.removePageListener(this)
    super.onDetach()
  }

  /**
   * Updates isPortrait before refreshLayout rebuilds the adapter for the new orientation.
   */
  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
    refreshLayout()
  }

  override fun onPageDownloaded(issueId: String?, pageNumber: Int) {
    // issueId!! throws on a null id; otherwise the event is handled like the others from Notifier.
    refreshIfCurrentIssue(issueId!!, pageNumber)
  }

  /**
   * Finds the page whose fileName matches downloadedFile and refreshes its positions, but only for
   * this issue and while neither the fragment nor the activity is going away. If pages 0 to 9
   * exist and page 4 has that file name, pageIndex is 4; with no match it is -1 and nothing is
   * refreshed. Once the indexer reports DOWNLOADED, the fragment unregisters itself after this
   * last call.
   */
  override fun onValueChanged(issueId: String, downloadedFile: String) {
    if (issueId != issue.basePath) {
      return
    }

    val pageIndex = issue.pages.firstOrNull { downloadedFile == it.fileName }?.index ?: -1

    if (pageIndex != -1
      && !isRemoving
      && !requireActivity().isFinishing) {
      refreshPhysicalPages(pageIndex)
    }

    if (issue.indexer.state == DownloadState.DOWNLOADED) {
      Notifier.removeValueChangedListener(this)
    }
  }

  /**
   * Toggles the current page's bookmark, then records a bookmark-button analytics event through
   * trackEvent.
   */
  protected open fun onBookmarkClick() {
    toggleBookmark()
    trackEvent(CCIEventContext.CCIEventContextEmbedKitPageView, CCIEventAction.CCIEventActionEmbedKitArticleBookmarkButtonClick)
  }

  protected open fun onFitToWidthClick() {
    // The setting is flipped before the readiness check, and the menu item's title is then used to
    // decide which state to show.
    SettingsHolder.INSTANCE.settings.setFitToWidth(!SettingsHolder.INSTANCE.settings.isFitToWidth())

    // While the adapter is not ready, the menu item keeps its title and icon and a short snackbar
    // is shown instead.
    if ((pager.adapter as PageFragmentAdapter).isReady()) {
      (pager.adapter as PageFragmentAdapter).commitCurrentPage()
      if (mToggleFitToWidthMenuItem.title == getString(StringRes.fit_to_width_on)) {
        mToggleFitToWidthMenuItem.setIcon(DrawableRes.ic_fit_to_width_off)
        mToggleFitToWidthMenuItem.title = getString(StringRes.fit_to_width_off)
      } else {
        mToggleFitToWidthMenuItem.setIcon(DrawableRes.ic_fit_to_width_on)
        mToggleFitToWidthMenuItem.title = getString(StringRes.fit_to_width_on)
      }
    } else {
      Snackbar.make(requireView(), resources.getString(StringRes.page_not_ready), Snackbar.LENGTH_SHORT).show()
    }
  }

  /**
   * Pops one history entry and shows it, with a spread conversion for print issues in landscape,
   * then hides the button once the history is empty.
   */
  protected open fun updateNavigationBackButton() {
    val pageViewManager = (IssueManager.getInstance() as IssueManager).pageViewManager
    if (pageViewManager.hasHistory()) {
      val f = pageViewManager.popHistory()
      showAdjustedPage(f)
    }
    mNavigationHistoryBackButton.setVisible(pageViewManager.hasHistory())
  }

  /**
   * Does nothing when the host activity does not implement ArticleViewCallbacks.
   */
  protected open fun notifyHostClosed() {
    val activity = requireActivity() as? ArticleViewCallbacks
    activity?.onArticleReady()
  }

  /**
   * Builds the page image URIs on the io scheduler and builds the share chooser on the main
   * thread. onError is empty, so a failure while building the list ends the stream with no chooser
   * shown.
   */
  protected open fun shareContent() {
    Log.d(TAG, "content share selected")
    val imageTask = Observable.fromCallable { buildScaledImageList() }
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
    imageTask.subscribe(object : Observer<ArrayList<Uri>> {
      override fun onSubscribe(d: Disposable) {}

      override fun onNext(uriList: ArrayList<Uri>) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND_MULTIPLE

        // An empty list leaves out EXTRA_STREAM, so only the subject and text are shared.
        if (!uriList.isNullOrEmpty()) shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList)
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, issue.displayName)
        // share_text is filled with the issue's pubDate and displayName, in that order, and the
        // configured signature follows on a new line.
        shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(getString(StringRes.share_text), issue.pubDate, issue.displayName) + "\n" + SettingsHolder.INSTANCE.settings.getShareSignature())
        shareIntent.type = "image/*"
        startActivity(Intent.createChooser(shareIntent, getString(StringRes.share_chooser_title)))
      }

      override fun onError(e: Throwable) {}

      override fun onComplete() {}
    })

  }

  /**
   * Same check as in onCreateOptionsMenu, for callers that change the current page outside the
   * pager listener.
   */
  fun updateBookmarkIcon() {
    if (bookmarks != null && BookmarkHelper.hasBookmark(bookmarks!!, issue.currentPage.id)) {
      mAddBookmarkMenuItem.icon = ContextCompat.getDrawable(requireActivity(), DrawableRes.ic_bookmark_filled)
    } else {
      mAddBookmarkMenuItem.icon = ContextCompat.getDrawable(requireActivity(), DrawableRes.ic_bookmark_outline)
    }
  }

  /**
   * Disables the item while the store changes, then either deletes the current page's bookmark or
   * saves it. Each branch shows a snackbar whose action undoes that step, and the bookmark object
   * b is captured for that undo. b.refId!! throws when the page info has no refId.
   */
  open fun toggleBookmark() {
    mAddBookmarkMenuItem.isEnabled = false

    val b = pagerAdapter.currentPageInfo()

    if (BookmarkHelper.hasBookmark(bookmarks!!, b.refId!!)) {
      BookmarkHelper.deleteBookmark(bookmarks!!, BookmarkHelper.getBookmark(bookmarks!!, b.refId ?: ""))
      mAddBookmarkMenuItem.icon = ContextCompat.getDrawable(requireActivity(), DrawableRes.ic_bookmark_outline)
      val pageView = this@PageViewFragment
      Snackbar.make(pager, getString(StringRes.bookmark_removed), Snackbar.LENGTH_SHORT)
        .setTextColor(Color.BLUE)
        .setAction(getString(StringRes.bookmark_removed_undo)) { v -> onRemoveBookmarkClick(pageView, b, v) }
        .show()
    } else {
      BookmarkHelper.saveBookmarkData(bookmarks!!, b)
      mAddBookmarkMenuItem.icon = ContextCompat.getDrawable(requireActivity(), DrawableRes.ic_bookmark_filled)
      val pageView = this@PageViewFragment

      Snackbar.make(pager, getString(StringRes.bookmark_added), Snackbar.LENGTH_SHORT)
        .setTextColor(Color.RED)
        .setAction(getString(StringRes.bookmark_added_undo)) { v -> onAddBookmarkUndoClick(pageView, b, v) }
        .show()
    }

    mAddBookmarkMenuItem.isEnabled = true
  }

  /**
   * Undo for a removal: saves the captured bookmark object again and sets the filled icon.
   */
  private fun onRemoveBookmarkClick(pageView: PageViewFragment, v: Bookmark, view: View) {
    BookmarkHelper.saveBookmarkData(pageView.bookmarks!!, v)
    pageView.mAddBookmarkMenuItem.icon = ContextCompat.getDrawable(pageView.requireActivity(), DrawableRes.ic_bookmark_filled)
  }

  /**
   * Undo for an addition: looks up the stored bookmark by refId instead of using the captured
   * object, then deletes it.
   */
  private fun onAddBookmarkUndoClick(pageView: PageViewFragment, v: Bookmark, view: View) {
    val b = BookmarkHelper.getBookmark(pageView.bookmarks!!, v.refId ?: "")

    BookmarkHelper.deleteBookmark(pageView.bookmarks!!, b)

    pageView.mAddBookmarkMenuItem.icon = ContextCompat.getDrawable(pageView.requireActivity(), DrawableRes.ic_bookmark_outline)
  }

  /**
   * Writes the page bitmap on the io scheduler and then opens CropActivity with its file URI.
   * RxJava 2 treats a null from the callable as an error, and onError is empty, so no crop screen
   * opens when saveSnapshot returns null.
   */
  protected fun cropPageImage() {
    Log.d(TAG, "cropPageImageSelected: ")
    val shareIntent = Intent()
    shareIntent.setClass(requireContext(), CropActivity::class.java)
    shareIntent.action = "com.valtalia.enews.cropper.action.VIEW"
    val cropTask = Observable.fromCallable<String> { saveSnapshot() }
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
    cropTask.subscribe(object : Observer<String> {
      override fun onSubscribe(d: Disposable) {}

      override fun onNext(imageUri: String) {
        shareIntent.putExtra("IMAGE_URI", imageUri)
        this@PageViewFragment.startActivity(shareIntent)

      }

      override fun onError(e: Throwable) {}

      override fun onComplete() {}
    })

  }

  override fun onPageLoaded() {
    pagerAdapter.detachAll()
  }

  open fun saveSnapshot(): String? {

    val bitmap = pagerAdapter.getPageBitmap()
    val cacheDir = CacheManager.getInstance().getEntryFile("images")

    try {
      cacheDir.mkdirs()
      val file = File(cacheDir, "snapshot_image.png")
      val fos = FileOutputStream(file)
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
      fos.flush()
      fos.close()

      return "file://" + file.absolutePath

    } catch (e: IOException) {
      Log.d(TAG, "IOException while trying to write file for sharing: " + e.message)
    }

    return null
  }

  /**
   * Reads script.js from the issue's resources and sets isFitToWidthEnabled when the script text
   * contains "isFitToWidth". A missing or empty script leaves the field as it was, so a true value
   * stays true. The return value is that field.
   */
  private fun loadFitToWidthScript(): Boolean {
    val file = issue.resolveResource("script.js")
    val script: CharSequence?

    if (file != null && file.exists()) {
      script = FileHelper.readFileString(file)
      if (script != null && script.isNotEmpty()) {
        isFitToWidthEnabled = script.contains("isFitToWidth")
      }
    }
    return isFitToWidthEnabled
  }

  private fun canNavigate(): Boolean {
    // && binds tighter than ||, so the result is: articles exist, and either the article index is
    // on and the device is not a tablet, or the issue is not digital. A print issue with articles
    // is therefore navigable on a tablet too.
    return (issue.articles.size > 0
      && (issue.isArticleIndexEnabled() && !DeviceUtils.isTablet(context)
      || !issue.isDigital()))
  }

  fun isPageChangingNow(): Boolean {
    return isPageChanging
  }

  /**
   * The menu item is lateinit, so it is touched only once onCreateOptionsMenu has run; the stored
   * flag covers a later menu build.
   */
  open fun setFitToWidthMenuVisible(visible: Boolean) {
    fitToWidthMenuVisible = visible
    if (::mToggleFitToWidthMenuItem.isInitialized) {
      mToggleFitToWidthMenuItem.isVisible = visible
    }
  }

  /**
   * isPageChanging is true only while the adapter rebuilds its spans, so the pager listener set
   * up in setupPager ignores any page events raised meanwhile. The rebuild keeps the pager's
   * position while interstitial spans come or go before it, so the pager is put back on the current
   * page's span; and the rebuilt spans take their current page (DigitalPageAdapter.setPrimaryItem)
   * only when laid out, so the pager is laid out at once, as the listener reads that page next.
   */
  override fun onPageReset() {
    isPageChanging = true
    pagerAdapter.notifyDataSetChanged()
    pager.setCurrentItem(physicalIssue.findPosition(issue.currentPage.index, isPortrait).horizontal, false)
    // Measuring at the pager's current width and height, both EXACTLY, keeps its size unchanged
    // while its children are laid out at once.
    pager.measure(View.MeasureSpec.makeMeasureSpec(pager.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(pager.height, View.MeasureSpec.EXACTLY))
    pager.layout(pager.left, pager.top, pager.right, pager.bottom)
    isPageChanging = false
  }

  /**
   * Records the current page in the page-view manager's history so the back button can return to
   * it, then updates that button's visibility.
   */
  override fun onPageClosed() {
    val pageViewManager = (IssueManager.getInstance() as IssueManager).pageViewManager

    pageViewManager.recordCurrentPage()
    mNavigationHistoryBackButton.setVisible(pageViewManager.hasHistory())
  }

  /**
   * Maps a page number to a pager position using the live orientation. The pager moves only when
   * the item differs, and isPageChanging is set around the move so the setupPager listener does
   * not handle it as a user swipe. For example, if findPosition returns horizontal 3 while the
   * pager shows 2, the pager goes to 3 and the activity is told 3. applyPendingScroll runs in
   * every case, so the adapter also handles moves within a span.
   */
  override fun onPageScrolled(pageNumber: Int) {
    val pos = physicalIssue.findPosition(pageNumber, resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
    val pageChanged = pos.horizontal != pager.currentItem
    if (pageChanged) {
      isPageChanging = true
      pager.currentItem = pos.horizontal
      isPageChanging = false
      notifyActivityPage(pos.horizontal)
    }
    pagerAdapter.applyPendingScroll(pos)
  }

  /**
   * Throws if called before setupPager has assigned physicalIssue.
   */
  override fun getDigitalPageView(): InterstitialPageModel? = physicalIssue

  /**
   * Forwarded to the activity only for digital sources and only when the activity is an
   * ArticlePagerAdapter.
   */
  override fun onPageSelected(pageNumber: Int) {
    if (physicalIssue.source.isDigital()) {
      (requireActivity() as? ArticlePagerAdapter)?.selectPage(pageNumber)
    }
  }

  override fun setFullScreen(isFullScreen: Boolean) {
    mAddBookmarkMenuItem.isVisible = isFullScreen
  }

  /**
   * Turns a tab index into a page: the tab's first entry id, then that page's index, or -1, in
   * which case nothing happens. For print issues in landscape the index is converted to its
   * spread. The method then moves to the section's first article or records the tab as selected.
   * Finally it records history and scrolls the pager.
   */
  private fun goToSectionPage(position: Int) {
    val sectionIndex = SectionIndex.INSTANCE

    val startEntryId = sectionIndex.getFirstEntryAt(issue, position)
    var pagerNumber = pageIndexOf(startEntryId)

    if (pagerNumber != -1) {
      if (!issue.isDigital() && !isPortrait) {
        pagerNumber = PageSpreadMapper.getSpreadIndex(issue, pagerNumber)
      }

      val currentPage = issue.findPageById(startEntryId)
      val sectionName = sectionIndex.getSectionForEntry(issue, currentPage.id)

      // When the page has incomplete sections and articles exist for its section, the position
      // moves to the first article. When the sections are complete, the tab selection is stored.
      // Incomplete sections with no articles do neither, but the scroll below still happens.
      if (SectionCompletion.INSTANCE.hasIncompleteSections(currentPage) && issue.articleModel != null && issue.articleModel.findSectionArticles(sectionName) != null) {
        // Indexing with [0] throws if findSectionArticles returns an empty list.
        val group = issue.articleModel.findSectionArticles(sectionName)[0] as Article
        PagePosition.INSTANCE.moveToNamed(group.articleId)
      } else if (!SectionCompletion.INSTANCE.hasIncompleteSections(currentPage)) {
        sectionIndex.setSelectedIndex(issue, position, pagerNumber)
      }

      onPageClosed()
      onPageScrolled(pagerNumber)
    }
  }

  /**
   * Linear search that returns the matching page's index field, not its list position, or -1 when
   * no page has that id; the first match wins.
   */
  private fun pageIndexOf(entryId: String): Int {
    for (i in issue.pages) {
      if (entryId == i.id) {
        return i.index
      }
    }

    return -1
  }

  /**
   * Applies the same print-landscape spread conversion as goToSectionPage before scrolling.
   */
  private fun showAdjustedPage(pageNumber: Int) {
    var pos = pageNumber
    if (!issue.isDigital() && !isPortrait) {
      pos = PageSpreadMapper.getSpreadIndex(issue, pageNumber)
    }
    onPageScrolled(pos)
  }

  /**
   * Called after a configuration change. It refreshes the activity's renderer, reopens the current
   * page at its spread index in landscape or its page index in portrait, and builds a new adapter
   * in the new mode before scrolling back to the current page.
   */
  private fun refreshLayout() {
    val pageRenderer = (requireActivity() as? ArticlePagerAdapter)?.pageRenderer

    pageRenderer?.refresh()

    if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
      issue.openPageAt(PageSpreadMapper.getSpreadIndex(issue, issue.currentPage.index))

    } else {
      issue.openPageAt(PageSpreadMapper.getPageIndex(issue, issue.currentPage.index))
    }

    // The cast throws ClassCastException when the host activity is not an ArticlePagerAdapter,
    // unlike the safe casts used elsewhere here.
    pagerAdapter = PageFragmentAdapter(childFragmentManager, physicalIssue, (requireActivity() as ArticlePagerAdapter).getPanelSizer())
    pagerAdapter.setMode(resources.configuration.orientation)
    pager.adapter = pagerAdapter
    onPageScrolled(issue.currentPage.index)
  }

  /**
   * A no-op when the host activity is not an ArticlePagerAdapter.
   */
  private fun notifyActivityPage(pageNumber: Int) {
    (requireActivity() as? ArticlePagerAdapter)?.scrollToPage(pageNumber)
  }

  /**
   * Runs on the io scheduler from shareContent. Each cached page index is turned into an image
   * URI, and pages whose URI comes back null are left out.
   */
  private fun buildScaledImageList(): ArrayList<Uri> {
    Log.d(TAG, "creating scaled image task started....")

    val imageUrisList = ArrayList<Uri>()
    for (pageIndex in PageImageCache.INSTANCE.getPageIndexes()) {
      val page = issue.pages[pageIndex]
      val uri = PageImageCache.INSTANCE.createImageUri(issue, page)

      if (uri != null)
        imageUrisList.add(uri)

    }

    return imageUrisList
  }

  /**
   * Sends each position that the page holds under the current orientation to the adapter, so every
   * span showing that page is updated.
   */
  private fun refreshPhysicalPages(pageIndex: Int) {
    val pages = physicalIssue.getPagePositions(pageIndex, isPortrait)

    for (pos in pages) {
      pagerAdapter.scrollTo(pos)
    }

  }


  /**
   * Ignores other issues, then moves to the UI thread with runOnUiThread before the adapter is
   * touched.
   */
  private fun refreshIfCurrentIssue(issueId: String, pageNumber: Int) {
    if (issueId != issue.basePath) {
      return
    }

    val pageViewFragment = this

    requireActivity().runOnUiThread { refreshPagesOnUi(pageViewFragment, pageNumber) }
  }

  /**
   * Skips the refresh once the activity is finishing.
   */
  private fun refreshPagesOnUi(pageViewFragment: PageViewFragment, pageNumber: Int) {
    if (!pageViewFragment.requireActivity().isFinishing) {
      pageViewFragment.refreshPhysicalPages(pageNumber)
    }
  }

  /**
   * Builds PageInfo from the current page, or from empty strings when there is none, and wraps it
   * in a PageEvent. The event goes to the history store only when analytics are enabled, and it is
   * always passed to Notifier.notifyIssueResult.
   */
  private fun trackEvent(eventContext: CCIEventContext, eventAction: CCIEventAction) {
    val pi: PageInfo
    val page = issue.currentPage
    pi = if (page != null) {
      PageInfo(page.sectionName, issue.displayName, page.id, page.pageName, page.fileName)
    } else {
      PageInfo("", "", "", "", "")
    }

    val event = PageEvent(eventContext, eventAction, pi.page,
              -1f,
              AppInfoFactory.create(context),
              AnalyticsSession(
                        issue.displayName, issue.issueName, issue.zone, issue.edition, issue.issueDateString,
                        issue.indexer.label, issue.storageKey, issue.storageKey),
              pi)

    if (SettingsHolder.INSTANCE.settings.isAnalyticsEnabled()) {
      HistoryStore.getInstance().record(event, PageJsonConverter())
    }

    Notifier.notifyIssueResult(event)
  }

  private fun openPage(pageNumber: Int) {
    var page = issue.currentPage

    // In landscape the current page, that of the pager's span, is mapped to the first page of its
    // spread. In portrait with sections the pager number is used directly; otherwise the current
    // page is kept.
    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      page = issue.pages[PageSpreadMapper.getPageIndex(issue, page.index)]
    } else if (issue.hasArticlesJson()) {
      page = issue.pages[pageNumber]
    }

    // Interstitial pages have no section, so for them the method only logs.
    if (!issue.isInterstitial(page)) {
      val sectionIndex = SectionIndex.INSTANCE

      var pos = sectionIndex.indexOfEntry(issue, page.id)
      val sectionId = sectionIndex.getSectionForEntry(issue, page.id)

      Log.d(TAG, " Page id : " + page.id + " Section pos : " + Integer.toString(pos))

      // When the page has no section entry, the last selected tab index is used; if that is -1
      // too, no tab changes.
      if (pos == -1) pos = sectionIndex.selectedIndex

      if (pos != -1) {
        // Set so that the onTabSelected raised by selectTab returns without calling
        // goToSectionPage.
        isNavigating = true

        if (SectionCompletion.INSTANCE.hasIncompleteSections(page) && issue.articleModel != null && issue.articleModel.findSectionArticles(sectionId) != null) {
          val group = issue.articleModel.findSectionArticles(sectionId)[0] as Article
          PagePosition.INSTANCE.moveToNamed(group.articleId)
        } else if (!SectionCompletion.INSTANCE.hasIncompleteSections(page)) {
          sectionIndex.setSelectedIndex(issue, pos, page.index)
          PagePosition.INSTANCE.setPosition(pos, 0)
        }

        pageViewSectionTab.selectTab(pos)

        isNavigating = false
      }
    } else {
      Log.d(TAG, "Interstitials page with id : " + page.id)
    }
  }

  /**
   * The listener is handed to the indicator rather than added to the pager, so page changes reach
   * it through the indicator.
   */
  private fun setupViewPagerIndicator(onPageChangeListener: ViewPager.OnPageChangeListener) {
    // Bind the indicator to the pager
    indicator.setViewPager(pager)
    indicator.setOnPageChangeListener(onPageChangeListener)
    indicator.visibility = View.VISIBLE
  }

  /**
   * Order matters: the image cache is reset and the issue resolved first, then the title,
   * analytics and page-view manager state are set. The Notifier listeners are added only once
   * issue exists, because their callbacks read issue.basePath. setupPager comes last and needs
   * pager and indicator in place.
   */
  private fun loadIssueContent() {

    PageImageCache.INSTANCE.resetIssueCache(args.issueId)

    issue = (IssueManager.getInstance() as IssueManager).get(args.issueId)
    var title: CharSequence? = SettingsHolder.INSTANCE.settings.getAppTitle()

    // Fall back to the issue name when no app title is configured
    if (title == null || title.trim { it <= ' ' }.toString().isEmpty()) {
      title = issue.displayName
    }
    requireActivity().title = title

    canNavigate()

    try {
      if (issue.hasArticlesJson()) {
        PagePosition.INSTANCE.open(issue, PagePosition.INSTANCE.pageIndex, PagePosition.INSTANCE.subIndex)
      }
    } catch (ne: NullPointerException) {
      val message = (if (args.issueId == null) "IssueId" else "Issue") + (if (issue == null) if (args.issueId != null) args.issueId else "" else issue.displayName + " Date : " + issue.issueDateString) + " is null in " + TAG;
      Log.e(TAG, (if (args.issueId == null) "IssueId" else "Issue") + " is null", ne)
      ErrorReporter.report("0", message, ne)
      throw ne
    }

    trackEvent(CCIEventContext.CCIEventContextEmbedKitPageView, CCIEventAction.CCIEventActionEmbedKitPagesPageView)

    // If the manager already holds this issue, its pending page is committed; otherwise the issue
    // is opened, with downloading governed by the auto-download setting.
    if (args.issueId == (IssueManager.getInstance() as IssueManager).pageViewManager.issueTitle) {
      (IssueManager.getInstance() as IssueManager).pageViewManager.commitPendingPage()
    } else {
      val doDownload = SettingsHolder.INSTANCE.settings.isAutoDownload()
      (IssueManager.getInstance() as IssueManager).pageViewManager.open(args.issueId, doDownload)
    }
    (IssueManager.getInstance() as IssueManager).pageViewManager.setLandscape(isPortrait)
    Notifier.addPageDownloadedListener(this)
    Notifier.addValueChangedListener(this)

    // pagerAdapter & pager
    setupPager()
  }

  protected open fun setupPager() {
    // A new InterstitialPageModel is built on each call, and the adapter and listeners below all
    // use this instance.
    physicalIssue = InterstitialPageModel(issue)
    pagerAdapter = PageFragmentAdapter(childFragmentManager, physicalIssue, (requireActivity() as ArticlePagerAdapter).getPanelSizer())
    pagerAdapter.setMode(resources.configuration.orientation)
    pager.adapter = pagerAdapter

    // In landscape the issue's current page is moved to its spread index before the first scroll.
    if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
      issue.openPageAt(PageSpreadMapper.getSpreadIndex(issue, issue.currentPage.index))
    }
    // Keeps three pages on each side of the current one alive in the ViewPager.
    pager.offscreenPageLimit = 3
    setupPagerListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrollStateChanged(state: Int) {}

      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

      override fun onPageSelected(pageNumber: Int) {
        // Pager moves made by code are ignored here; only real page selections go through this
        // path.
        if (!isPageChangingNow()) {
          issue.currentPage?.let { page ->
            setFitToWidthMenuVisible(page.isDoublePage || isFitToWidthEnabled)
          }

          onPageClosed()

          // onInterstitialScroll returns whether the span layout changed and, optionally, a
          // position to report to the activity and to onPageSelected.
          val selection = physicalIssue.onInterstitialScroll(pageNumber, pagerAdapter.getPageHeight(pageNumber),
            InterstitialPageModel.Orientation.horizontal, isPortrait)

          if (issue.interstitialsFrequency != -1) {
            val point = physicalIssue.getViewedInterstitialPosition(pageNumber, pagerAdapter.getPageHeight(pageNumber))
            val interstitialPage = physicalIssue.pendingPage

            if (SettingsHolder.INSTANCE.settings.isPanelSizerEnabled()) {
              (requireActivity() as? ArticlePagerAdapter)?.getPanelSizer()
                ?.updatePage(interstitialPage, point, true, resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
            }

            // Enabled from settings first, then disabled again when a pending interstitial page is
            // on screen.
            mAddBookmarkMenuItem.isEnabled = SettingsHolder.INSTANCE.settings.isBookmarksEnabled()
            // Interstitial pages can't be bookmarked
            if (interstitialPage != null) {
              mAddBookmarkMenuItem.isEnabled = false
              notifyActivityPage(point.horizontal)
            }
          }

          // A changed layout rebuilds the spans through onPageReset before the new position is
          // reported.
          if (selection.changed) {
            onPageReset()
          }

          val selectedPoint = selection.position
          if (selectedPoint != null) {
            notifyActivityPage(selectedPoint.horizontal)
            this@PageViewFragment.onPageSelected(selectedPoint.vertical)
          }

          pagerAdapter.detachAll()

          val item = pagerAdapter.currentPageInfo()

          // refId!! throws when the current page info has no refId.
          if (bookmarks != null && BookmarkHelper.hasBookmark(bookmarks!!, item.refId!!)) {
            mAddBookmarkMenuItem.icon = ContextCompat.getDrawable(requireActivity(), DrawableRes.ic_bookmark_filled)
          } else {
            mAddBookmarkMenuItem.icon = ContextCompat.getDrawable(requireActivity(), DrawableRes.ic_bookmark_outline)
          }
        }
      }
    })

    // The pager saves no state of its own, so after recreation its position comes only from
    // issue.currentPage through the onPageScrolled call below.
    pager.setSaveEnabled(false)

    if (issue.hasArticlesJson()) {
      setupSectionTabs()
    }

    onPageScrolled(issue.currentPage.index)
  }

  /**
   * The indicator is used only when interstitials are enabled and the model has more than one page
   * for the orientation; otherwise the indicator is hidden and the listener is added straight to
   * the pager.
   */
  private fun setupPagerListener(pagerListener: ViewPager.OnPageChangeListener) {
    if (SettingsHolder.INSTANCE.settings.isInterstitialsEnabled() && physicalIssue.getPageCount(isPortrait) > 1) {
      setupViewPagerIndicator(pagerListener)
    } else {
      indicator.visibility = View.GONE
      pager.addOnPageChangeListener(pagerListener)
    }
  }

  /**
   * Creates one tab per section name and links the tabs and the pager both ways. isTabSelectingNow
   * stops the pager listener from echoing a tab tap, and isNavigating stops the tab listener from
   * echoing openPage.
   */
  private fun setupSectionTabs() {
    pageViewSectionTab.visibility = View.VISIBLE
    pageViewSectionTab.addTabs(SectionIndex.INSTANCE.getSectionNames(issue))

    pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrollStateChanged(state: Int) {}

      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

      override fun onPageSelected(position: Int) {
        if (!isTabSelectingNow) {
          openPage(position)
        }
      }
    })

    // Clearing first keeps repeated setups from stacking tab listeners.
    pageViewSectionTab.clearOnTabSelectedListeners()
    pageViewSectionTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
      override fun onTabUnselected(tab: TabLayout.Tab) {
      }

      override fun onTabSelected(tab: TabLayout.Tab) {
        if (!isNavigating) {
          val tabName = tab.text as String
          isTabSelectingNow = true
          goToSectionPage(tab.position)
          isTabSelectingNow = false
        }
      }

      override fun onTabReselected(tab: TabLayout.Tab) {
      }
    })
  }

  /**
   * Entry point: checks the pages item in the activity's bottom navigation, if one is found, then
   * loads the issue and builds the pager.
   */
  fun showSelectedSection() {
    val bottomNavigationView: BottomNavigationView? = requireActivity().findViewById(ViewIds.bottomNavigation)
    val selectedSectionMenuItem = bottomNavigationView?.menu?.findItem(ViewIds.pagesNavigationItem)
    selectedSectionMenuItem?.let {
      it.isChecked = true
    }
    loadIssueContent()
  }

}
