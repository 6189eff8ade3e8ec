/*
 * Rx Action that restarts the billing connection when a delayed retry fires.
 */
package app.issues

import io.reactivex.functions.Action

internal class RetryConnectAction(private val billingManager: BillingManager) : Action {

    override fun run() {
        billingManager.startConnection()
    }
}
