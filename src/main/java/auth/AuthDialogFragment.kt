package auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import io.reactivex.disposables.Disposable

import util.isTablet
import util.loadImage
import util.observeOnce
import util.setVisible
import util.setVisibleAll

import com.google.android.material.snackbar.Snackbar
import com.twipemobile.hdc_nhd.R

import app.issues.AuthStatus
import app.issues.AutoDeleteManager
import app.issues.BillingManager
import app.issues.DownloadState
import app.issues.IssueStateStore
import app.state.Resource
import model.Issue

import pinch.telegraafreader.core.REPApp
import pinch.telegraafreader.ui.main.REPMainActivity

import javax.inject.Inject

class AuthDialogFragment : DialogFragment() {

    @Inject
    lateinit var purchaseManager: BillingManager

    @Inject
    lateinit var issueStateManager: IssueStateStore

    private var purchaseSubscription: Disposable? = null

    private lateinit var authViewModel: AuthViewModel

    private lateinit var issueIdentifier: String

    private lateinit var issueDate: String

    private lateinit var authDialogViews: List<View>

    private fun showError(message: String, code: Int) {
        val context = context ?: return

        AlertDialog.Builder(context)
                .setTitle(getString(R.string.error_title))
                .setMessage("$message ($code)")
                .setPositiveButton(getString(R.string.ok)) { _, _ -> dismiss() }
                .show()
    }

    private val authStatusObserver = Observer<Resource<Issue>> { resource ->
        resource?.let { handleAuthState(it) }
    }

    private fun handleAuthState(state: Resource<Issue>) {
        // Loading needs no handling; the dialog keeps its initial layout.
        when (state) {
            is Resource.Loading -> {
            }
            is Resource.Success -> {
                updateIssueImage(state.data)
                // A Success without data starts no purchase-status subscription.
                state.data?.let { subscribeToPurchase(it) }
            }
            is Resource.Error -> {
                hideIssueImage()
            }
        }
    }

    private fun hideIssueImage() {
        view?.findViewById<ImageView>(R.id.issueImage)?.setVisible(false)
    }

    private fun updateIssueImage(issue: Issue?) {
        // The cover size becomes a "width:height" string, e.g. 600 and 800 give "600:800". It is
        // applied only when the image has ConstraintLayout params.
        issue?.platformInfo?.coverSize?.let { coverSize ->
            val (width, height) = coverSize

            view?.findViewById<ImageView>(R.id.issueImage)?.layoutParams?.let { lp ->
                (lp as? ConstraintLayout.LayoutParams)?.dimensionRatio = "$width:$height"
            }
        }

        view?.findViewById<ImageView>(R.id.issueImage)?.apply {
            loadImage(issue?.platformInfo?.cover)
        }
    }

    private fun observeAuthViewModel() {
        authViewModel.issueState.observeOnce(this, authStatusObserver)
    }

    private fun setupPurchaseButton() {
        // The button stays hidden behind a spinner until the first price label arrives.
        view?.findViewById<Button>(R.id.purchaseButton)?.setVisible(false)
        view?.findViewById<ProgressBar>(R.id.issuePriceProgressBar)?.setVisible(true)

        authViewModel.priceLabel.observe(this@AuthDialogFragment, Observer { priceLabel ->

            view?.findViewById<Button>(R.id.purchaseButton)?.setVisible(true)
            view?.findViewById<ProgressBar>(R.id.issuePriceProgressBar)?.setVisible(false)

            view?.findViewById<Button>(R.id.purchaseButton)?.apply {
                // The label is the separate-issue string, a space, then the price label as
                // received.
                text = buildString {
                    append(getString(R.string.seperate_issue))
                    append(" ")
                    append(priceLabel)
                }
            }
        })

        purchaseManager.queryPurchases()
    }

    private fun subscribeToPurchase(targetIssue: Issue) {
        // Kept in purchaseSubscription so onDestroy() can dispose it.
        purchaseSubscription = purchaseManager.purchaseStatusSubject.subscribe { state ->
            when {
                state is DownloadState.Failed -> {
                    issueStateManager.startDownload(targetIssue.platformInfo.cciObjects)
                    dismiss()
                }
                state is DownloadState.InProgress -> {
                    authDialogViews.setVisibleAll(true)
                    view?.findViewById<ProgressBar>(R.id.processingProgressbar)?.setVisible(false)

                    // An error dialog appears only when the state is not paused.
                    if (!state.isPaused) {
                        showError(state.url, state.percent)
                    }
                }
                // While completed, the dialog content is hidden and only the processing spinner
                // shows; InProgress shows the content again.
                state is DownloadState.Completed -> {
                    authDialogViews.setVisibleAll(false)
                    view?.findViewById<ProgressBar>(R.id.processingProgressbar)?.setVisible(true)
                }
            }
        }
    }

    private fun observeLoggedIn() {
        authViewModel.loggedIn.observe(this) { loggedIn ->
            loggedIn?.let {

                view?.findViewById<TextView>(R.id.authDialogTitle)?.text = getString(if (it) R.string.auth_logged_in_title else R.string.start_reading_header)
                view?.findViewById<TextView>(R.id.authDialogMessage)?.text = getString(if (it) R.string.auth_logged_in_message else R.string.login_explanation)

                view?.findViewById<Button>(R.id.directLoginButton)?.apply {
                    text = getString(if (it) R.string.auth_logged_in_button else R.string.direct_login)

                    // The view argument is ignored, so it is still the logged-in flag: logged-in
                    // users go to registration, others to sign-in.
                    setOnClickListener { _ ->

                        val activity = activity as? REPMainActivity

                        if (it) {
                            activity?.startRegistration()
                        } else {
                            activity?.startSignIn()
                        }

                        // Close the dialog shortly after handing over to the activity
                        view?.findViewById<Button>(R.id.directLoginButton)?.postDelayed({ dismissAllowingStateLoss() }, 200)
                    }
                }
            }
        }
    }

    private fun startPurchase() {
        // Without an attached activity the purchase is not started.
        val activity = this.activity ?: return
        purchaseManager.purchaseIssue(activity = activity, issueDateString = issueDate)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        REPApp.daggerComponent.injectSource(this)

        // Arguments are expected from newInstance. Without them the lateinit fields stay unset,
        // and onViewCreated would fail when it reads authViewModel.
        val arguments = this.arguments ?: return
        // A missing identifier becomes empty, which AuthViewModelFactory rejects with a
        // RuntimeException.
        issueIdentifier = arguments.getString(TARGET_ISSUE_KEY, "")
        issueDate = arguments.getString(TARGET_ISSUE_DATE_KEY) ?: ""
        // Casting a missing status to the non-null AuthStatus throws.
        val authStatus = arguments.getSerializable(AUTH_STATUS_KEY) as AuthStatus

        // Scoped to this fragment. The factory runs only when no view model exists yet, so the
        // identifier from the first creation is kept.
        authViewModel = ViewModelProvider(this, AuthViewModelFactory(issueIdentifier)).get(AuthViewModel::class.java)

        when {
            // Tablets get the dialog theme, other devices a full-screen dialog.
            resources.isTablet -> setStyle(STYLE_NORMAL, R.style.AppTheme_Dialog)
            else -> setStyle(STYLE_NORMAL, R.style.FullScreenDialog)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_auth_dialog, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        purchaseSubscription?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = view.context

        when {
            // Tablets show a Toast; elsewhere a Snackbar is made only if view is set.
            context.isTablet -> Toast.makeText(context, R.string.not_authorized, Toast.LENGTH_SHORT).show()
            else ->view?.let {
                Snackbar.make(it, R.string.not_authorized, Snackbar.LENGTH_SHORT).show()
            }

        }

        // Must be assigned before observeAuthViewModel(): a Success state subscribes to purchase
        // status, whose handler reads this list.
        authDialogViews = listOf<View>(
                view.findViewById(R.id.issueImage),
                view.findViewById(R.id.closeButton),
                view.findViewById(R.id.infoLayout)
        )

        observeLoggedIn()
        observeAuthViewModel()
        setupPurchaseButton()

        // INVISIBLE keeps the purchase layout's space when in-app purchases are off.
        view.findViewById<LinearLayout>(R.id.in_app_purchase_layout).visibility = when {
            resources.getBoolean(R.bool.in_app_purchases) -> View.VISIBLE
            else -> View.INVISIBLE
        }

        view.findViewById<Button>(R.id.purchaseButton).setOnClickListener {
            startPurchase()
        }
        view.findViewById<ImageView>(R.id.closeButton).setOnClickListener { dismiss() }
    }

    fun setAnalytics(analytics: AutoDeleteManager) {

    }

    companion object {

        val TAG = AuthDialogFragment::class.java.simpleName

        private val TARGET_ISSUE_KEY = "${AuthDialogFragment::class.java.simpleName}_targetIssueIdentifier"

        private val TARGET_ISSUE_DATE_KEY = "${AuthDialogFragment::class.java.simpleName}_targetIssueDateIdentifier"

        private val AUTH_STATUS_KEY = "${AuthDialogFragment::class.java.simpleName}_authStatus"

        /**
         * All three values go into the arguments Bundle, which onCreate reads back under the same keys.
         */
        fun newInstance(targetIssueIdentifier: String, targetIssueDate: String, authStatus: AuthStatus): AuthDialogFragment {
            return AuthDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(TARGET_ISSUE_KEY, targetIssueIdentifier)
                    putString(TARGET_ISSUE_DATE_KEY, targetIssueDate.orEmpty())
                    putSerializable(AUTH_STATUS_KEY, authStatus)
                }
            }
        }
    }
}
