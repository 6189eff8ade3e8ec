/*
 * Shows one onboarding page whose layout id is placed in the arguments by newInstance. After
 * inflation it wires whichever continue and store buttons the layout holds to the parent fragment,
 * taken as the OnboardingNavigator, so clicks advance the pager or open the store.
 */
package app.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.material.button.MaterialButton
import com.twipemobile.hdc_nhd.R

class OnboardingFragment : Fragment() {

    var viewCache : MutableMap<Int, View> = mutableMapOf()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // getInt returns 0 when a bundle lacks the key, so the exception below is reached only
        // when arguments are null; a bundle without the key fails inside inflate instead.
        val layoutRes = arguments?.getInt(OnboardingLayoutExtra)
        if (layoutRes != null) {
            return inflater.inflate(layoutRes, container, false)
        } else {
            throw IllegalArgumentException("this fragment should be provided with a layout id")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast throws ClassCastException unless parentFragment is an OnboardingNavigator.
        val pagerFragment = parentFragment as OnboardingNavigator
        // Lookups are nullable because each page layout holds only some of these buttons, and
        // absent ones get no listener.
        view.findViewById<TextView?>(R.id.onboarding_button_continue)?.setOnClickListener {
            onContinueClicked(pagerFragment, it)
        }

        view.findViewById<ImageView?>(R.id.onboarding_button_continue_image)?.setOnClickListener {
            onContinueClicked(pagerFragment, it)
        }

        view.findViewById<MaterialButton?>(R.id.onboarding_news_app_button)?.setOnClickListener {
            onNewsAppClicked(pagerFragment, it)
        }

    }

    fun clearViewCache() = viewCache.clear()

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    companion object {
        private const val OnboardingLayoutExtra = "OnboardingLayoutExtra"

        /**
         * Keeping the layout id in arguments lets it survive when the system re-creates the
         * fragment from its saved arguments.
         */
        fun newInstance(layoutId: Int): OnboardingFragment {
            val fragment = OnboardingFragment()
            val bundle = Bundle()
            bundle.putInt(OnboardingLayoutExtra, layoutId)
            fragment.arguments = bundle
            return fragment
        }

        private fun onContinueClicked(navigator: OnboardingNavigator, view: View) {
            navigator.nextPage()
        }

        private fun onNewsAppClicked(navigator: OnboardingNavigator, view: View) {
            navigator.openStore()
        }
    }
}
