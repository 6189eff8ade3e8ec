/*
 * Keeps the library's list of downloaded issues, with per-issue selection and an optional date
 * filter, in issuesState for the UI. The repository's issue stream is combined with a subject that
 * carries the selected id set, so every selection change rebuilds the list with fresh selection
 * flags. Each rebuilt list is stored in issues and passed through refreshIssues, which checks the
 * date filter, narrows the list when the filter is active and tells the active navigator about the
 * filter state. Selection changes go through selectIssue, deselectIssue or clearSelection so that
 * the subject re-emits.
 */
package library.ui

import androidx.lifecycle.MutableLiveData
import app.analytics.AnalyticsTracker
import app.issue.DownloadState
import app.issue.IssueModel
import app.issues3.REPSelectableIssue as SelectableIssue
import app.repository2.IssueRepository
import app.state.Progress
import app.state.Resource
import app.util.applySchedulers
import app.util.logStackTrace
import app.viewmodel.BaseViewModel
import db.Issue
import io.reactivex.BackpressureStrategy
import io.reactivex.rxkotlin.Flowables
import io.reactivex.subjects.BehaviorSubject
import pinch.telegraafreader.core.REPApp
import java.util.ArrayList
import java.util.HashSet
import javax.inject.Inject

class IssueListViewModel : BaseViewModel() {
    /**
     * The last unfiltered list from the stream; refreshIssues filters from this list, so the date
     * filter can be changed or cleared without reloading.
     */
    private var issues = ArrayList<SelectableIssue>()
    private val selectedIds = HashSet<String>()
    val dateFilter = TextSizeSettings.DEFAULT
    val issuesState = MutableLiveData<Resource<List<SelectableIssue>>>()
    /**
     * Re-emits the same mutable selectedIds set on each change; combineLatest produces no list
     * until this subject has emitted once, which postInitialState supplies.
     */
    private val selectedIdsSubject = BehaviorSubject.create<HashSet<String>>()

    @Inject
    lateinit var issueRepository: IssueRepository

    @Inject
    lateinit var tracker: AnalyticsTracker

    init {
        // Injection runs first because loadIssues reads issueRepository, and a lateinit field
        // throws if it is read before assignment.
        REPApp.daggerComponent.injectView(this)
        postInitialState()
        loadIssues()
    }

    private fun loadIssues() {
        val issuesFlow = issueRepository.retrieveData(filterByEdition = false)
        // LATEST keeps only the newest selection set if emissions outpace the consumer.
        val selectedFlow = selectedIdsSubject.toFlowable(BackpressureStrategy.LATEST)

        addDisposable(
            applySchedulers(
                Flowables.combineLatest(issuesFlow, selectedFlow).map { (allIssues, selectedIds) ->
                    // Only downloaded issues are listed, each marked with its selection state
                    val items = ArrayList<SelectableIssue>()
                    allIssues.forEach { issue ->
                        val isSelected = selectedIds.contains(issue.model.issueId)
                        if (issue.publication?.status == DownloadState.DOWNLOADED) {
                            items.add(SelectableIssue(issue, isSelected))
                        }
                    }
                    items
                }
            ).subscribe(
                { displayIssues ->
                    if (displayIssues.isNotEmpty()) {
                        issuesState.value = Resource.Success(displayIssues)
                        issues = displayIssues
                        // refreshIssues reads issues, so issues is assigned first; refreshIssues
                        // then replaces the unfiltered Success with the date-filtered result.
                        refreshIssues()
                    } else {
                        // An empty result also empties issues, so refreshIssues cannot restore old items.
                        issues = displayIssues
                        issuesState.value = Resource.Error("U heeft nog geen edities gedownload")
                    }
                },
                { error ->
                    logStackTrace(error.stackTrace)
                    // An error terminates the combined stream, so later selection changes no
                    // longer rebuild the list.
                    issuesState.value = Resource.Error(error.message)
                }
            )
        )
    }

    private fun postInitialState() {
        issuesState.value = Resource.Loading(Progress.Indeterminate())
        selectedIdsSubject.onNext(selectedIds)
    }

    /**
     * Both bounds are inclusive, so an issue published on startDate or endDate is kept; a null
     * bound does not restrict.
     */
    private fun isInDateRange(issue: Issue): Boolean {
        val startRange = dateFilter.startDate?.let { 
            issue.model.issueEpoch.time >= it.time 
        } ?: true
        
        val endRange = dateFilter.endDate?.let { 
            issue.model.issueEpoch.time <= it.time 
        } ?: true
        
        return startRange && endRange
    }

    fun selectAll() {
        // Iterates what is currently shown, so with an active date filter only visible issues are
        // selected; each call re-emits and rebuilds the list. With no data in the state, nothing
        // happens.
        issuesState.value?.data?.forEach { issue ->
            selectIssue(issue.issue.model.issueId)
        }
    }

    fun selectIssue(issueId: String) {
        selectedIds.add(issueId)
        selectedIdsSubject.onNext(selectedIds)
    }

    fun trackScreen(screenName: String) {
        tracker.trackScreenName(screenName)
    }

    fun clearDateFilter() {
        dateFilter.clear()
        refreshIssues()
    }

    fun clearSelection() {
        selectedIds.clear()
        selectedIdsSubject.onNext(selectedIds)
    }

    fun refreshIssues() {
        // With both dates set, the filter is only valid when the start is not after the end
        if (dateFilter.isEnabled) {
            if (dateFilter.startDate != null && dateFilter.endDate != null) {
                // For example, a start time of 2000 and an end time of 1000 gives false, and equal
                // times give true.
                dateFilter.setValid(
                    (dateFilter.startDate?.time as Long) <= (dateFilter.endDate?.time as Long)
                )
            } else {
                dateFilter.setValid(true)
            }
        } else {
            dateFilter.setValid(false)
        }

        // isActive is read after setValid above, so validity is settled before filtering.
        // Afterwards the navigator is notified, and it must be a LibraryListener or null, or the
        // cast throws.
        if (dateFilter.isActive) {
            val filteredIssues = issues.filter { isInDateRange(it.issue) }
            
            issuesState.value = (
                if (filteredIssues.isNotEmpty()) {
                    Resource.Success(filteredIssues)
                } else {
                    Resource.Error("Geen kranten gevonden binnen de geselecteerde datums")
                }
            )
        } else {
            issuesState.value = Resource.Success(issues)
        }

        (activeNavigator as LibraryListener?)?.onFilterStateChanged(dateFilter)
    }

    fun deleteSelected() {
        // Only selected issues in the displayed list are removed, and selected ids absent from it
        // stay selected. Deselecting each removed issue keeps selectedIds free of ids whose issue
        // is gone.
        issuesState.value?.data?.forEach { issue ->
            if (selectedIds.contains(issue.issue.model.issueId)) {
                issueRepository.removeIssue(issue.issue)
                deselectIssue(issue.issue.model.issueId)
            }
        }
    }

    fun deselectIssue(issueId: String) {
        selectedIds.remove(issueId)
        selectedIdsSubject.onNext(selectedIds)
    }

    fun getSelectedCount(): Int = selectedIds.size

    fun hasSelection(): Boolean = selectedIds.isNotEmpty()

    fun isSelected(issueId: String): Boolean = selectedIds.contains(issueId)

    /**
     * Reads the state through the repository's issueStateManager, not through this model's list.
     */
    fun getDownloadStatus(issue: Issue): IssueModel? =
        issueRepository.issueStateManager.getIssueForState(issue)
}
