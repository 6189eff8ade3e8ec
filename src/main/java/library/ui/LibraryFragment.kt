package library.ui

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.issue.IssueModel
import app.issues3.IssueListAdapter
import app.issues3.REPSelectableIssue as SelectableIssue
import app.state.Resource
import app.util.IntentActions
import app.util.dpToPx
import app.util.formatDate
import app.util.observeOnce
import app.util.setTextColorRes
import app.util.setVisible
import com.twipemobile.hdc_nhd.R
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import javax.inject.Inject
import tracking.ActionHandler
import widgets.GridSpacingDecoration
import widgets.LayoutTransitions
import pinch.telegraafreader.core.REPApp

class LibraryFragment : Fragment(), LibraryListener {

    companion object {
        private val tag: String = LibraryFragment::class.java.simpleName
        fun getTag(): String = tag
    }

    @Inject
    lateinit var issueViewManager: ActionHandler

    private lateinit var issuesViewModel: IssueListViewModel

    private lateinit var startDatePicker: DatePickerDialog
    private lateinit var endDatePicker: DatePickerDialog

    private lateinit var startDateText: Button
    private lateinit var endDateText: Button
    private lateinit var clearFilterButton: ImageView

    private lateinit var progressBar: ProgressBar
    private lateinit var issueRecyclerView: RecyclerView
    private lateinit var errorTextView: TextView

    private lateinit var adapter: IssueListAdapter

    private lateinit var actionModeCallback: ActionModeCallback
    private var actionMode: ActionMode? = null
    private var actionModeActive: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        REPApp.daggerComponent.injectDialog(this)
        issuesViewModel = ViewModelProvider(this).get(IssueListViewModel::class.java)
        issuesViewModel.setNavigator(this)
        setHasOptionsMenu(true)
        actionModeCallback = ActionModeCallback()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_library, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        startDateText = view.findViewById<View>(R.id.startDateText) as Button
        endDateText = view.findViewById<View>(R.id.endDateText) as Button
        issueRecyclerView = view.findViewById<View>(R.id.issueRecyclerView) as RecyclerView
        clearFilterButton = view.findViewById<View>(R.id.clearFilterButton) as ImageView
        progressBar = view.findViewById<View>(R.id.progressBar) as ProgressBar
        errorTextView = view.findViewById<View>(R.id.errorTextView) as TextView
        clearFilterButton = view.findViewById<View>(R.id.clearFilterButton) as ImageView

        setupRecyclerView()
        observeIssues()
        // The ViewModel outlives the view, so a selection left over from a previous view is shown
        // again in action mode.
        if (issuesViewModel.hasSelection()) startActionMode()

        // Must run before onFilterStateChanged below, which writes the pickers' min and max dates
        // and would throw on uninitialized lateinit pickers.
        createDatePickers()

        bindClickListeners()

        onFilterStateChanged(issuesViewModel.dateFilter)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.library_menu, menu)
    }

    private fun createDatePickers() {
        // Both pickers initially open on today's date.
        val c = Calendar.getInstance()
        startDatePicker = DatePickerDialog(
                requireContext(),
                DatePickerDialog.OnDateSetListener { picker, year, month, dayOfMonth -> onStartDateSet(picker, year, month, dayOfMonth) },
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH))

        endDatePicker = DatePickerDialog(
                requireContext(),
                DatePickerDialog.OnDateSetListener { picker, year, month, dayOfMonth -> onEndDateSet(picker, year, month, dayOfMonth) },
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.cleanup -> {
                startActionMode()
                return true
            }
        }
        return false
    }

    /**
     * In action mode, a tap on a selected issue deselects it and a tap on any other issue selects
     * it; outside action mode the issue opens.
     */
    override fun onIssueClick(identifier: String) {
        if (actionModeActive) {
            if (issuesViewModel.isSelected(identifier)) {
                issuesViewModel.deselectIssue(identifier)
                updateActionModeTitle()
            } else {
                filterIssues(identifier)
            }
        } else {
            openLegacyIssue(identifier)
        }
    }

    /**
     * Does nothing if there is no state yet, no issue with this edition identifier, or no download
     * status for it.
     */
    private fun openLegacyIssue(issueEdition: String) {
        val state = issuesViewModel.issuesState.value
        state?.let {
            it.data?.find { it.issue.content.name == issueEdition }?.let {
                val issueModel = issuesViewModel.getDownloadStatus(it.issue)
                issueModel?.let {
                    issuesViewModel.trackScreen("/krant/${issueModel.issueDateString}")
                    issueViewManager.openLegacy(issueModel, activity, IntentActions.mainAction(), false)
                }
            }
        }
    }

    /**
     * A long press enters action mode and selects the pressed issue in one step.
     */
    override fun onIssueLongClick(identifier: String) {
        startActionMode()
        filterIssues(identifier)
    }

    private fun bindClickListeners() {
        startDateText.setOnClickListener { onStartDateClick(it) }
        endDateText.setOnClickListener { onEndDateClick(it) }
        clearFilterButton.setOnClickListener { onClearFilterClick(it) }
    }

    /**
     * Selects every issue and is used by the select_all action.
     */
    private fun clearFilter() {
        issuesViewModel.selectAll()
        updateActionModeTitle()
    }

    private fun filterIssues(issueEdition: String) {
        issuesViewModel.selectIssue(issueEdition)
        updateActionModeTitle()
    }

    override fun onFilterStateChanged(state: FilterState) {
        if (state.isActive) {
            setDateText(startDateText, state.startDate)
            setDateText(endDateText, state.endDate)
            setVisible(clearFilterButton, true)

            // Each picker is limited by the other's date, so the end cannot come before the start
            // and the start cannot come after the end.
            state.startDate?.let { endDatePicker.datePicker.minDate = it.time }
            state.endDate?.let { startDatePicker.datePicker.maxDate = it.time }
        } else {
            startDateText.text = getString(R.string.select_starting_date)
            setTextColorRes(startDateText, R.color.t2_subtitle_gray)
            endDateText.text = getString(R.string.select_end_date)
            setTextColorRes(endDateText, R.color.t2_subtitle_gray)
            setVisible(clearFilterButton, false)

            // With no filter, the end picker opens back to the epoch and the start picker is
            // capped at the current time.
            endDatePicker.datePicker.minDate = Date(0).time
            startDatePicker.datePicker.maxDate = System.currentTimeMillis()
        }
    }

    /**
     * A null date leaves the button as it was.
     */
    private fun setDateText(view: Button, date: Date?) {
        date?.let {
            view.text = formatDate(date)
            setTextColorRes(view, R.color.text_color_blue)

            val container = view.parent as ViewGroup
            LayoutTransitions.animateLayoutChanges(container)
        }
    }

    /**
     * A Success with null data leaves the current views unchanged.
     */
    private fun handleIssuesState(issuesState: Resource<List<SelectableIssue>>) {
        when (issuesState) {
            is Resource.Success -> issuesState.data?.let {
                setVisible(progressBar, false)
                setVisible(issueRecyclerView, true)
                setVisible(errorTextView, false)
                adapter.updateData(it)
            }
            is Resource.Error -> showError(issuesState.message)
            is Resource.Loading -> setVisible(progressBar, true)
        }
    }

    private fun showError(errorMessage: String?) {
        setVisible(progressBar, false)
        setVisible(errorTextView, true)
        setVisible(issueRecyclerView, false)
        errorTextView.text = errorMessage
    }

    /**
     * A null state is treated as an empty result.
     */
    private val resultObserver = Observer<Resource<List<SelectableIssue>>> { issuesState ->
        issuesState?.let(::handleIssuesState)
                ?: run { showError("No issues found") }
    }

    private fun setupRecyclerView() {
        val spanCount = resources.getInteger(R.integer.issue_column_count)
        val gridLayoutManager = GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false)
        adapter = IssueListAdapter(this)

        issueRecyclerView.layoutManager = gridLayoutManager
        issueRecyclerView.adapter = adapter
        issueRecyclerView.addItemDecoration(GridSpacingDecoration(spanCount, dpToPx(17f).toInt(), true, 0))

        // With change animations off, rebinding an item after a selection change does not
        // cross-fade.
        val animator = issueRecyclerView.itemAnimator as SimpleItemAnimator
        animator.setSupportsChangeAnimations(false)
    }

    /**
     * actionMode is only set in onCreateActionMode, so this guard keeps a second action mode from
     * starting; the flag is set either way.
     */
    private fun startActionMode() {
        if (actionMode == null) {
            (activity as AppCompatActivity).startSupportActionMode(actionModeCallback)
        }
        actionModeActive = true
    }

    override fun onIssueRemoved(identifier: String?) {
    }

    override fun onIssueAvailable(issue: IssueModel) {
    }

    private fun observeIssues() = observeOnce(issuesViewModel.issuesState, this, resultObserver)

    /**
     * Finishing the mode once nothing is selected triggers onDestroyActionMode, which resets both
     * action mode fields and clears the selection.
     */
    private fun updateActionModeTitle() {
        if (issuesViewModel.getSelectedCount() > 0) {
            actionMode?.title = issuesViewModel.getSelectedCount().toString()
            actionMode?.invalidate()
        } else {
            actionMode?.finish()
        }
    }

    private inner class ActionModeCallback : ActionMode.Callback {

        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            mode?.menuInflater?.inflate(R.menu.library_context_menu, menu)
            actionMode = mode
            return true
        }

        /**
         * Returning false means the menu is not updated on each invalidate.
         */
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            return false
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            when (item?.itemId) {
                R.id.select_all -> {
                    clearFilter()
                    return true
                }
                R.id.delete -> {
                    issuesViewModel.deleteSelected()
                    updateActionModeTitle()
                    return true
                }
            }
            return false
        }

        /**
         * Closing the mode by any path, such as back or done, discards the selection.
         */
        override fun onDestroyActionMode(mode: ActionMode?) {
            actionModeActive = false
            actionMode = null
            issuesViewModel.clearSelection()
        }
    }

    private fun onStartDateClick(view: View) {
        startDatePicker.show()
    }

    private fun onEndDateClick(view: View) {
        endDatePicker.show()
    }

    private fun onStartDateSet(picker: DatePicker, year: Int, month: Int, day: Int) {
        // Setting either date alone turns the filter on.
        issuesViewModel.dateFilter.isActive = true
        // GregorianCalendar and DatePicker both use zero-based months, so the values pass straight
        // through; the result is midnight in the local time zone.
        issuesViewModel.dateFilter.startDate = GregorianCalendar(year, month, day).time
        issuesViewModel.refreshIssues()
    }

    private fun onEndDateSet(picker: DatePicker, year: Int, month: Int, day: Int) {
        issuesViewModel.dateFilter.isActive = true
        issuesViewModel.dateFilter.endDate = GregorianCalendar(year, month, day).time
        issuesViewModel.refreshIssues()
    }

    private fun onClearFilterClick(view: View) {
        issuesViewModel.clearDateFilter()
    }
}
