/*
 * Turns every write of BillingManager's connectionStatus into reconnect logic. Each DISCONNECTED
 * write schedules startConnection on the main thread after a growing delay, up to three attempts;
 * any other value resets the counter.
 */
package app.issues

import app.util.logError
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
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
            // With retryCount at 0, 1 and 2 the delays are 500, 1000 and 1500 ms; a fourth
            // consecutive failure only logs.
            if (billingManager.retryCount < 3) {

                // Increase delay with every retry.
                val timeout = 500L * ++billingManager.retryCount

                // Reconnect once the delay has passed.
                Completable.complete().delay(
                    timeout,
                    TimeUnit.MILLISECONDS
                ).observeOn(
                    AndroidSchedulers.mainThread()
                ).doOnComplete(RetryConnectAction(billingManager = billingManager)).subscribe()
            } else {
                logError(
                    "Can't connect to billing client after retrying 3 times. Aborting."
                )
            }
        } else {
            // A successful connection restores the full three retries for later drops.
            billingManager.retryCount = 0
        }
    }
}
