/*
 * Shows a dialog that cannot be dismissed and has a transparent backing, hosting a paged
 * onboarding flow with a dots indicator, and serves as the OnboardingNavigator its pages call.
 * Pages are added through the child fragment manager, so each page's parentFragment is this
 * dialog; nextPage needs viewPager, which is set in onViewCreated.
 */
package app.onboarding

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.viewpager.widget.ViewPager

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator
import com.twipemobile.hdc_nhd.R

import androidx.appcompat.app.AppCompatDialogFragment

class OnboardingDialogFragment : AppCompatDialogFragment(), OnboardingNavigator {

    private lateinit var viewPager: ViewPager
    var viewCache : MutableMap<Int, View> = mutableMapOf()


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // requireDialog works here because a dialog fragment builds its dialog before its view;
        // outside touches and, through isCancelable below, the back key cannot close it.
        requireDialog().setCanceledOnTouchOutside(false)
        requireDialog().window?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        requireDialog().window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

        isCancelable = false
        return inflater.inflate(R.layout.dialog_fragment_onboarding, container, false)
    }

    override fun nextPage() {
        // ViewPager clamps the index to the adapter count, so on the last page (index 2 of 3) this
        // leaves the page unchanged.
        viewPager.setCurrentItem(viewPager.currentItem + 1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewPager = view.findViewById<ViewPager>(R.id.onboarding_view_pager)!!
        // The child fragment manager makes each page a child of this dialog, which the pages rely
        // on when casting parentFragment.
        viewPager.adapter = OnboardingPagerAdapter(childFragmentManager)
        val indicator: DotsIndicator = view.findViewById<DotsIndicator>(R.id.onboarding_indicator)!!
        indicator.setViewPager(viewPager)
    }

    override fun openStore() {
        // Opens the store app's market URI first and falls back to the same listing as a web page
        // when no activity handles it.
        try {
            startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.example.reader")))
        } catch (ex: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.reader")))
        }
    }

    fun clearViewCache() = viewCache.clear()

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
