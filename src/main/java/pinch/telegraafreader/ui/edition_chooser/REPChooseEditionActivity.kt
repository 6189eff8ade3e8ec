/*
 * Screen for choosing an edition: it inflates its layout, installs the layout's toolbar as the
 * action bar with a logo icon and no title, then puts a ChooseEditionFragment into the container.
 */
package pinch.telegraafreader.ui.edition_chooser

import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import chooser.ChooseEditionFragment
import com.twipemobile.hdc_nhd.R

class REPChooseEditionActivity : AppCompatActivity() {

	/**
	 * Call only after setSupportActionBar; before that supportActionBar is null and every safe
	 * call here silently does nothing.
	 */
	private fun setupActionBar(@DrawableRes logo: Int) {
		supportActionBar?.setIcon(ContextCompat.getDrawable(this, logo))

		supportActionBar?.setDisplayShowHomeEnabled(true)

		supportActionBar?.setDisplayShowTitleEnabled(false)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_choose_edition)
		setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

		setupActionBar(R.drawable.logo_navbar)

		supportFragmentManager.beginTransaction().replace(R.id.container,
				  ChooseEditionFragment.newInstance(true)).commit()
	}
}
