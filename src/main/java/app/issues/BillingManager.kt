/*
 * Drives the purchase of an issue through Play Billing and reports each step on Rx subjects.
 * startConnection must run first: it builds billingClient, and on a successful setup it fetches
 * owned purchases and SKU details. purchaseIssue saves the issue date in shared preferences and
 * launches the billing flow. The client then calls onPurchasesUpdated, which builds a receipt from
 * that saved date and posts it to the API. On success the purchase is consumed so it can be bought
 * again. Dropped connections go through the connectionStatus delegate, which schedules reconnects.
 */
package app.issues

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import app.di.UuidProvider
import app.util.applySchedulers
import app.util.logError
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.twipemobile.hdc_nhd.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import pinch.telegraafreader.core.REPApp
import pinch.telegraafreader.model.api.REPReceipt
import pinch.telegraafreader.network.REPDigitalPublishingApi
import retrofit2.Response

/**
 * Registered as the client's purchases listener in startConnection, so Play Billing delivers
 * purchase results to onPurchasesUpdated.
 */
class BillingManager(private val context: Context) : PurchasesUpdatedListener {

    private val disposables = CompositeDisposable()
    /**
     * Replays the latest value to new subscribers; fed only from onSkuDetailsResult.
     */
    val issueDateSubject: BehaviorSubject<String>
    /**
     * Emits each step and failure of a purchase; a PublishSubject keeps no events, so late
     * subscribers miss earlier ones.
     */
    val purchaseStatusSubject: PublishSubject<DownloadState>

    /**
     * Holds the issue date of the purchase in progress under
     * PurchaseHistoryKeys.purchaseHistoryKey; it persists, so a purchase reported in a later
     * session can still be matched.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("purchase-history-data", Context.MODE_PRIVATE)
    private lateinit var billingClient: BillingClient

    @Inject
    lateinit var api: REPDigitalPublishingApi
    @Inject
    lateinit var uuid: UuidProvider
    /**
     * Reconnect attempts since the last successful connection; read, incremented and reset by
     * ConnectionStatusProperty, hence internal.
     */
    internal var retryCount = 0
    /**
     * Each assignment, even of the same value, runs ConnectionStatusProperty.afterChange, which
     * retries on DISCONNECTED; the initial value triggers nothing.
     */
    private var connectionStatus by ConnectionStatusProperty(
        ConnectionType.DISCONNECTED,
        billingManager = this
    )

    init {
        issueDateSubject = BehaviorSubject.create()
        purchaseStatusSubject = PublishSubject.create()
        // Fills api and uuid, which the purchase callbacks use.
        REPApp.daggerComponent.injectCache(this)
    }

    private fun launchPurchaseFlow(
        activity: Activity,
        billingResult: BillingResult,
        skuDetails: List<SkuDetails>?
    ) {
        // 0 is the client's OK code; the flow starts only for an OK result with at least one SKU,
        // otherwise the method returns silently.
        if (billingResult.responseCode == 0 && skuDetails != null && skuDetails.isNotEmpty()) {
            billingClient.launchBillingFlow(
                activity, BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails[0])
                    .build()
            )
        }
    }

    private fun consumePurchase(purchaseToken: String) {
        val params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build()
        billingClient.consumeAsync(params) { billingResult: BillingResult, consumeResponseString: String? ->
            onConsumeResult(billingResult, consumeResponseString)
        }
    }

    /**
     * On OK the saved issue date is removed, so a later onPurchasesUpdated cannot reuse it; any
     * other code emits error 104.
     */
    private fun onConsumeResult(billingResult: BillingResult, consumeResponseString: String?) {
        if (billingResult.responseCode == 0) {
            purchaseStatusSubject.onNext(DownloadState.Failed)
            @SuppressLint("CommitPrefEdits") val editor = prefs.edit()
            editor.remove(PurchaseHistoryKeys.purchaseHistoryKey)
            editor.apply()
        } else {
            purchaseStatusSubject.onNext(
                DownloadState.InProgress(
                    context.getString(R.string.error_consume_failure),
                    104,
                    true
                )
            )
        }
    }

    /**
     * Only a successful HTTP response leads to consuming; an error status emits code 102 and
     * leaves the purchase unconsumed and its issue date saved.
     */
    private fun onReceiptResponse(purchase: Purchase, response: Response<*>) {
        if (response.isSuccessful) {
            // Consume just-purchased item.
            consumePurchase(purchase.purchaseToken)
        } else {
            purchaseStatusSubject.onNext(
                DownloadState.InProgress(
                    context.getString(R.string.error_receipt_response),
                    102
                )
            )
        }
    }

    /**
     * Called when postReceipt's stream errors instead of returning a response; reported as code
     * 103 with the purchase left unconsumed.
     */
    private fun onReceiptError(throwable: Throwable) {
        purchaseStatusSubject.onNext(
            DownloadState.InProgress(
                context.getString(R.string.error_receipt_response),
                103
            )
        )
    }

    private fun querySkuDetails() {
        val skuDetailsParams = SkuDetailsParams.newBuilder()
            .setSkusList(listOf("com.example.paper.issue.android"))
            .setType("inapp")
            .build()
        billingClient.querySkuDetailsAsync(skuDetailsParams) { billingResult, skuDetailsList ->
            onSkuDetailsResult(
                billingResult,
                skuDetailsList
            )
        }
    }

    private fun onSkuDetailsResult(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?) {
        if (billingResult.responseCode == 0 && skuDetailsList != null && skuDetailsList.isNotEmpty()) {
            val date = skuDetailsList[0].price
            issueDateSubject.onNext(date)
        }
    }

    /**
     * Sends purchases already owned at connection time down the same path as fresh ones, so a
     * purchase whose receipt was never accepted is posted again.
     */
    private fun onPurchasesResult(billingResult: BillingResult, purchases: List<Purchase>) {
        onPurchasesUpdated(billingResult, purchases)
    }

    fun startConnection() {
        // A new client is built on every call, including each retry from RetryConnectAction.
        billingClient = BillingClient.newBuilder(context)
            .setListener(this)
            .enablePendingPurchases()
            .build()

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                val responseCode = billingResult.responseCode
                // On OK the connected state resets retryCount, then owned purchases and SKU
                // details are fetched.
                if (responseCode == 0) {
                    connectionStatus = ConnectionType.CONNECTED
                    queryPurchases()
                    querySkuDetails()
                } else {
                    logError(
                        "Client setup failed with responseCode: "
                                + responseCode
                                + ". Disconnecting (and retrying)"
                    )
                    connectionStatus = ConnectionType.DISCONNECTED
                }
            }

            override fun onBillingServiceDisconnected() {
                connectionStatus = ConnectionType.DISCONNECTED
            }
        })
    }

    fun purchaseIssue(activity: Activity, issueDateString: String) {
        // Fails fast with code 100 while disconnected, which includes any time before the first
        // successful setup.
        if (connectionStatus == ConnectionType.DISCONNECTED) {
            purchaseStatusSubject.onNext(
                DownloadState.InProgress(
                    context.getString(R.string.error_disconnected),
                    100
                )
            )
            return
        }
        val skuDetailsParams = SkuDetailsParams.newBuilder()
            .setSkusList(listOf("com.example.paper.issue.android"))
            .setType("inapp")
            .build()
        // The billing flow starts only when this query returns, in launchPurchaseFlow.
        billingClient.querySkuDetailsAsync(skuDetailsParams) { billingResult, skuDetailsList ->
            launchPurchaseFlow(
                activity,
                billingResult,
                skuDetailsList
            )
        }
        // Remember which issue is being bought, for the receipt.
        prefs.edit().putString(PurchaseHistoryKeys.purchaseHistoryKey, issueDateString).apply()
    }

    /**
     * Handles results from the billing flow and owned purchases from queryPurchases alike; only
     * the first purchase is processed, and only for an OK result.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase>?
    ) {
        if (billingResult.responseCode == 0 && purchases != null) {
            if (!purchases.isEmpty()) {
                val purchase = purchases[0]
                if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                    // Pending purchases are handled once the payment has gone through.
                    return
                }
                // A missing or empty date means no purchaseIssue call is outstanding, for example
                // after a consume cleared it, so code 101 is emitted instead of posting a receipt.
                val issueDate = prefs.getString(PurchaseHistoryKeys.purchaseHistoryKey, "")
                if (issueDate == null || issueDate.isEmpty()) {
                    val errorMessage = context.getString(R.string.error_no_purchase)
                    purchaseStatusSubject.onNext(DownloadState.InProgress(errorMessage, 101))
                    return
                }
                // Only the first SKU of the purchase is sent; first() throws if skus is empty.
                val receipt = REPReceipt(
                    uuid.get(),
                    "com.example.paper",
                    purchase.skus.first(), purchase.purchaseToken, issueDate
                )
                purchaseStatusSubject.onNext(DownloadState.Completed)
                val postReceiptDisposable = api.postReceipt(receipt)
                disposables += postReceiptDisposable
                    .applySchedulers()
                    .subscribe(
                        { response ->
                            onReceiptResponse(
                                purchase,
                                response
                            )
                        },
                        { throwable ->
                            onReceiptError(
                                throwable
                            )
                        }
                    )
            }
        }
    }

    /**
     * Also runs on every successful setup; results reach onPurchasesUpdated through
     * onPurchasesResult.
     */
    fun queryPurchases() {
        billingClient.queryPurchasesAsync("inapp") { billingResult, purchaseList ->
            onPurchasesResult(
                billingResult,
                purchaseList
            )
        }
    }
}
