/*
 * Shows the issue list in a grid and turns taps into either opening the reader or requesting a
 * download. The fragment registers itself as the navigator of IssuesViewModel and renders its
 * issuesState, and the adapter's groups are where tapped issues are looked up. An authorization
 * outcome arrives through issueStatus and opens an AuthDialogFragment. Loading shows as a central
 * progress bar when the list is empty, and as the pull-to-refresh spinner otherwise.
 */
package issues

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.images.ReaderNavigator
import app.issue.IssueModel
import app.issues.AuthStatus
import app.issues2.IssueListAdapter
import app.state.Resource
import app.util.IntentActions
import app.util.dpToPx
import app.util.isConnected
import app.util.logError
import app.util.observeOnce
import app.util.setVisible
import auth.AuthDialogFragment
import com.google.android.material.snackbar.Snackbar
import com.twipemobile.hdc_nhd.R
import db.Issue
import pinch.telegraafreader.core.REPApp
import tracking.ActionHandler
import widgets.GridSpacingDecoration
import widgets.NoOpItemAnimator

class IssuesFragment : Fragment(), IssueListener {

    lateinit var binding: ActionHandler
    private lateinit var viewModel: IssuesViewModel
    private lateinit var adapter: IssueListAdapter
    private val issuesObserver: Observer<Resource<List<Issue>>> = Observer { this.onIssuesUpdated(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requests field injection from the app's Dagger component before the view is built.
        REPApp.daggerComponent.injectFetcher(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_feed, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment; setNavigator lets the view model call back onIssueSelected and
        // showDownloadError.
        viewModel = ViewModelProvider(this).get(IssuesViewModel::class.java).apply {
            setNavigator(this@IssuesFragment)
            trackScreen("/krant")
        }

        // The adapter must exist before observing, because the first delivered state reaches
        // setLoading, which reads adapter.itemCount.
        setupRecyclerView()
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        viewModel.trackHomeScreen()
    }

    override fun onIssueClicked(issueName: String) {
        logError("onIssueClicked: $issueName")
        // An id not found in the adapter's groups leaves the tap without effect.
        val issue = findIssue(issueName)
        if (issue != null) {
            // A non-null model means the issue can be opened now; null means it still has to be
            // downloaded.
            val resolvedIssue = viewModel.resolveIssue(issue)
            if (resolvedIssue != null) {
                openIssue(resolvedIssue)
            } else {
                requestDownload(issue)
            }
        }
    }

    override fun onIssueSelected(issue: IssueModel) {
        openIssue(issue)
    }

    override fun showDownloadError(message: String?) {
        // Null or empty messages fall back to the default download error string.
        val snackbarMessage = when {
            message.isNullOrEmpty() -> getString(R.string.default_unable_to_download_error)
            else -> message
        }
        // Without a view or list no snackbar is shown.
        view?.findViewById<RecyclerView>(R.id.issueRecyclerView)?.let { recyclerView ->
            Snackbar.make(recyclerView, snackbarMessage, Snackbar.LENGTH_SHORT).show()
        }
    }

    private fun setupRecyclerView() {
        // Pull-to-refresh calls checkSession, which refreshes issues through the repository.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setOnRefreshListener { refreshIssues() }
        val column_count = resources.getInteger(R.integer.issue_column_count)
        val layoutManager = GridLayoutManager(context, column_count, RecyclerView.VERTICAL, false).apply {
            // The lookup gives the first item the full row.
            spanSizeLookup = SpanSizeLookup(column_count)
        }

        adapter = IssueListAdapter(this)
        view?.findViewById<RecyclerView>(R.id.issueRecyclerView)?.let { recyclerView ->
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = adapter
            recyclerView.addItemDecoration(
                GridSpacingDecoration(column_count, dpToPx(17f).toInt(), true, 1)
            )
            recyclerView.itemAnimator = NoOpItemAnimator()
        }


    }

    private fun observeViewModel() {
        // Issue list state goes through observeOnce, while every issueStatus value opens the
        // authorization dialog.
        viewModel.issuesState.observeOnce(this, issuesObserver)
        viewModel.issueStatus.observe(this) { this.onIssueStatusChanged(it) }
    }

    private fun refreshIssues() {
        viewModel.checkSession()
    }

    private fun onIssuesUpdated(state: Resource<List<Issue>>?) {
        val result = state
        // A null state is shown as the fixed "No issues found" message.
        result?.let { renderState(it) } ?: showErrorMessage("No issues found")
    }

    private fun renderState(state: Resource<List<Issue>>) {
        // Error passes its message on as is, and a null message leaves the error text empty.
        when (state) {
            is Resource.Success -> showIssues(state.data)
            is Resource.Loading -> setLoading(true)
            is Resource.Error -> state.message.let { showErrorMessage(it) }
        }
    }

    private fun showIssues(issues: List<Issue>?) {
        // The spinner stops even when data is null, and a null list keeps the adapter's current
        // items.
        setLoading(false)
        if (issues != null) {
            adapter.updateData(issues)
        }
    }

    private fun setLoading(visible: Boolean) {
        // loadingWithIssues is true when the adapter holds no items: with 0 items and visible true
        // the progress bar shows and the refresh spinner stays off; with 5 items the refresh
        // spinner shows instead.
        val loadingWithIssues = adapter.itemCount == 0
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = !loadingWithIssues && visible
        view?.findViewById<ProgressBar>(R.id.issueProgressbar)?.setVisible(loadingWithIssues && visible)
        // Every call hides the error text.
        view?.findViewById<TextView>(R.id.errorTextView)?.setVisible(false)
    }

    private fun showErrorMessage(errorMessage: String?) {
        // setLoading hides the error text, so it has to run before the text is shown again here.
        setLoading(false)
        val errorText = view?.findViewById<TextView>(R.id.errorTextView)?.apply { setVisible(true) }
        errorText?.text = errorMessage
    }

    private fun findIssue(identifier: String): Issue? {
        var issue: Issue? = null
        // Every group is scanned, and a match in a later group replaces an earlier one; inside a
        // multi-issue group the first match ends that group's scan.
        for (group in adapter.issueGroups) {
            if (group.issues.size == 1) {
                if(group.issues[0].model.issueId == identifier) {
                    issue = group.issues[0]
                }
                continue
            } else {
                for (temp in group.issues) {
                    if(temp.model.issueId == identifier) {
                        issue = temp
                        break
                    }
                }
            }
        }
        return issue
    }


    private fun openIssue(issue: IssueModel) {
        // The tracked path includes the issue's date string and is sent before the reader screen
        // event.
        viewModel.trackScreen("/krant/${issue.getIssueDateString()}")
        viewModel.trackReaderScreen()
        // The view model can call onIssueSelected from a subscription callback, so the launch is
        // posted to the UI thread; when already on it, the launch runs at once.
        requireActivity().runOnUiThread {
            run {
                launchIssue(issue)
            }
        }
    }

    private fun launchIssue(issue: IssueModel) {
        ReaderNavigator.create2().openPage(issue, requireActivity(), IntentActions.mainAction())
    }

    private fun requestDownload(issue: Issue) {
        // A missing context counts as offline, and offline taps only mark the issue's download as
        // failed.
        val isConnected = context?.isConnected() == true
        if (isConnected) {
            viewModel.downloadIssue(issue)
        } else {
            viewModel.markDownloadFailed(issue)
        }
    }

    private fun onIssueStatusChanged(result: Pair<Issue, AuthStatus>?) {
        // A null status throws instead of showing a dialog.
        if (result == null) {
            throw IllegalStateException("No status and issue provided")
        } else {
            showDownloadDialog(result.first, result.second)
        }
    }

    private fun showDownloadDialog(issue: Issue, status: AuthStatus) {
        // Spinners stop before the dialog is built from the issue's id, issue and status.
        setLoading(false)
        AuthDialogFragment.newInstance(issue.model.issueId, issue.model.issue, status)
            .show(requireActivity().supportFragmentManager, AuthDialogFragment.TAG)
    }

    companion object {
        val TAG = IssuesFragment::class.java.simpleName
    }

    // The first item takes the whole row, all others a single column.
    class SpanSizeLookup(private val spanCount: Int) : GridLayoutManager.SpanSizeLookup() {
        /**
         * With a span count of 3, position 0 returns 3 and position 4 returns 1.
         */
        override fun getSpanSize(position: Int): Int = if (position == 0) spanCount else 1
    }

}
