package app.issues

import android.content.Context
import app.util.applySchedulers
import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import db.AutoDeleteOption
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.rxkotlin.Flowables
import java.util.Date
import javax.inject.Inject
import app.issues.model.Issue
import pinch.telegraafreader.core.REPApp
import pinch.telegraafreader.storage.room.REPRoomDatabase
import pinch.telegraafreader.ui.delete.REPDownloadRegistration

/**
 * Keeps the chosen auto-delete option and the list of downloaded issues with their download dates,
 * both stored in the "auto-delete" shared preferences.
 */
class AutoDeleteManager(context: Context) {

    @Inject lateinit var database: REPRoomDatabase
    @Inject lateinit var moshi: Moshi
    @Inject lateinit var issueStateManager: IssueStateStore

    private val autoDeletePreference: Preference<AutoDeleteOption>
    private val issueDownloadPreference: Preference<List<REPDownloadRegistration>>

    init {
        // Injection must run first because createIssueAdapter reads the lateinit moshi field,
        // which would throw if accessed uninitialised.
        REPApp.daggerComponent.injectRepositoryImpl(this)
        val preferences = RxSharedPreferences.create(context.getSharedPreferences("auto-delete", Context.MODE_PRIVATE))

        autoDeletePreference = preferences.getObject("auto-delete-data-key", AutoDeleteOption.default(), AutoDeletePreferenceConverter())

        val issueAdapter = createIssueAdapter()
        issueDownloadPreference = preferences.getObject("auto-delete-issue-key", emptyList(), IssueDownloadConverter(issueAdapter))
    }

    // Re-evaluates the downloaded issues whenever the option or the download registry changes.
    fun startAutoDelete() {
        // combineLatest emits once both preferences have a value, then again on every change to
        // either, so each change re-checks every registration.
        Flowables.combineLatest(
            autoDeleteObservable.toFlowable(BackpressureStrategy.LATEST),
            issueDownloadPreference.asObservable().toFlowable(BackpressureStrategy.LATEST))
            .map { this.collectIssuesToDelete(it) }
            .subscribe { this.onIssuesToDeleteReady(it) }
    }

    val autoDeleteObservable: Observable<AutoDeleteOption> get() = autoDeletePreference.asObservable()

    fun addIssueDownload(cciObjects: String) {
        val issues = issueDownloadPreference.get().toMutableList()
        // Duplicate ids are ignored, so the date of the first registration is kept.
        if (issues.firstOrNull { it.issueId == cciObjects } == null) {
            issues.add(REPDownloadRegistration(cciObjects, Date()))
            issueDownloadPreference.set(issues)
        }
    }

    fun removeIssueDownload(cciObjects: String) {
        val issues = issueDownloadPreference.get().toMutableList()
        val existing = issues.firstOrNull { it.issueId == cciObjects }
        if (existing != null) {
            issues.remove(existing)
        }
        issueDownloadPreference.set(issues)
    }

    fun setAutoDeleteOption(option: AutoDeleteOption) {
        autoDeletePreference.set(option)
    }

    private fun collectIssuesToDelete(pair: Pair<AutoDeleteOption, List<REPDownloadRegistration>>): List<String> {
        val issuesToRemove = mutableListOf<String>()
        val option = pair.first

        // Never selects nothing, whatever the download dates are.
        if (option !is AutoDeleteOption.Never) {
            for (registration in pair.second) {
                if (option.shouldDelete(registration.downloadDate)) {
                    issuesToRemove.add(registration.issueId)
                }
            }
        }

        return issuesToRemove
    }

    private fun onIssuesToDeleteReady(issueIds: List<String>) {
        deleteIssues(issueIds)
    }

    private fun deleteIssues(issueIds: List<String>) {
        // The combined stream also emits after each removal, often with nothing due.
        if (issueIds.isEmpty()) return // Nothing to delete.

        // Each deleted Issue emitted by the DAO is handled on its own.
        database.downloadDao().getIssuesByPlatformCciObjects(issueIds).applySchedulers()
                .subscribe { handleDeletedIssue(it) }
    }

    /**
     * Removing the registration rewrites the preference, which re-runs the combined check without
     * this issue.
     */
    private fun handleDeletedIssue(issue: Issue) {
        issueStateManager.removeDownloadedIssue(issue.platformInfo.cciObjects)
        removeIssueDownload(issue.platformInfo.cciObjects)
    }

    /**
     * The generic list type is erased at runtime, so Moshi is given the element type explicitly.
     */
    private fun createIssueAdapter(): JsonAdapter<List<REPDownloadRegistration>> {
        val listType = Types.newParameterizedType(List::class.java, REPDownloadRegistration::class.java)
        return moshi.adapter(listType)
    }

    class AutoDeletePreferenceConverter : Preference.Converter<AutoDeleteOption> {
        override fun deserialize(serialized: String): AutoDeleteOption {
            return AutoDeleteOption.fromString(serialized)
        }

        override fun serialize(value: AutoDeleteOption): String {
            // deserialize hands this text to AutoDeleteOption.fromString, so toString output must
            // be something fromString accepts.
            return value.toString()
        }
    }

    class IssueDownloadConverter(private val issueAdapter: JsonAdapter<List<REPDownloadRegistration>>) : Preference.Converter<List<REPDownloadRegistration>> {
        override fun deserialize(serialized: String): List<REPDownloadRegistration> {
            // A stored JSON null becomes an empty list instead of null.
            return issueAdapter.fromJson(serialized) ?: emptyList()
        }

        override fun serialize(value: List<REPDownloadRegistration>): String {
            return issueAdapter.toJson(value)
        }
    }
}
