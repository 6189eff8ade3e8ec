/*
 * Serves the issue list by joining stored issue rows with live download states, and refreshes the
 * stored rows from the publishing API. retrieveData re-emits whenever either the state map or the
 * issue table changes, giving each row the state under its cci key or a default one. State changes
 * go through the shared state store, so the list updates without a reload.
 */
package app.repository2

import db.Issue
import db.IssueState
import app.di.AppComponent
import app.issue.DownloadState
import app.issues.AutoDeleteManager
import app.issues.EditionPreferences
import app.issues.IssueStateStore
import app.util.logDebug
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.rxkotlin.combineLatest
import javax.inject.Inject
import model.Issue as IssueEntity
import pinch.telegraafreader.model.api.REPIssueInfo
import pinch.telegraafreader.network.REPDigitalPublishingApi
import pinch.telegraafreader.storage.room.REPRoomDatabase

class IssueRepository : BaseRepository<List<Issue>>() {

    @Inject lateinit var publishingApi: REPDigitalPublishingApi
    @Inject lateinit var database: REPRoomDatabase
    @Inject lateinit var issueStateManager: IssueStateStore
    @Inject lateinit var autoDeleteManager: AutoDeleteManager
    @Inject lateinit var editionManager: EditionPreferences

    override fun inject(component: AppComponent) = component.injectFeature(this)

    override fun retrieveData(filterByEdition: Boolean ): Flowable<List<Issue>> {

        // BUFFER keeps every state emission instead of dropping any when the combine falls behind.
        val stateFlow = issueStateManager.stateSubject.toFlowable(BackpressureStrategy.BUFFER)
        val issuesFlow = database.downloadDao().getAllIssues()
        // combineLatest waits until both sources have emitted once, then pairs the newest value of
        // each.
        return stateFlow.combineLatest(issuesFlow).map { pair ->
            val result = ArrayList<Issue>()
            for (issue in pair.second) {
                val key = issue.platformInfo.cciObjects
                val state = pair.first[key] ?: IssueState(key, null)

                state.status?.label?.let { logDebug("STATE: $it (${state.rating}%) for issue: ${issue.issueId}") }

                // Every emission re-reports all downloaded issues to the auto-delete manager,
                // including ones reported before.
                if(state.status == DownloadState.DOWNLOADED)
                    autoDeleteManager.addIssueDownload(key)

                // Example: with filtering on and edition code X, only rows whose feedType is X are
                // kept; passing false keeps every row.
                if(!filterByEdition || issue.feedType == editionManager.getEditionCode()) {
                    result.add(Issue(issue, state))
                }
            }
            result
        }
    }


    private fun fetchIssues(): Single<List<REPIssueInfo>> =
        publishingApi.getIssues(editionManager.getEditionJsonPath())

    /**
     * Tags every entity with the current edition code, which retrieveData later compares with
     * feedType.
     */
    private fun insertIssues(issues: List<REPIssueInfo>): Single<Array<Long>> {
        val code = editionManager.getEditionCode()
        val issueEntities = issues.map { model ->
            IssueEntity(model.issueId, model.scopes,
                model.publication, model.organization, model.folder,
                model.issue, model.digest, model.visible,
                model.timestamp, model.order, model.headerImage,
                model.headlines, model.platformInfo, code)
        }
        // Deletion and insertion run only when subscribed, and the whole table is replaced, not
        // merged.
        return Single.fromCallable {
            database.downloadDao().deleteAll()
            database.downloadDao().insertAll(issueEntities)
        }
    }

    /**
     * Drops the stored copy through the state store and stops auto-delete tracking for that key.
     */
    fun removeIssue(issue: Issue) {
        issueStateManager.removeDownloadedIssue(issue.model.platformInfo.cciObjects)
        autoDeleteManager.removeIssueDownload(issue.model.platformInfo.cciObjects)
    }

    fun clearIssueState(cciObjects: String) {
        issueStateManager.setIssueState(cciObjects, null)
    }

    fun updateIssueState(state: IssueState) {
        issueStateManager.setIssueState(state.issueKey, state)
    }

    /**
     * An empty API result fails the refresh with an error instead of wiping the stored list.
     */
    fun refreshIssues(): Completable {

        val refreshSingle = fetchIssues()
            .flatMap { list ->
                if (!list.isEmpty()) insertIssues(list) else Single.error(Throwable("Geen kranten gevonden."))
            }
        return Completable.fromSingle(refreshSingle)
    }
}
