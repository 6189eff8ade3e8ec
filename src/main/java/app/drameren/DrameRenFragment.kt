/*
 * Shows an issue's pages as a grid of thumbnails grouped under section headers, with a tab row
 * kept in step with the scroll position. loadIssue opens the issue named by the navigation
 * arguments, builds the tabs and the grid, scrolls to the current page's section, and registers
 * with Notifier so thumbnails refresh as content arrives. Tapping a thumbnail records an analytics
 * event and navigates to the page screen, fetching a suspended issue first. The isSyncingScroll
 * and isSelectingTab flags stop the tab listener and the scroll listener from driving each other.
 */
package app.drameren

import analytics.AnalyticsSession
import analytics.CCIEventAction
import analytics.CCIEventContext
import analytics.HistoryStore
import analytics.PageEvent
import analytics.PageInfo
import analytics.PageJsonConverter
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cci.CciEventListener
import app.download.DownloadError
import app.images.PagePosition
import app.images.SectionIndex
import app.issue.Article
import app.issue.DownloadState
import app.issue.IssueModel
import app.notifier.Notifier
import app.notifier.ValueChangedListener
import app.res.DimenRes
import app.res.IntResources
import app.res.StringRes
import app.res.ViewIds
import app.settings.SettingsHolder
import app.util.AppInfoFactory
import reporting.ErrorReporter
import com.valtalia.enews.protocol.internal.IssueManager
import com.valtalia.enews.reader.SectionTabLayout
import com.valtalia.enews.reader.issue_overview.DrameRenAdapter
import com.valtalia.enews.reader.issue_overview.DrameRenItem
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout

open class DrameRenFragment : Fragment(), ValueChangedListener  {

    /**
     * Set by loadIssue. Most methods dereference it with !!, so they must only run after loadIssue
     * has opened an issue.
     */
    private var issue: IssueModel? = null
    /**
     * Raised while syncTabToScroll selects a tab, so the tab listener does not scroll the grid
     * back to the section header.
     */
    private var isSyncingScroll = false
    /**
     * Raised while a tab selection scrolls the grid; the scroll listener checks it before syncing
     * tabs and logging a drag event.
     */
    private var isSelectingTab = false

    /**
     * Both views must be assigned before loadIssue runs; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var thumbnailRecyclerView: RecyclerView
    lateinit var thumbnailViewSectionTab: SectionTabLayout

    val logTag: String = DrameRenFragment::class.simpleName!!

    /**
     * Read from the fragment arguments through DrameRenFragmentArgs.fromBundle, which throws if
     * either argument is absent or null.
     */
    val navArgs: DrameRenFragmentArgs by navArgs()

    private val defaultSpanCount = 1
    /**
     * Replaced by getSpanCount in setupRecyclerView before the layout manager is built, so section
     * headers can span the whole row.
     */
    private var spanCount = defaultSpanCount

    /**
     * Headers fill the row; available pages take two columns and others one. With spanCount 4, a
     * header takes 4 and two available pages share one row.
     */
    open fun getSpanSize(position: Int, adapter: DrameRenAdapter) : Int {
        val viewType = adapter.getItemViewType(position)
        return when {
            viewType == DrameRenAdapter.ViewType.SECTION.ordinal -> spanCount
            adapter.getItem(position).isAvailable -> 2
            else -> 1
        }
    }

    /**
     * The landscape resource is used for any orientation other than portrait, including undefined.
     */
    open fun getSpanCount() : Int {
        val orientation = resources.configuration.orientation
        val portrait = orientation == Configuration.ORIENTATION_PORTRAIT
        return resources.getInteger(if (portrait) IntResources.thumbnail_columns_portrait else IntResources.thumbnail_columns_landscape)
    }

    /**
     * Called by Notifier when content changes. Events for other issues are ignored by comparing
     * this issue's basePath with issueId.
     */
    override fun onValueChanged(issueId: String, articleId: String?) {
        if (issue!!.basePath == issueId) {

            // The fragment may be detached or its activity closing, so nothing touches views then.
            if (!isAdded || requireActivity().isFinishing) {
                return
            } else {
                val adapter = thumbnailRecyclerView.adapter as? DrameRenAdapter

                val pagePos = adapter?.findPositionForArticle(articleId) ?: -1

                // -1 means there is no grid or no thumbnail holds this article.
                if (pagePos != -1) {
                    // Queues the image update on the view's message queue, so it runs on the UI
                    // thread after the current call returns.
                    thumbnailRecyclerView.post {
                        adapter?.updateItemImage(pagePos)
                    }
                }

                // Once the indexer reports DOWNLOADED, no further thumbnail updates are expected.
                if (issue!!.indexer.state == DownloadState.DOWNLOADED) {
                    // loaded all we need, stop listening from here
                    Notifier.removeValueChangedListener(this)
                }
            }
        }
    }

    /**
     * position comes from the tapped item's pageNumber. A suspended issue is handed to
     * downloadAndOpen; otherwise the model opens the page and the page screen is shown at once.
     */
    open fun openIssuePage(position: Int) {
        if (issue == null) {
            // issue is null, can not open page
            return
        }

        if (issue!!.indexer.state == DownloadState.SUSPENDED) {
            // start issue download and then open page when completed
            downloadAndOpen(position)
        } else {
            issue!!.openPageAt(position)

            // Uses the same keys as DrameRenFragmentArgs, so the page screen receives the
            // issue and its parent.
            val args = Bundle()
            args.putString("issueId", navArgs.issueId)
            args.putString("parentActivity", navArgs.parentActivity)

            val navController = Navigation.findNavController(requireActivity(), ViewIds.nav_host_fragment)

            navController?.navigate(ViewIds.action_open_page, args)
        }
    }

    /**
     * Flattens the page groups into one list: each group yields a section item followed by one
     * item per page. Ids count up across sections and pages, starting at 0. For groups of 3 and 2
     * pages, the ids are 0 (section), 1 to 3, 4 (section), 5 and 6. scrollToSection uses a
     * section's id as its adapter position.
     */
    open fun buildItems() : ArrayList<DrameRenItem> {

        val items = ArrayList<DrameRenItem>()

        val groups = issue!!.pageGroups

        // With null or empty groups, the list stays empty.
        if (groups != null && groups.size > 0) {

            var pageNumber = 1
            var itemId : Long = -1

            for (groupIndex in 0..groups.size - 1) {
                val group = groups.get(groupIndex).key
                // Pre-increment makes the first id 0.
                items.add(DrameRenItem.createSection(group, ++itemId, groupIndex))

                val itemPageIds = issue!!.getPageGroupIds(groupIndex)

                // A group without page ids gets only its header.
                if (itemPageIds != null) {
                    for (pos in 0..itemPageIds.size - 1) {

                        val pageInfo = itemPageIds.get(pos)
                        val pageModel = issue!!.findPageById(pageInfo)

                        pageNumber.toString()
                        if (pageModel.isDoublePage()) {
                            pageNumber.toString()
                            pageNumber++
                            pageNumber.toString()
                        }

                        pageNumber++

                        val pageCaption = String.format(getString(StringRes.thumbnail_page_info), pageModel.pageName.toString())

                        // Each item carries its caption, id, media path, thumbnail at
                        // thumbnail_size pixels, double-page flag, page index and group index.
                        items.add(DrameRenItem.createItem(pageCaption, ++itemId,
                            MediaThumbnails.getMediaPath(issue, pageModel.index),
                            MediaThumbnails.loadThumbnail(issue,
                                pageModel.index,
                                resources.getDimensionPixelSize(DimenRes.thumbnail_size)),
                            pageModel.isDoublePage(), pageModel.index, groupIndex))
                    }
                }
            }
        }

        return items
    }

    /**
     * Builds a PageEvent from the current page and the issue's metadata. The event is stored in
     * the history only when settings allow it, but it is always passed to Notifier. With no
     * current page, every page field is an empty string. Callers pass the page number for clicks
     * and the view's scrollY for drags.
     */
    open fun trackEvent(contextEnum: CCIEventContext, actionEnum: CCIEventAction, scrollY: Float) {

        val currentPage = issue!!.currentPage

        val pageInfo = when {
            currentPage != null -> PageInfo(currentPage.sectionName, issue!!.displayName,
                currentPage.id, currentPage.pageName,
                currentPage.fileName)
            else -> PageInfo("", "", "", "", "")
        }

        val issueSession = AnalyticsSession(issue!!.displayName,
            issue!!.issueName,
            issue!!.zone,
            issue!!.edition,
            issue!!.issueDateString,
            issue!!.indexer.id,
            issue!!.basePath,
            issue!!.basePath)

        val event = PageEvent(contextEnum,
            actionEnum,
            pageInfo.page,
            scrollY,
            AppInfoFactory.create(requireContext()),
            issueSession,
            pageInfo
        )

        // store the event in the history when the settings allow it
        if (SettingsHolder.INSTANCE.settings.isHistoryEnabled()) {
            HistoryStore.getInstance().record(event, PageJsonConverter())
        }
        Notifier.notifyIssueResult(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is not retained across configuration changes; setHasOptionsMenu makes
        // onCreateOptionsMenu run for it.
        setRetainInstance(false)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Removes every item already in the menu, so this screen shows no options.
        menu.clear()
    }

    /**
     * Asks IssueManager to fetch the issue. When content loads, the page at itemPosition is opened
     * and the page screen is shown, as in openIssuePage. Errors are only logged, and the other
     * callbacks do nothing.
     */
    open fun downloadAndOpen(itemPosition : Int) {
        IssueManager.getInstance().fetch(issue!!.basePath, object : CciEventListener {
            override fun onDownloadError(errorInformation: DownloadError) {
                Log.e(logTag, "Download started failed, Description : " + errorInformation.description +
                        " . Reason : " + errorInformation.reason +
                        " . Recovery suggestion : " + errorInformation.recoverySuggestion )
            }

            override fun onContentLoaded(pIssue: IssueModel) {
                // The page is opened in the model before the attachment check, so model state
                // changes even if the fragment is gone.
                issue!!.openPageAt(itemPosition)

                if (!isAdded || requireActivity().isFinishing) {
                    return
                }

                val args = Bundle()
                args.putString("issueId", navArgs.issueId)
                args.putString("parentActivity", navArgs.parentActivity)

                val navController = Navigation.findNavController(requireActivity(), ViewIds.nav_host_fragment)

                navController?.navigate(ViewIds.action_open_page, args)
            }

            override fun onDownloadFailed(cciId: String, error: DownloadError) { }
            override fun onUrlRequested(url: String) { }
            override fun onIssueRequested(issue: IssueModel) { }
            override fun onProgress(issueId: String, progress: Double) { }
            override fun onContentOpened(issue: IssueModel) { }
            override fun onContentClosed(issue: IssueModel) { }
        })
    }

    /**
     * tabPosition is a section index; itemPosition is an adapter position, or -1 to scroll to the
     * section header. Nothing happens when no section has that index. The target is placed at the
     * top of the view, offset 0.
     */
    open fun scrollToSection(tabPosition : Int, itemPosition : Int) {
        val adapter = thumbnailRecyclerView.adapter as DrameRenAdapter
        val section = adapter.findSectionByIndex(tabPosition)

        if (section != null) {
            // Changing the tab fires its listener, which may first scroll to the section header;
            // the scroll below then moves to itemPosition instead.
            if (thumbnailViewSectionTab.selectedTabPosition != tabPosition) {
                thumbnailViewSectionTab.selectTab(tabPosition)
            }
            if (itemPosition != -1) {
                val lm = thumbnailRecyclerView.layoutManager as LinearLayoutManager
                lm.scrollToPositionWithOffset(itemPosition, 0)
            } else {
                val lm = thumbnailRecyclerView.layoutManager as LinearLayoutManager
                lm.scrollToPositionWithOffset(section.id.toInt(), 0)
            }
        }
    }

    /**
     * Selects the tab for the first visible item: either that item when it is a header, or the
     * section holding it.
     */
    open fun syncTabToScroll() {
        isSyncingScroll = true

        val lm = thumbnailRecyclerView.layoutManager as GridLayoutManager

        val pos = lm.findFirstVisibleItemPosition()

        val adapter = thumbnailRecyclerView.adapter as DrameRenAdapter

        val item = adapter.getItem(pos)

        val section = when {
                          item.type.ordinal == DrameRenAdapter.ViewType.SECTION.ordinal -> item // item is a section start
                          else -> adapter.findSectionForPosition(pos)
                      }

        Log.d(logTag, "Item pos : " + section.sectionIndex.toString())

        thumbnailViewSectionTab.selectTab(section.sectionIndex)

        isSyncingScroll = false
    }

    /**
     * Creates the adapter from buildItems, a grid layout manager sized by getSpanCount with the
     * span lookup above, and a scroll listener. A tap logs a click event and then opens the page.
     */
    open fun setupRecyclerView() {
        val adapter = DrameRenAdapter(issue, buildItems( ), { item, _ ->
            trackEvent(CCIEventContext.CCIEventContextEmbedKitDrameRenView,
                CCIEventAction.CCIEventActionEmbedKitDrameRenPageClick, item.pageNumber.toFloat())

            openIssuePage(item.pageNumber)
        })

        spanCount = getSpanCount()

        val lm = GridLayoutManager(requireContext(), spanCount)

        lm.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return getSpanSize(position, adapter)
            }
        })

        // When scrolling settles and no tab-driven scroll is running, the tab is synced to the
        // first visible item and a drag event is logged.
        thumbnailRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                if (newState == RecyclerView.SCROLL_STATE_IDLE && !isSelectingTab) {
                    syncTabToScroll()
                    trackEvent(CCIEventContext.CCIEventContextEmbedKitDrameRenView,
                        CCIEventAction.CCIEventActionEmbedKitDrameRenDragView, thumbnailRecyclerView.scrollY.toFloat())
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) { super.onScrolled(recyclerView, dx, dy) }

        })

        thumbnailRecyclerView.adapter = adapter
        thumbnailRecyclerView.layoutManager = lm
    }

    /**
     * Marks the overview entry in the bottom navigation and opens the issue. Tabs and grid are
     * built only when the issue has articles JSON. A NullPointerException inside the try is
     * logged, reported and rethrown, so the listener is registered only on success.
     */
    open fun loadIssue() {
        val navView = requireActivity()?.findViewById<BottomNavigationView>(ViewIds.bottom_navigation)

        val menuItem = navView?.menu?.findItem(ViewIds.menu_issue_overview)

        menuItem?.isChecked = true

        try {
            issue = IssueManager.getInstance().open(navArgs.issueId)

            if (issue!!.hasArticlesJson()) {
                // Restores PagePosition for this issue using the page and sub index it already
                // holds.
                PagePosition.INSTANCE.open(issue, PagePosition.INSTANCE.getPageIndex(), PagePosition.INSTANCE.getSubIndex())
                setupTabLayout()
                setupRecyclerView()

                val currentPage = issue!!.currentPage

                if (currentPage != null) {
                    // The grid scrolls to the current page only when the issue has articles.
                    if (issue!!.articleModel.articles.size > 0) {
                        val section = SectionIndex.INSTANCE.indexOfEntry(issue, currentPage.id)
                        val adapter = thumbnailRecyclerView.adapter as DrameRenAdapter

                        val pageIndex = adapter.findPositionForPage(currentPage.index)

                        scrollToSection(section, pageIndex)
                    }
                }
            }

        } catch (e : NullPointerException) {
            // Names what was null. With issueId "abc" and no issue opened, the message is
            // "Issueabc is null in DrameRenFragment".
            val errorMsg = when {
                navArgs.issueId == null -> "IssueId"
                else -> "Issue"
            } + (when {
                    issue == null -> when {
                                         navArgs.issueId != null -> navArgs.issueId
                                         else -> ""
                                     }
                    else -> issue!!.displayName + " Date : " + issue!!.issueDateString
                }) + " is null in DrameRenFragment"

            Log.e(logTag, when {
                navArgs.issueId == null -> "IssueId"
                else -> "Issue"
            } + " is null", e)
            ErrorReporter.report("0", errorMsg, e)
            throw e
        }
        // Removed again in onStop, onDestroy, and in onValueChanged once the download finishes.
        Notifier.addValueChangedListener(this)
    }

    /**
     * Shows one tab per section name. Clearing earlier listeners before adding one means
     * selections are handled once.
     */
    open fun setupTabLayout() {

        thumbnailViewSectionTab.visibility = View.VISIBLE

        val sectionHeaders = SectionIndex.INSTANCE.getSectionNames(issue)
        thumbnailViewSectionTab.addTabs(sectionHeaders)

        thumbnailViewSectionTab.clearOnTabSelectedListeners()

        thumbnailViewSectionTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The cast requires the tab's tag to be a String; it is used as the section key.
                val pageId = tab.tag as String

                var articleOpened = false

                // check if we have articles
                if (issue!!.articleModel != null) {
                    val articles = issue!!.articleModel.sectionNames

                    if (articles.size > 0) {
                        // check if item is a dossier
                        val dossierInfo = issue!!.articleModel.findSectionArticles(pageId)
                        if (dossierInfo != null) {
                            // get the first item
                            val article = dossierInfo.get(0) as Article
                            PagePosition.INSTANCE.moveToNamed(article.articleId)

                            val articleModel = issue!!.findArticleById(article.articleId)
                            issue!!.openArticle(articleModel)

                            articleOpened = true
                        }
                    }
                }

                if (!articleOpened) {
                    val pages = issue!!.pageGroups.get(tab.position).value

                    val pageInfo = pages.get(0)
                    SectionIndex.INSTANCE.setSelectedIndex(issue, tab.position, issue!!.findPageById(pageInfo).index)
                    issue!!.openPage(issue!!.findPageById(pageInfo))
                }

                // In every case, the first entry SectionIndex holds for this section is then
                // selected and opened.
                val sectionPageId = SectionIndex.INSTANCE.getFirstEntryAt(issue, tab.position)
                SectionIndex.INSTANCE.setSelectedIndex(issue, tab.position, issue!!.findPageById(sectionPageId).index)
                issue!!.openPage(issue!!.findPageById(sectionPageId))

                // Skipped when syncTabToScroll made the selection, so the grid is not pulled back
                // to the section header.
                if (!isSyncingScroll) {
                    isSelectingTab = true
                    scrollToSection(tab.position, -1)
                    isSelectingTab = false
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    override fun onDestroy() {
        Notifier.removeValueChangedListener(this)
        super.onDestroy()
    }

    override fun onStop() {

        // After a stop, thumbnails no longer refresh unless loadIssue registers the listener
        // again.
        Notifier.removeValueChangedListener(this)
        super.onStop()
    }
}
