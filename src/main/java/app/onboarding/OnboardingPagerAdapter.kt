/*
 * Supplies three onboarding pages, each an OnboardingFragment with its own layout, and lets only
 * the visible page reach the resumed state.
 */
package app.onboarding

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.twipemobile.hdc_nhd.R

class OnboardingPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(i: Int): Fragment {
        // Position is page order: 0 moving, 1 login, 2 newspaper; getCount keeps i within 0 to 2.
        return when (i) {
            0 -> {
                OnboardingFragment.newInstance(R.layout.fragment_onboarding_moving)
            }
            1 -> {
                OnboardingFragment.newInstance(R.layout.fragment_onboarding_login)
            }
            2 -> {
                OnboardingFragment.newInstance(R.layout.fragment_onboarding_newspaper)
            }
            else -> throw IllegalArgumentException("this adapter should not have this item")
        }
    }

    override fun getCount(): Int {
        return 3
    }
}
