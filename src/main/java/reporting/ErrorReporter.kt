package reporting

import android.app.Activity
import android.content.Intent
import android.util.Log

/**
 * The app's error and screen reporter: errors and screen views go to the log with the screen they
 * happened on. The reader's screens tell it when they start, stop, get a new intent and end.
 */
object ErrorReporter {

    private const val TAG = "ErrorReporter"

    @Volatile
    private var currentScreen: String? = null

    fun report(code: String, message: String, error: Throwable?) {
        Log.e(TAG, "[$code] $message (on $currentScreen)", error)
    }

    fun logScreenView(screen: String) {
        Log.i(TAG, "screen view: $screen")
    }

    fun onActivityStarted(activity: Activity) {
        currentScreen = activity.javaClass.simpleName
    }

    fun onActivityStopped(activity: Activity) {
        if (currentScreen == activity.javaClass.simpleName) currentScreen = null
    }

    fun onActivityDestroyed(activity: Activity) {
        onActivityStopped(activity)
    }

    fun onActivityNewIntent(activity: Activity, intent: Intent?) {
        Log.d(TAG, "${activity.javaClass.simpleName} got ${intent?.action}")
    }
}
