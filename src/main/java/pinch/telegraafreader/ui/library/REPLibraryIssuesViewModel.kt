/*
 * View model for the library screen, which lists downloaded issues with multi-selection and an
 * optional date filter. The repository's issue list and the selection set from
 * selectedIssueSubject both feed DownloadedIssuesMapper, so every change to the selection produces
 * the whole list again with fresh selection flags. issueList keeps the last unfiltered result, and
 * applyFilter derives from it and DateFilter what issuesLiveData shows. The selection methods
 * change selectedIds and then push that same set into the subject.
 */
package pinch.telegraafreader.ui.library

import android.arch.lifecycle.MutableLiveData

import downloads.engine.core.state.DownloadOperation
import downloads.engine.core.state.DownloadStatus

import io.reactivex.BackpressureStrategy
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.subjects.BehaviorSubject

import javax.inject.Inject

import pinch.telegraafreader.core.REPApp
import pinch.telegraafreader.model.architecture.base.REPBaseViewModel
import pinch.telegraafreader.ui.library.items.LibraryIssueItem

import shared.core.data.IssueRepository
import shared.core.model.Issue
import shared.core.model.state.resource.LoadingType
import shared.core.model.state.resource.Resource
import shared.core.tracking.Tracker
import shared.core.util.RxSchedulers
import shared.core.util.StackTraceLogger

class REPLibraryIssuesViewModel : REPBaseViewModel() {

    val issuesLiveData = MutableLiveData<Resource<List<LibraryIssueItem>>>()

    private var issueList: ArrayList<LibraryIssueItem> = arrayListOf()

    /**
     * A BehaviorSubject keeps its latest set, so the value seeded in resetState is already there
     * when loadIssues subscribes.
     */
    private val selectedIssueSubject: BehaviorSubject<HashSet<String>> = BehaviorSubject.create()

    /**
     * This holds the DateFilter object itself, so its dates and flags are shared by every instance
     * of this view model.
     */
    val dateFilter: DateFilter

    /**
     * The same HashSet instance is sent on every emission, so later mutations are visible through
     * sets that were emitted earlier.
     */
    private val selectedIds: HashSet<String> = hashSetOf()

    val selectedCount: Int
        get() = selectedIds.size

    @Inject lateinit var issueRepository: IssueRepository

    @Inject internal lateinit var tracker: Tracker

    init {
        REPApp.appComponent.inject(this)

        this.dateFilter = DateFilter

        resetState()
        loadIssues()
    }

    /**
     * Both bounds are exclusive, and a null bound leaves that side open. For example, with
     * startDate at 10:00, an issue published at exactly 10:00 gives excludeBefore true and is
     * filtered out.
     */
    private fun matchesDateRange(issue: Issue): Boolean {
        val date = dateFilter.startDate
        var excludeBefore = false
        if (date != null) {
            excludeBefore = issue.details.publicationDate.time <= date.time
        }

        val date1 = dateFilter.endDate
        var excludeAfter = false
        if (date1 != null) {
            excludeAfter = issue.details.publicationDate.time >= date1.time
        }

        return !excludeBefore && !excludeAfter
    }

    private fun loadIssues() {

        val item = i.a.i0.b.a(
            issueRepository.retrieveIssues(false),
            selectedIssueSubject.toFlowable(BackpressureStrategy.LATEST)
        ).b(DownloadedIssuesMapper)
        addDisposable(RxSchedulers.applySchedulers(item)
            .a(Consumer { issues ->
                if (issues.isNotEmpty()) {
                    issuesLiveData.b(Resource.Success(issues))
                    // The unfiltered list is kept so applyFilter and clearDateFilter can re-filter
                    // without reloading. An empty result also empties issueList.
                    issueList = issues
                    applyFilter()
                } else {
                    issueList = issues
                    issuesLiveData.b(Resource.Error("U heeft nog geen edities gedownload"))
                }
            }, Consumer { error ->
                StackTraceLogger.log(error.stackTrace)

                issuesLiveData.b(Resource.Error(error.message))
            }))

    }

    private fun resetState() {
        issuesLiveData.b(Resource.Loading(LoadingType.Initial()))

        selectedIssueSubject.onNext(selectedIds)
    }

    fun clearDateFilter() {
        dateFilter.reset()
        applyFilter()
    }

    fun trackScreen(screenName: String) {
        tracker.trackScreen(screenName)
    }

    /**
     * Filtering is active only when the filter is enabled and either a bound is missing or start
     * is strictly before end. With start equal to end, or reversed, the full issueList is shown
     * instead.
     */
    fun applyFilter() {
        if (dateFilter.isEnabled) {
            if (dateFilter.startDate != null && dateFilter.endDate != null) {
                // Both dates were checked for null just above, so the casts to Long see values.
                val startTime = dateFilter.startDate?.time as Long
                val endTime = dateFilter.endDate?.time as Long
                dateFilter.isFilterActive = startTime < endTime
            } else {
                dateFilter.isFilterActive = true
            }

        } else {
            dateFilter.isFilterActive = false
        }


        if (dateFilter.isFilterActive) {
            val issuesFiltered = issueList.filter { issue ->
                matchesDateRange(issue.issue)
            }

            // A non-empty issueList can still filter down to nothing, which produces this error
            // instead of an empty Success.
            issuesLiveData.b(if (issuesFiltered.isNotEmpty()) Resource.Success(issuesFiltered) else Resource.Error("Geen kranten gevonden binnen de geselecteerde datums"))

        } else {
            issuesLiveData.b(Resource.Success(issueList))
        }

        (navigator as LibraryNavigator?)?.onDateFilterChanged(dateFilter)
    }

    /**
     * Only items in the list obtained from issuesLiveData are checked, so selected ids missing
     * from that list are neither deleted nor deselected.
     */
    fun deleteSelected() {
        issuesLiveData.a()?.data?.forEach { issue ->
            if (selectedIds.contains(issue.issue.details.identifier)) {
                issueRepository.deleteIssue(issue.issue)
                deselectIssue(issue.issue.details.identifier)
            }
        }
    }

    /**
     * selectIssue emits once per call, so selecting n issues sends the set through the mapper n
     * times.
     */
    fun selectAll() {
        issuesLiveData.a()?.data?.forEach { issue ->
            selectIssue(issue.issue.details.identifier)
        }
    }

    fun clearSelection() {
        selectedIds.clear()
        selectedIssueSubject.onNext(selectedIds)
    }

    fun selectIssue(issueId: String) {
        selectedIds.add(issueId)
        selectedIssueSubject.onNext(selectedIds)
    }

    fun getIssueOperation(issue: Issue): DownloadOperation {
        return issueRepository.downloadManager.getOperation(issue)
    }

    fun deselectIssue(issueId: String) {
        selectedIds.remove(issueId)
        selectedIssueSubject.onNext(selectedIds)
    }

    fun isSelected(issueId: String): Boolean = selectedIds.contains(issueId)

    fun hasSelection(): Boolean = selectedIds.size > 0

    // Keeps only downloaded issues and marks the ones whose id is in the selection.
    private object DownloadedIssuesMapper : Function<Pair<List<Issue>, HashSet<String>>, ArrayList<LibraryIssueItem>> {
        /**
         * Selection flags are set on every issue first, and then items whose downloadInfo is null
         * or not DOWNLOADED are dropped. For example, three issues with one still downloading
         * yield two items.
         */
        override fun apply(pair: Pair<List<Issue>, HashSet<String>>): ArrayList<LibraryIssueItem> {
            return ArrayList(pair.first.map {
                LibraryIssueItem(
                    it,
                    pair.second.contains(it.details.identifier)
                )
            }.filter { it.issue.downloadInfo?.status == DownloadStatus.DOWNLOADED })
        }
    }
}
