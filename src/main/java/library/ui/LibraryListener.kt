/*
 * Bridges IssueListener to the library's own callbacks through default methods: a selection
 * becomes onIssueAvailable and download errors are ignored, so implementers write only the five
 * library methods.
 */
package library.ui

import app.issue.IssueModel
import issues.IssueListener

/**
 * What the library's list and view model tell the library screen. The issue rows are the feed's
 * rows (app.issue2.IssueViewHolder), which report a tap as IssueListener.onIssueClicked; here it
 * becomes onIssueClick.
 */
interface LibraryListener : IssueListener {
    fun onIssueClick(identifier: String)
    fun onIssueLongClick(identifier: String)
    fun onIssueRemoved(identifier: String?)
    fun onIssueAvailable(issue: IssueModel)
    fun onFilterStateChanged(state: FilterState)

    override fun onIssueClicked(issueName: String) = onIssueClick(issueName)

    override fun onIssueSelected(dmsIssue: IssueModel) = onIssueAvailable(dmsIssue)

    override fun showDownloadError(errorMessage: String?) {}
}
