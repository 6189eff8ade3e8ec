package pinch.telegraafreader.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import editions.EditionFactory
import javax.inject.Inject
import pinch.telegraafreader.core.REPApp
import pinch.telegraafreader.ui.edition_chooser.REPChooseEditionActivity
import pinch.telegraafreader.ui.main.REPMainActivity
import app.issues.EditionPreferences

class REPSplashActivity : AppCompatActivity() {

	@Inject
	lateinit var editionManager: EditionPreferences

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Injection must happen first, because editionManager is lateinit and is read just below.
		REPApp.daggerComponent.injectSplashActivity(this@REPSplashActivity)

		/**
		 * First check if there are multiple editions available,
		 * and if so, check if a saved preference for the edition exists.
		 */
		val intent =
			if (EditionFactory.hasMultipleEditions() && !editionManager.hasSavedEdition())
				Intent(this@REPSplashActivity, REPChooseEditionActivity::class.java)
			else
				Intent(this@REPSplashActivity, REPMainActivity::class.java)

		startActivity(intent)
		// Finishing removes the splash from the back stack, so Back from the next screen leaves
		// instead of returning here.
		finish()
	}
}
