package pinch.telegraafreader.ui.goodiebarwebview

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.twipemobile.hdc_nhd.R
import kotlinx.android.synthetic.main.activity_goodiebar.toolbar
import util.isTablet
import app.webview.WebViewFragment

class GoodieBarActivity : AppCompatActivity() {

	private fun setupLayout() {
		setContentView(R.layout.activity_goodiebar)

		// Phones are held in portrait; tablets keep whatever orientation the device gives.
		if (!isTablet(this)) {
			requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
		}
	}

	private fun setupToolbar() {
		setSupportActionBar(toolbar)

		supportActionBar?.A(androidx.core.content.a_2.d(this, R.drawable.logo_navbar))

		supportActionBar?.w(true)

		supportActionBar?.v(false)

		supportActionBar?.t(true)
	}

	/**
	 * Replaces whatever is in container with a web view of a fixed address.
	 */
	private fun showSubscriptionPage() {
		supportFragmentManager
			.l()
			.p(R.id.container,
			   WebViewFragment.newInstance("https://www.paper.example/abonnement/krant/krant-abonnement/?consentgiven=clienttime-READERANDROIDAPP.version-42.essential.functional.advertising.analytics.social.advertising_network.advertising_targeting&referer=Krant")).i()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// The layout must be set first, because setupToolbar reads toolbar from it.
		setupLayout()
		setupToolbar()
		showSubscriptionPage()
	}

	/**
	 * Up closes this activity rather than opening a parent screen.
	 */
	override fun onSupportNavigateUp(): Boolean {
		finish()

		return true
	}

	companion object
}
