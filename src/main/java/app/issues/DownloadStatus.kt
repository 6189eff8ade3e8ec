/*
 * Sealed download outcome: completed, failed, or in progress with url, percent and an optional
 * pause flag.
 */
package app.issues

sealed class DownloadState {
    object Completed : DownloadState()
    object Failed : DownloadState()

    class InProgress @JvmOverloads constructor(val url: String, val percent: Int, val isPaused: Boolean = false) : DownloadState()

    companion object
}
