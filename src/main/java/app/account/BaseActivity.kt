/*
 * Base screen that runs sign-in as a sub-activity and resets shared reading state. loginForResult
 * keeps one pending callback and starts the sign-in activity. onActivityResult hands that callback
 * the outcome exactly once and clears it first, so a later result with no new sign-in calls
 * nothing.
 */
package app.account

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.images.PagePosition
import app.state2.IssueSession
import nl.lantabex.nativelogin.nativelogin.MijnMediaSignInActivity

/**
 * Base of the reader's screens: sign-in for a result, and the reset of the reading position
 * before another issue's bookmark opens.
 */
open class BaseActivity : AppCompatActivity() {

    private var loginCallback: ((Boolean, Any?) -> Unit)? = null

    /**
     * Opens the sign-in screen for the content at [url]; [callback] gets true and the screen's
     * result data once the user is signed in, false when the screen is left without.
     */
    fun loginForResult(url: String, callback: (Boolean, Any?) -> Unit) {
        // Only one callback is kept, so a second call before a result replaces the first, which
        // then never runs.
        loginCallback = callback
        startActivityForResult(Intent(this, MijnMediaSignInActivity::class.java), LOGIN_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == LOGIN_REQUEST) {
            val callback = loginCallback
            // Cleared before invoking, so a callback that starts sign-in again keeps its new
            // callback.
            loginCallback = null
            callback?.invoke(resultCode == Activity.RESULT_OK, data)
        }
    }

    /** Forgets the page last read, so the bookmark's own page opens. */
    fun prepareBookmarkOpen() {
        IssueSession.setIssueId("")
        IssueSession.setPageNumber(0)
    }

    /** Puts the article position back at the start of the issue. */
    fun resetReaderState() {
        PagePosition.INSTANCE.setPosition(0, 0)
    }

    companion object {
        private const val LOGIN_REQUEST = 0x4c47
    }
}
