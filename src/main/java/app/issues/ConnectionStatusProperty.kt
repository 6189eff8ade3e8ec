package app.issues

import app.util.logError
import java.util.concurrent.TimeUnit
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class ConnectionStatusProperty(
    value: ConnectionType,
    private val billingManager: BillingManager
) : ObservableProperty<ConnectionType>(value) {

    override fun afterChange(
        property: KProperty<*>,
        oldValue: ConnectionType,
        newValue: ConnectionType
    ) {
        if (newValue == ConnectionType.DISCONNECTED) {
            if (billingManager.retryCount < 3) {

                // Increase delay with every retry.
                val timeout = 500L * ++billingManager.retryCount

                // Reconnect once the delay has passed.
                io.reactivex.b_2.c().d(
                    timeout,
                    TimeUnit.MILLISECONDS
                ).k(
                    a8.a_2.a()
                ).f(RetryConnectAction(billingManager = billingManager)).n()
            } else {
                logError(
                    "Can't connect to billing client after retrying 3 times. Aborting."
                )
            }
        } else {
            billingManager.retryCount = 0
        }
    }
}
