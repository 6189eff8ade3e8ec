package app.util

/** Parent actions handed to the reader when an issue is opened; its home (up) starts them. */
object IntentActions {
    /** The main screen's action (its intent filter in the manifest). */
    @JvmStatic
    fun mainAction(): String = "main"
}
