package pinch.telegraafreader.ui.goodiebarwebview

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.twipemobile.hdc_nhd.R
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
		setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

		supportActionBar?.setLogo(ContextCompat.getDrawable(this, R.drawable.logo_navbar))

		supportActionBar?.setDisplayUseLogoEnabled(true)

		supportActionBar?.setDisplayShowTitleEnabled(false)

		supportActionBar?.setDisplayHomeAsUpEnabled(true)
	}

	/**
	 * Replaces whatever is in container with a web view of a fixed address.
	 */
	private fun showSubscriptionPage() {
		supportFragmentManager
			.beginTransaction()
			.replace(R.id.container,
			   WebViewFragment.newInstance("https://www.paper.example/abonnement/krant/krant-abonnement/?consentgiven=clienttime-READERANDROIDAPP.version-42.essential.functional.advertising.analytics.social.advertising_network.advertising_targeting&referer=Krant")).commit()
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
