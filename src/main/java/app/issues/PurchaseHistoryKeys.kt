/*
 * Preference key for the pending purchase's issue date: "class
 * app.issues.BillingManager_lastPurchasedIssueKey".
 */
package app.issues

object PurchaseHistoryKeys {

    val purchaseHistoryKey = BillingManager::class.java.toString() + "_lastPurchasedIssueKey"
}
