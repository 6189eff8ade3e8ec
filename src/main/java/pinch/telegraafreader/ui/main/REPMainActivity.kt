package pinch.telegraafreader.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import api.AuthUser
import app.bridge.RoundedImageTarget
import app.bridge.UserPresenter
import app.bridge.UserView
import autodelete.AutoDeleteFragment
import com.squareup.picasso.Picasso
import com.twipemobile.hdc_nhd.R
import issues.IssuesFragment
import javax.inject.Inject
import library.ui.LibraryFragment
import nl.lantabex.nativelogin.nativelogin.LoginOptions
import nl.lantabex.nativelogin.nativelogin.MijnMediaSignInActivity
import nl.lantabex.nativelogin.nativelogin.RegisterNewUserActivity
import pinch.telegraafreader.core.REPApp
import pinch.telegraafreader.model.triplea.REPUser

/**
 * The main screen: the issue feed first, then the library and the auto-delete settings, one at a
 * time, chosen with the buttons at the bottom. It starts sign-in and registration for the auth
 * dialog, and shows the signed-in user through UserPresenter.
 */
class REPMainActivity : AppCompatActivity(), UserView {

    @Inject
    lateinit var picasso: Picasso

    private lateinit var userPresenter: UserPresenter
    private var signedIn = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        REPApp.daggerComponent.injectMainActivity(this)
        setContentView(R.layout.start_activity_main)

        findViewById<View>(R.id.start_nav_feed)?.setOnClickListener { show(IssuesFragment()) }
        findViewById<View>(R.id.start_nav_library)?.setOnClickListener { show(LibraryFragment()) }
        findViewById<View>(R.id.start_nav_auto_delete)?.setOnClickListener { show(AutoDeleteFragment()) }
        if (savedInstanceState == null) show(IssuesFragment())

        userPresenter = ViewModelProvider(this).get(UserPresenter::class.java)
        userPresenter.setNavigator(this)
    }

    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.start_main_container, fragment, fragment.javaClass.simpleName)
            .commit()
    }

    fun startSignIn() {
        userPresenter.requestCode = REQUEST_SIGN_IN
        startActivityForResult(MijnMediaSignInActivity.createIntent(this, LoginOptions(), AUTH_TOKEN), REQUEST_SIGN_IN)
    }

    fun startRegistration() {
        userPresenter.requestCode = REQUEST_REGISTER
        startActivityForResult(RegisterNewUserActivity.createIntent(this, LoginOptions(), AUTH_TOKEN), REQUEST_REGISTER)
    }

    /**
     * Sign-in and registration both hand back the signed-in user, which is saved as the session.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == userPresenter.requestCode && resultCode == RESULT_OK && data != null) {
            userPresenter.requestCode = null
            userPresenter.saveAuthUser(data.getSerializableExtra(USER_EXTRA) as AuthUser)
        }
    }

    override fun onUserSignedIn(user: REPUser) {
        signedIn = true
        findViewById<View>(R.id.start_user_bar)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.start_user_name)?.text = user.displayName ?: user.email
        picasso.load(user.avatarUrl).into(RoundedImageTarget(findViewById<ImageView>(R.id.start_user_avatar)!!))
        invalidateOptionsMenu()
    }

    override fun onSignedOut() {
        signedIn = false
        findViewById<View>(R.id.start_user_bar)?.visibility = View.GONE
        invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.start_main_menu, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(R.id.start_sign_in)?.isVisible = !signedIn
        menu.findItem(R.id.start_sign_out)?.isVisible = signedIn
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.start_sign_in -> { startSignIn(); true }
        R.id.start_sign_out -> { userPresenter.signOut(); true }
        else -> super.onOptionsItemSelected(item)
    }

    companion object {
        private const val REQUEST_SIGN_IN = 100
        private const val REQUEST_REGISTER = 101
        private const val USER_EXTRA = "user_parcelable_returnvalue"
        private const val AUTH_TOKEN = "YOUR_API_TOKEN"
    }
}
