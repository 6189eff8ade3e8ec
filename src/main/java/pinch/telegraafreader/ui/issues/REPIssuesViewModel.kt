/*
 * Drives the issues screen: construction injects dependencies, puts a Loading state into
 * issuesResult, then subscribes to the repository's issue list and starts a refresh whose errors
 * also land in issuesResult as Error states. Each non-empty issue list becomes a Success state,
 * may open an issue remembered by downloadIssue once it is downloaded, and reports each failed
 * download through the navigator once. downloadIssue marks an issue as downloading, then takes the
 * first auth status to either start the download or cancel it and publish the issue with that
 * status on issueStatus.
 */
package pinch.telegraafreader.ui.issues

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.m_2
import downloader.library.core.state.DownloadState
import downloader.library.core.state.DownloadedFile
import i.a.c0.c
import i.a.d0.a
import i.a.d0.g_2
import javax.inject.Inject
import pinch.telegraafreader.core.REPApp
import pinch.telegraafreader.model.architecture.base.REPBaseViewModel
import reader.library.analytics.Tracker
import reader.library.data.IssueRepository
import reader.library.data.manager.AuthManager
import reader.library.data.manager.AuthStatus
import reader.library.data.manager.LibraryManager
import reader.library.lifecycle.LiveEvent
import reader.library.model.DownloadStatus
import reader.library.model.Issue
import reader.library.model.IssueErrorState
import reader.library.model.view.state.LoadingType
import reader.library.model.view.state.ViewState
import reader.library.util.Logger
import reader.library.util.RxUtils
import reader.library.util.StackTraceLogger

/**
 * Implementation of ViewModel
 *
 * @property issueRepository Gives access to the newspaper issues and their downloads.
 *
 * @property authManager Provides the authentication status of the user.
 *
 * @property issuesResult Observable result of loading the issues
 */
class REPIssuesViewModel : REPBaseViewModel() {
  @Inject
  lateinit var issueRepository: IssueRepository
  @Inject
  lateinit var authManager: AuthManager
  @Inject
  lateinit var tracker: Tracker

  /**
   * Issue the user asked to download, kept until a later issue list shows it downloaded and it
   * gets opened; while one is pending, later requests do not replace it.
   */
  private var pendingIssue: Issue? = null
  /**
   * Only the latest auth wait is kept here, so a new download request disposes the previous one
   * before subscribing again.
   */
  private var authSubscription: c? = null
  val issuesResult = m_2<ViewState<List<Issue>>>()

  /**
   * Per issue id, whether its download error has already been shown, so each failure is reported
   * once.
   */
  private val issueStates = HashMap<String, IssueErrorState>()
  private val issueStatusEvents = LiveEvent<Pair<Issue, AuthStatus>>()

  /** Issues whose download was stopped, with the auth status that stopped it */
  val issueStatus: LiveData<Pair<Issue, AuthStatus>>
    get() = issueStatusEvents

  init {
    REPApp.appComponent().inject(this)
    loadInitialData()
  }

  private fun loadInitialData() {
    showLoading()
    fetchIssues()
    observeIssues()
  }

  private fun showLoading() {
    issuesResult.b(ViewState.Loading(LoadingType.Initial()))
  }

  private fun fetchIssues() {
    addDisposable(RxUtils.applySchedulers(issueRepository.getIssues())
        .a(object : g_2<List<Issue>> {
          override fun a(issues: List<Issue>) {
            // An empty list is skipped, leaving the previous state, such as Loading, in place.
            if (issues.isNotEmpty()) {
              pendingIssue?.let { openDownloadedIssue(issues, it) }
              issuesResult.b(ViewState.Success(issues))
              updateIssueStates(issues)
            }
          }
        }, object : g_2<Throwable> {
          override fun a(t: Throwable) {
            StackTraceLogger.log(t.stackTrace)
            issuesResult.b(ViewState.Error(t.message))
          }
        })
    )
  }

  fun observeIssues() {
    addDisposable(RxUtils.applySchedulers(issueRepository.refreshIssues())
        .a(NoOpAction, object : g_2<Throwable> {
          override fun a(e: Throwable) {
            Logger.error(e.message)
            issuesResult.b(ViewState.Error(e.message))
          }
        })
    )
  }

  fun getDownloadState(issue: Issue): DownloadedFile? = issueRepository.downloadManager().downloadedFile(issue)

  fun downloadIssue(issue: Issue) {
    val isDownloading = issue.download()?.state() == DownloadState.DOWNLOADING
    // A second tap while the download is in progress does nothing.
    if (isDownloading) return

    rememberPendingIssue(issue)
    issueRepository.updateDownloadStatus(DownloadStatus(issue.info().content().downloadId(), DownloadState.DOWNLOADING))

    authSubscription?.dispose()
    // firstOrError takes a single auth status per request, so later status changes do not start or
    // cancel this download again.
    authSubscription = authManager.authStatus().firstOrError()
        .b(object : g_2<AuthStatus> {
          override fun a(authStatus: AuthStatus?) {
            when (authStatus) {
              AuthStatus.NOT_LOGGED_IN -> {
                publishIssueStatus(issue, authStatus)
              }
              AuthStatus.UNAUTHORIZED -> {
                publishIssueStatus(issue, authStatus)
              }
              AuthStatus.AUTHORIZED -> {
                issueRepository.downloadManager().start(issue.info().content().downloadId())
              }
              else -> { }
            }
          }
        })
    addDisposable(authSubscription)

    authManager.checkAccess(issue.info())
  }

  fun trackHomeScreen() {
    tracker.trackPage("home")
  }

  private fun rememberPendingIssue(issue: Issue) {
    if (pendingIssue == null) {
      pendingIssue = issue
    }
  }

  private fun clearPendingIssue() {
    pendingIssue = null
  }

  private fun publishIssueStatus(issue: Issue, status: AuthStatus) {
    // The download marked as DOWNLOADING in downloadIssue is cancelled before the issue and status
    // are published.
    issueRepository.cancelDownload(issue.info().content().downloadId())
    issueStatusEvents.b(issue to status)
  }

  private fun openDownloadedIssue(issues: List<Issue>, pendingIssue: Issue) {
    // Stops if the pending issue is not in the new list, and it stays pending for a later list;
    // with pending id "7" and list ids "5" and "6", nothing happens.
    val offline = issues.find {
      pendingIssue.info().id() == it.info().id()
    } ?: return

    val downloadId = offline.download()

    if (issueRepository.downloadManager().isDownloaded(downloadId)) {
      getDownloadState(offline)?.let {
        getNavigator<IssuesNavigator>()?.openIssue(it)
        // Cleared only after opening, so a pending issue not yet downloaded is tried again on the
        // next issue list.
        clearPendingIssue()
      }
    }
  }

  private fun updateIssueStates(issues: List<Issue>) {
    issues
        .filter { it.download()?.state() == DownloadState.FAILED }
        .forEach { issue ->
          val issueId = issue.info().id()

          // A missing entry is created and stored at once, so its shown flag carries over to later
          // lists.
          val issueState = issueStates[issueId] ?: IssueErrorState().also { issueStates[issueId] = it }
          if (!issueState.shown) {
            issueState.message = issueRepository.downloadManager().errorMessage(issue.download()?.error())
            getNavigator<IssuesNavigator>()?.showDownloadError(issueState.message)
            issueState.shown = true
            issueStates[issue.info().id()] = issueState
          }
        }
  }

  fun markIssueFailed(issue: Issue) {
    issueRepository.updateDownloadStatus(DownloadStatus(issue.info().content().downloadId(), DownloadState.FAILED))
  }

  fun trackScreen(screenName: String) {
    tracker.trackScreen(screenName)
  }

  // The value is not kept; this view model does not use it
  fun setUnusedSource(source: LibraryManager) {

  }

  /** Ignores completion of the refresh */
  private object NoOpAction : a {
    override fun run() {}
  }
}
