/*
 * Navigator callbacks for clicking, opening an issue and reporting download errors.
 */
package issues

import app.issue.IssueModel
import app.viewmodel.Navigator

interface IssueListener : Navigator {
    fun onIssueClicked(issueName: String)
    fun onIssueSelected(dmsIssue: IssueModel)
    fun showDownloadError(errorMessage: String?)
}
