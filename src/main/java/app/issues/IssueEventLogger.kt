/*
 * Implements the listener callbacks by writing one debug line per event, tagged with the URL or
 * the content's base path. A null argument is logged as "null".
 */
package app.issues

import app.cci.CciEventListener
import app.issue.IssueModel
import app.util.logDebug

abstract class IssueEventLogger : CciEventListener {

    override fun onUrlRequested(url: String?) {
        logDebug("Issue ($url), downloadRequested")
    }

    override fun onProgress(url: String?, percentage: Double) {
        logDebug("Issue ($url), issueDownloadProgress")
    }

    override fun onContentLoaded(content: IssueModel?) {
        logDebug("Issue (" + content?.basePath + "), downloadInitialized")
    }

    override fun onContentClosed(content: IssueModel?) {
        logDebug("Issue (" + content?.basePath + "), openIssue")
    }
}
