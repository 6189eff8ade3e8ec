/*
 * A mutable holder in which message starts null and shown starts false.
 */
package db

/** A download error of one issue, and whether it has been shown to the user. */
class DownloadError {
    var shown: Boolean = false
    var message: String? = null
}
