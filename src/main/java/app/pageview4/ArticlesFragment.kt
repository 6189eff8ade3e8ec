/*
 * Hosts an issue's article list and, when the layout has an article page container, an article
 * pager beside it, both as child fragments. It opens the issue model from the navigation
 * arguments, keeps the current article in step with the shared PagePosition across pause and
 * resume, and opens chosen articles in the pager or in a separate activity. It also serves as the
 * full screen handler, moving views into and out of its full screen container. The child fragments
 * are looked up by the tags set when they are added, so those tags must stay in step.
 */
package app.pageview4

import android.animation.LayoutTransition
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.navigation.NavArgsLazy
import app.articles.ArticleSelectionListener
import app.articles.IssueFragment
import app.images.PagePosition
import app.issue.Article
import app.issue.ArticleInfo
import app.issue.IssueModel
import com.valtalia.enews.activities.narticleview.ArticlePagerFragment
import com.valtalia.enews.activities.narticleview.NewArticleListFragment_
import com.valtalia.enews.activities.narticleview.NewArticlePageActivity_
import com.valtalia.enews.activities.narticleview.NewArticlePageFragment_
import com.valtalia.enews.protocol.internal.IssueManager
import com.valtalia.enews.readoutloud.ReadoutLoudPlayer
import com.google.android.material.bottomnavigation.BottomNavigationView
import fullscreen.FullScreenHandler
import fullscreen.FullScreenManager
import reporting.ErrorReporter
import resources.ViewIds

open class ArticlesFragment: Fragment(), ArticleSelectionListener, FullScreenHandler {

    private val logTag = ArticlesFragment::class.java.simpleName
    /**
     * Parsed on first access from the fragment arguments; reading it before arguments are set
     * throws IllegalStateException.
     */
    val args: ArticlesFragmentArgs by NavArgsLazy(ArticlesFragmentArgs::class) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }
    /**
     * Null until loadIssueData runs; onPause, onItemSelected and restoreCurrentArticle dereference
     * it with !!, so loadIssueData (through refresh) must have run before they are reached.
     */
    private var issueManager : IssueModel? = null

    /*************************
     * Life cycle
     ************************/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
        lifecycle.addObserver(ReadoutLoudPlayer)
        // Keeps this instance, and so the opened issue model, across configuration changes instead
        // of rebuilding it.
        retainInstance = true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Empties whatever the menu already holds, so this screen shows no option items.
        menu.clear()
    }

    override fun onPause() {
        // Saves the current article id into PagePosition before pausing so the position can be
        // restored; skipped when the issue has no article data.
        issueManager!!.let {
            if(it.hasArticlesJson()) {
                PagePosition.INSTANCE.moveToNamed((it.currentArticle.articleId))
            }
        }

        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Runs after the super call so the issue model's current article is resolved again each
        // time the fragment comes back.
        restoreCurrentArticle()
    }

    override fun onDestroy() {
        // A tab tapped again is built anew before this copy goes: the new copy's callbacks stay.
        if (FullScreenManager.INSTANCE.handler === this) FullScreenManager.INSTANCE.reset()
        super.onDestroy()
    }

    override fun addToFullScreen(viewToAdd: View) {
        // Both lookups use safe casts: with no full screen container every step below does
        // nothing.
        val bottomContainer = view?.findViewById<View>(ViewIds.fullScreenContainer) as? FrameLayout
        val container = viewToAdd.parent as? ViewGroup
        // A view that still has a parent cannot be added elsewhere. Only this view is detached.
        container?.removeView(viewToAdd)
        // A fresh LayoutTransition animates the view's arrival in the container.
        bottomContainer?.layoutTransition = LayoutTransition()
        bottomContainer?.addView(viewToAdd)
    }

    override fun removeFromFullScreen(view: View) {
        val bottomContainer = this.view?.findViewById<View>(ViewIds.fullScreenContainer) as? FrameLayout
        // The overlay is found by the manager's tag and removed before the view itself, so both
        // leave the container.
        val overlay = bottomContainer?.findViewWithTag<View>(FullScreenManager.INSTANCE.overlayTag)
        overlay?.let {
            bottomContainer?.removeView(it)
        }
        bottomContainer?.removeView(view)
    }

    /**
     * Re-registers this fragment and the pager's adapter with the full screen manager; nothing
     * happens unless a pager fragment is attached under its tag.
     */
    override fun onClosed() {
        (childFragmentManager.findFragmentByTag(ArticlePagerFragment::class.java.simpleName) as? ArticlePagerFragment)?.let {
            // Ends a full screen that an older copy of this tab left behind.
            FullScreenManager.INSTANCE.reset()
            FullScreenManager.INSTANCE.setCallbacks(this, it.pagerAdapter)
        }
    }

    /*************************
     * Menu Items
     ************************/
    override fun onItemSelected(pArticle: Article, selectPage: Boolean) {
        // Looks the article up in the issue model by id and opens it there, so it becomes the
        // current article before any view shows it.
        val openedArticle = issueManager!!.findArticleById(pArticle.articleId).also {
            issueManager!!.openArticle(it)
        }

        // Without an article page container the article opens in its own activity
        when (view?.findViewById<FrameLayout>(ViewIds.articlePageContainer)) {
            // Single pane: the activity gets the same issue id and parent activity that this
            // fragment received.
            null -> NewArticlePageActivity_.intent(requireActivity()).also {
                it.issueId(args.issueId)
                it.parentActivity(args.parentActivity)
                it.start()
            }
            else -> {
                (childFragmentManager.findFragmentByTag(IssueFragment::class.java.simpleName) as? IssueFragment)
                        ?.selectPage(selectPage)
                (childFragmentManager.findFragmentByTag(ArticlePagerFragment::class.java.simpleName) as? ArticlePagerFragment)?.showArticle(openedArticle)
            }
        }
    }

    /*************************
     * Helper Methods
     ************************/
    open fun refresh() {
        // The issue is loaded first so the list and page fragments built next find it open; the
        // page fragment is only added when the layout has its container.
        loadIssueData()
        openArticleList()
        view?.findViewById<FrameLayout>(ViewIds.articlePageContainer)?.let{
            openArticlePage()
        }
    }

    open fun loadIssueData() {
        // Reopens the issue for each refresh, then resolves a placeholder current article before
        // PagePosition is pointed at the new model.
        issueManager = IssueManager.getInstance().open(args.issueId)
        restoreCurrentArticle()
        issueManager?.let {
            if(it.hasArticlesJson()) {
                // Passes PagePosition's own page and sub index back in, so it reopens on the new
                // model at the position it already held.
                PagePosition.INSTANCE.open(it, PagePosition.INSTANCE.pageIndex, PagePosition.INSTANCE.subIndex)
            }
        }
    }

    private fun openArticleList() {
        // Replacing, not adding, keeps one list fragment in the container across repeated
        // refreshes.
        childFragmentManager.beginTransaction()
                .replace(ViewIds.articleListContainer, NewArticleListFragment_.builder().issueId(args.issueId).build(), IssueFragment::class.java.simpleName)
                .commit()
    }

    private fun openArticlePage() {
        childFragmentManager.beginTransaction()
                .replace(ViewIds.articlePageContainer, NewArticlePageFragment_.builder().issueId(args.issueId).build(), ArticlePagerFragment::class.java.simpleName)
                .commit()
    }

    /**
     * Held outside the try so the catch can tell whether the failure came before or after the
     * current article was read.
     */
    private fun restoreCurrentArticle() {
        var currentArticle: ArticleInfo? = null
        try {
            issueManager!!.apply {
                currentArticle = this.currentArticle
                // A placeholder only carries a page number: for example, a placeholder with
                // pageNumber 3 is swapped for the article at index 3 of the issue's article list.
                if(currentArticle!!.isPlaceholder) {
                    this.openArticle(this.articles[currentArticle!!.pageNumber])
                }
            }
        } catch (npe: NullPointerException) {
            // Labels the value found to be null: the issue id, then the current article, otherwise
            // the issue.
            val issueDebugInfo = if(args.issueId == null) { "IssueId" }
                                 else if(currentArticle == null) { "currentArticle" }
                                 else { "Issue" }

            // Adds the issue id when no model was opened, otherwise the model's display name and
            // issue date.
            val eventArg3 = when(issueManager){
                                null -> if(args.issueId == null) { "" } else { args.issueId }
                                else -> "${issueManager!!.getDisplayName()} Date : ${issueManager!!.getIssueDateString()}"
                            }
            val eventArg2 = "$issueDebugInfo$eventArg3 is null in NewArticleViewActivity"
            Log.e(logTag, "$issueDebugInfo is null", npe)

            ErrorReporter.report("0", eventArg2, npe);

            // Rethrown after logging and reporting, so the caller still fails.
            throw npe
        }
    }

    fun selectBottomNavItem() {
        // Marks the articles tab as checked when the activity has a bottom navigation view and the
        // item exists, then rebuilds the screen either way.
        val bottomNav = requireActivity().findViewById<BottomNavigationView>(ViewIds.bottomNavigation)
        bottomNav?.let {
            it.menu.findItem(ViewIds.articlesNavItem)?.let {
                it.isChecked = true
            }
        }
        refresh()
    }
}
