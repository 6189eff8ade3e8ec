package pinch.telegraafreader.ui.edition_chooser

import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import chooser.ChooseEditionFragment
import com.twipemobile.hdc_nhd.R
import kotlinx.android.synthetic.main.activity_choose_edition.toolbar

class REPChooseEditionActivity : AppCompatActivity() {

	/**
	 * Every call is null-safe, so nothing happens if no action bar is set.
	 */
	private fun setupActionBar(@DrawableRes logo: Int) {
		supportActionBar?.A(androidx.core.content.a_2.d(this, logo))

		supportActionBar?.w(true)

		supportActionBar?.v(false)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_choose_edition)
		// This must run before setupActionBar, or supportActionBar would still be null there.
		setSupportActionBar(toolbar)

		setupActionBar(R.drawable.logo_navbar)

		supportFragmentManager.l().p(R.id.container,
				  ChooseEditionFragment.newInstance(true)).i()
	}
}
