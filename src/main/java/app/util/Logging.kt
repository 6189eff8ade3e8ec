/*
 * Writes debug and error lines to logcat under one tag, logging a null message as the text "null".
 */
package app.util

import android.util.Log

private const val TAG = "Reader"

fun logDebug(message: String?) {
    Log.d(TAG, message ?: "null")
}

fun logError(message: String?) {
    Log.e(TAG, message ?: "null")
}

fun logStackTrace(stackTrace: Array<StackTraceElement>) {
    // Elements after the first get "\n\tat " in front, so [a, b] gives "a\n\tat b".
    Log.e(TAG, stackTrace.joinToString("\n\tat "))
}
