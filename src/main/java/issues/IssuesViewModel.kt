/*
 * Holds the issue list state and drives downloads behind an authorization check. Construction
 * posts Loading, subscribes to the repository's issue data and triggers a refresh. Each non-empty
 * list is published as Success, may open a pending issue, and reports failed downloads once per
 * issue through the navigator. downloadIssue marks the issue DOWNLOADING, waits for one
 * authorization status, then starts the download or emits a one-off status event.
 */
package issues

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics.AnalyticsTracker
import app.analytics.ScreenType
import app.issue.DownloadState
import app.issue.IssueModel
import app.issues.AuthStatus
import app.issues.IssueAuthorizer
import app.issues.SessionManager
import app.repository2.IssueRepository
import app.state.Progress
import app.state.Resource
import app.util.applySchedulers
import app.util.logError
import app.util.logStackTrace
import app.viewmodel.BaseViewModel
import db.DownloadError
import db.Issue
import db.IssueState
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import livedata.SingleLiveEvent
import pinch.telegraafreader.core.REPApp

class IssuesViewModel : BaseViewModel() {

    @Inject lateinit var issueRepository: IssueRepository
    @Inject lateinit var authManager: IssueAuthorizer
    val issuesState = MutableLiveData<Resource<List<Issue>>>()
    @Inject lateinit var tracker: AnalyticsTracker
    @Inject lateinit var preferences: SessionManager

    /**
     * Keyed by issue id; records which failed issues already had their error shown, so each one is
     * reported once per view model.
     */
    private val downloadStates = HashMap<String, DownloadError>()
    private var downloadDisposable: Disposable? = null
    /**
     * The first issue requested for download, opened as soon as a later list shows it downloaded.
     */
    private var pendingIssue: Issue? = null
    private val issueStatusEvent = SingleLiveEvent<Pair<Issue, AuthStatus>>()
    val issueStatus: LiveData<Pair<Issue, AuthStatus>>
        get() = issueStatusEvent

    init {
        // Injection must come first, because init() uses the injected repository.
        REPApp.daggerComponent.injectRepository(this)
        init()
    }

    private fun init() {
        postLoading()
        loadIssues()
        checkSession()
    }

    fun checkSession() {
        // Success is discarded, and only failures change the state.
        addDisposable(
            issueRepository.refreshIssues().applySchedulers().subscribe(
                { doNothing() }, { postError(it) }
            )
        )
    }

    private fun doNothing() {}

    private fun postError(e: Throwable) {
        logError(e.message)
        issuesState.value = Resource.Error(e.message)
    }

    private fun loadIssues() {
        addDisposable(issueRepository.retrieveData().applySchedulers()
            .subscribe({ onIssuesLoaded(it) }, { onLoadFailed(it) }))
    }

    private fun onIssuesLoaded(issues: List<Issue>) {
        // An empty list posts nothing, so the previous state, such as Loading, stays.
        if (issues.isNotEmpty()) {
            pendingIssue?.let { openMatchingIssue(issues, it) }
            issuesState.value = Resource.Success(issues)
            prefetchIssues(issues)
        }
    }

    private fun onLoadFailed(e: Throwable) {
        logStackTrace(e.stackTrace)
        issuesState.value = Resource.Error(e.message)
    }

    private fun postLoading() {
        issuesState.value = Resource.Loading(Progress.Indeterminate())
    }

    fun downloadIssue(issue: Issue) {

        // A repeated request for an issue that is already downloading is ignored.
        if(issue.publication?.status == DownloadState.DOWNLOADING) {
            return
        }

        setPendingIssue(issue)
        issueRepository.updateIssueState(IssueState(issue.model.platformInfo.cciObjects, DownloadState.DOWNLOADING))

        // Any earlier authorization wait is dropped, so only the latest request gets a status.
        downloadDisposable?.dispose()
        // firstOrError takes a single status, and the subscription exists before requestAccess so
        // a status emitted for this request is caught.
        downloadDisposable = authManager.statusSubject
            .firstOrError()
            .subscribe { result: AuthStatus ->
                handleAuthStatus(issue, result)
            }
        downloadDisposable?.let { addDisposable(it) }
        authManager.requestAccess(issue.model)
    }

    private fun handleAuthStatus(issue: Issue, result: AuthStatus) {
        // Only AUTHORIZED starts the download; NOT_LOGGED_IN and UNAUTHORIZED clear the state and
        // notify the fragment, and other statuses do nothing.
        when (result) {
            AuthStatus.AUTHORIZED -> issueRepository.issueStateManager.startDownload(issue.model.platformInfo.cciObjects)
            AuthStatus.NOT_LOGGED_IN, AuthStatus.UNAUTHORIZED -> setIssueStatus(issue, result)
            else -> {
            }
        }
    }

    /**
     * The pending issue opens only when an issue with the same id is downloaded and resolves to a
     * model; otherwise it stays pending for the next list.
     */
    private fun openMatchingIssue(issues: List<Issue>, issue: Issue) =
        issues.find { it.model.issueId == issue.model.issueId }
            ?.let { foundIssue ->
                if(issueRepository.issueStateManager.isDownloaded(foundIssue.publication)) {
                    resolveIssue(foundIssue)?.let { resolvedIssue ->
                        (activeNavigator as IssueListener?)?.onIssueSelected(resolvedIssue)
                        clearPendingIssue()
                    }
                }
            }

    private fun clearPendingIssue() {
        this.pendingIssue = null
    }

    private fun setIssueStatus(issue: Issue, status: AuthStatus) {
        // The stored DOWNLOADING state is cleared before the event reaches the fragment's dialog.
        issueRepository.clearIssueState(issue.model.platformInfo.cciObjects)
        issueStatusEvent.value = Pair(issue, status)
    }

    private fun setPendingIssue(issue: Issue) {
        if(pendingIssue == null) {
            pendingIssue = issue
        }
    }

    private fun prefetchIssues(issues: List<Issue>) {
        // Only issues with status FAILED are reported; for example, an issue failing in two
        // successive lists shows its error on the first one only.
        val failedIssues = issues.filter{ it.publication?.status == DownloadState.FAILED }

        for(issue in failedIssues) {
            val key = issue.model.issueId
            val value = downloadStates.getOrPut(key){DownloadError()}

            if(!value.shown) {
                value.message = issueRepository.issueStateManager.getErrorDescription(issue.publication?.url)
                (activeNavigator as IssueListener?)?.showDownloadError(value.message)
                value.shown = true
                downloadStates[key] =  value
            }
        }
    }

    fun markDownloadFailed(issue: Issue) {
        issueRepository.updateIssueState(IssueState(issue.model.platformInfo.cciObjects, DownloadState.FAILED))
    }

    fun resolveIssue( issue: Issue): IssueModel? {
        // Null when the state manager yields no model for the issue, and the fragment then
        // requests a download.
        return issueRepository.issueStateManager.getIssueForState(issue)
    }

    fun trackHomeScreen() {
        tracker.trackScreen(ScreenType.HomeScreen)
    }

    fun trackReaderScreen() {
        tracker.trackScreen(ScreenType.ReaderScreen)
    }

    fun trackScreen(screenName: String) {
        tracker.trackScreenName(screenName)
    }
}
