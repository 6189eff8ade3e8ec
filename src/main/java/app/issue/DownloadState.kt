package app.issue

/** Download state of an issue, as the state store and the issue grid show it. */
enum class DownloadState(val label: String) {
    DOWNLOADING("downloading"),
    DOWNLOADED("downloaded"),
    SUSPENDED("suspended"),
    FAILED("failed")
}
