package app.util

/** Section ids handed to the reader when an issue is opened. */
object IntentActions {
    /** The main section: the reader starts at the front page. */
    @JvmStatic
    fun mainAction(): String = "main"
}
