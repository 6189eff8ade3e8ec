package app.issues

sealed class DownloadStatus {
    object Completed : DownloadStatus()
    object Failed : DownloadStatus()

    class InProgress @JvmOverloads constructor(val url: String, val percent: Int, val paused: Boolean = false) : DownloadStatus()

    companion object
}
