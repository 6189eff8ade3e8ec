/*
 * Builds one button per edition, in EditionFactory's order, inside the edition list layout. A tap
 * saves the edition first and then, if the argument says so, starts the main screen before
 * finishing the host. Create the fragment through newInstance, since requireArguments throws when
 * no arguments bundle is set.
 */
package chooser

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.issues.EditionPreferences
import com.twipemobile.hdc_nhd.R
import editions.Edition
import editions.EditionFactory
import pinch.telegraafreader.ui.main.REPMainActivity

/**
 * Lists the editions, one button each. A choice is saved through EditionPreferences; with
 * openMainScreen the main screen is then opened in place of the host activity, else the host is
 * just finished.
 */
class ChooseEditionFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.start_fragment_choose_edition, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout must contain start_edition_list, or !! throws.
        val list = view.findViewById<LinearLayout>(R.id.start_edition_list)!!
        for (edition in EditionFactory.editions) {
            // Inflated against the list so it gets LinearLayout layout params, but left unattached
            // because addView follows.
            val button = layoutInflater.inflate(R.layout.start_item_edition, list, false) as Button
            button.text = edition.name
            // Each listener captures its own loop's edition.
            button.setOnClickListener { onEditionChosen(edition) }
            list.addView(button)
        }
    }

    private fun onEditionChosen(edition: Edition) {
        val activity = requireActivity()
        EditionPreferences(activity).saveEdition(edition)
        if (requireArguments().getBoolean(ARG_OPEN_MAIN_SCREEN)) {
            startActivity(Intent(activity, REPMainActivity::class.java))
        }
        // finish runs after startActivity in both cases, so the host always closes.
        activity.finish()
    }

    companion object {
        private const val ARG_OPEN_MAIN_SCREEN = "open_main_screen"

        fun newInstance(openMainScreen: Boolean): Fragment = ChooseEditionFragment().apply {
            arguments = Bundle().apply { putBoolean(ARG_OPEN_MAIN_SCREEN, openMainScreen) }
        }
    }
}
