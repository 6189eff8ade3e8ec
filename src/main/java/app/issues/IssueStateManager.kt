/*
 * Keeps download states per issue in one map and publishes it through a BehaviorSubject, so each
 * new subscriber first gets the latest map. After injection, init restores states from stored
 * issues on an IO thread and turns each download notification into a state on a single thread.
 * startDownload, setIssueState, removeDownloadedIssue and clearAll change the same map and
 * republish it, and every emission passes that same map object rather than a snapshot.
 */
package app.issues

import android.annotation.SuppressLint
import app.di.UuidProvider
import app.cci.CciBaseListener
import app.download.DownloadError
import app.issue.DownloadState
import app.issue.IssueModel
import app.util.logError
import db.Issue
import db.IssueState
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import javax.inject.Inject
import com.valtalia.enews.protocol.internal.IssueManager
import pinch.telegraafreader.core.REPApp
import tracking.Listener
import tracking.Publication
import tracking.Store

/** Kotlin callers name the store IssueStateManager. */
typealias IssueStateManager = IssueStateStore

class IssueStateStore {

  @Inject lateinit var issueManager: Store
  @Inject lateinit var issueNotificationManager: Listener
  @Inject lateinit var userManager: SessionManager
  @Inject lateinit var uuid: UuidProvider

  /**
   * Serialized because the restore runs on an IO thread while notifications and public calls emit
   * from other threads.
   */
  val stateSubject: Subject<IssueMap> = BehaviorSubject.create<IssueMap>().toSerialized()
  private val stateMap = IssueMap()
  private val downloadingIssues = LinkedHashSet<IssueModel>()
  /**
   * Matched by publication title in onContentLoaded, where a match has its stored content cleared
   * and leaves this set.
   */
  private val pendingIssues = LinkedHashSet<Issue>()
  /**
   * Keyed by cci and written on close notifications; getErrorDescription returns empty text for a
   * null or unknown key.
   */
  private val errorDescriptions = HashMap<String, String>()
  /**
   * Any entry here makes startDownload treat the downloader as busy.
   */
  private val queuedIssues = LinkedHashSet<String>()

  /**
   * Injection must finish first, since the streams subscribed next read the injected managers.
   */
  init {
    REPApp.daggerComponent.injectSession(this)
    subscribeToStreams()
  }

  /**
   * Publishes the state before freeing the key; removing a key that was never queued, as with
   * SUSPENDED, does nothing.
   */
  private fun dequeueIssue(cciObjects: String, status: DownloadState) {

    emitState(IssueState(cciObjects, status))
    queuedIssues.remove(cciObjects)
  }

  @SuppressLint("CheckResult")
  private fun subscribeToStreams() {

    //restore state
      Observable.fromCallable {

        synchronized(stateMap) {

          this.issueManager.all.forEach { model ->
            stateMap.put(model.title, IssueState(model.title, model.status, model.url, model.rating))
          }
        }; stateMap
      }
      .subscribeOn(Schedulers.io())
      .subscribe {
        stateSubject.onNext(it)
      }

    //issue state changes
    // Notifier calls come from the three downloader threads at once, so the emitter is serialized.
    Observable.create<Publication>({ this.bindNotifications(it.serialize()) })
      .subscribeOn(Schedulers.io())
      .observeOn(Schedulers.single())
      .subscribe {

        // Each notification rechecks storage so the emitted state carries the current downloaded
        // flag.
        val isDownloaded = issueManager.contains(it.url)
        emitState(IssueState(it.title, it.status, it.url, it.rating, isDownloaded))
      }
  }

  private fun bindNotifications(emitter: ObservableEmitter<Publication>) {
    // Each callback pushes the looked-up stored issue; only onReady falls back to a new
    // DOWNLOADING state when no title matches.
    issueNotificationManager.onReady { cci ->

      emitter.onNext(findIssueState(cci, DownloadState.DOWNLOADING))
    }
    issueNotificationManager.onSync { issue ->
      emitter.onNext(getIssueDataStateById2(issue.basePath))
    }
    issueNotificationManager.onError { cci, _ ->

      emitter.onNext(getIssueDataStateById2(cci))
    }
    issueNotificationManager.onOpen { cci, _ ->

      emitter.onNext(getIssueDataStateById2(cci))
    }
    // Stores the error text before emitting, so a subscriber can read it through
    // getErrorDescription, and drops any downloaded copy.
    issueNotificationManager.onClose { cci, error ->

      val item = getIssueDataStateById2(cci)
      errorDescriptions[cci] = error.errorDescription
      val title = getIssueDataStateById2(cci).title
      removeDownloadedIssue(title)
      emitter.onNext(item)
    }
    issueNotificationManager.onUpdate { issue ->

      emitter.onNext(getIssueDataStateById2(issue.basePath))
    }
  }

  private fun emitState(state: IssueState) {

    synchronized(stateMap) { stateMap.put(state.issueKey, state) }
    stateSubject.onNext(stateMap)
  }

  fun isDownloaded(publication: Publication?): Boolean {

    return if(publication == null) false else this.issueManager.contains(publication.url)
  }

  /**
   * A null state removes the key; either way the whole map is republished.
   */
  fun setIssueState(cciObjects: String, state: IssueState?) {

    if (state != null) {
      stateMap[cciObjects] = state
    }
    else {
      stateMap.remove(cciObjects)
    }

    stateSubject.onNext(stateMap)
  }

  fun getIssueForState(issue: Issue): IssueModel? {

    return if(this.issueManager.contains(issue.publication?.url)) issueManager.open(issue.publication?.url) else null
  }

  fun refresh() {

    val headers: Map<String, String> = buildHeaders()

    issueManager.save(headers, null)
  }

  fun getErrorDescription(cci: String?): String {

    if(cci == null) return ""
    return errorDescriptions[cci] ?: ""
  }

  /**
   * Deletes stored content for every tracked url under the lock, then empties all bookkeeping and
   * publishes the empty map.
   */
  fun clearAll() {

    synchronized(stateMap) {

      stateMap.values.forEach {
        issueManager.remove(it.url)
      }
      stateMap.clear()
    }

    downloadingIssues.clear()
    pendingIssues.clear()
    queuedIssues.clear()
    errorDescriptions.clear()
    stateSubject.onNext(stateMap)
  }

  private fun findIssueState(cci: String, state: DownloadState): Publication {

    return this.issueManager.all.firstOrNull { it.title == cci }
          ?: IssueState(cci, state)
  }

  /**
   * FAILED is only the fallback status, so a key with no stored issue never passes the DOWNLOADED
   * check and nothing is removed.
   */
  fun removeDownloadedIssue(issueCciObjects: String) {

    val state = findIssueState(issueCciObjects, DownloadState.FAILED)

    if(state.status == DownloadState.DOWNLOADED) {

      this.issueManager.remove(state.url)

      synchronized(stateMap) { stateMap.remove(issueCciObjects) }; stateSubject.onNext(stateMap)
    }
  }

  fun startDownload(cci: String?) {
    if (cci == null) return

    // Only one download runs at a time. While any key is queued, a new request is marked SUSPENDED
    // and not started. A repeated request for the key already queued is ignored.
    if(cci in queuedIssues) return

    // Example: while A is queued, startDownload(B) emits SUSPENDED for B and the queue still holds
    // only A.
    if(queuedIssues.size >= 1) {

      dequeueIssue(cci, DownloadState.SUSPENDED); return
    }
    else {
      logError("Starting download for $cci")

      queuedIssues += cci

      emitState(IssueState(cci, DownloadState.DOWNLOADING))

      val callback = object : CciBaseListener {

          // DOWNLOADING is already emitted above when the request starts.
          override fun onUrlRequested(url: String?) {}

          // Error, cancel and message callbacks all end in FAILED and free the queue slot.
          override fun onDownloadError(error: DownloadError) =
                    dequeueIssue(cci, DownloadState.FAILED)

          override fun onDownloadCancelled(url: String) =
                    dequeueIssue(cci, DownloadState.FAILED)

          override fun onIssueRequested(issue: IssueModel?) {

              if(issue != null) downloadingIssues -= issue
              queuedIssues -= cci
          }
          override fun onMessage(message: String) =
                    dequeueIssue(cci, DownloadState.FAILED)

          // A pending issue with this title has its stored content cleared; otherwise the issue
          // counts as downloading and DOWNLOADING is emitted again.
          override fun onContentLoaded(issue: IssueModel?) {

              val match = pendingIssues.find { it.publication?.title == issue?.indexer?.title }
              if(match != null && match.publication?.title ==  issue?.indexer?.title) {

                  issueManager.clear(issue?.basePath)
                  pendingIssues -= match
              }
              else {
                  if(issue != null) downloadingIssues += issue
                  emitState(IssueState(cci, DownloadState.DOWNLOADING))
              }
          }
      }

      val headers: Map<String, String> = buildHeaders()

      IssueManager.getInstance().startDownload(cci, 0, headers, callback)
    }
  }

  /**
   * Notifier callbacks pass either a cci or an issue's basePath as the id.
   */
  private fun getIssueDataStateById2(id: String) = this.issueManager.find(id)


  /**
   * The UUID and auth token headers are always present; the user token header is added only for a
   * non-empty token, and a failed lookup becomes an empty token. The token lookup blocks the
   * calling thread.
   */
  private fun buildHeaders(): Map<String, String> {

    //Mandatory header entries

    val headers = mutableMapOf(
        "X-DIGIPUB-UUID" to this.uuid.getValue(),
        "X-AUTH-TOKEN" to "YOUR_AUTH_TOKEN"
    )

    //User info
    val userToken = this.userManager.accessToken().onErrorReturnItem("").blockingGet()

    if(!userToken.isNullOrEmpty()) headers += "X-USER-AUTH-TOKEN" to userToken

    return headers
  }
}
