/*
 * Declares the callbacks an article view uses to report issue, page, readiness, selection and
 * bottom bar changes.
 */
package app.pageview4

interface ArticleViewCallbacks {
    fun onIssueChanged(issueId: String)
    fun onPageChanged(articleIndex: Int): Boolean
    fun onArticleReady()
    fun onSelectionCleared()
    fun setBottomBarState(show: Boolean, is_animation_enabled: Boolean)
}
