/*
 * Lets onboarding pages advance the pager or open the store.
 */
package app.onboarding

interface OnboardingNavigator {
    fun nextPage()
    fun openStore()
}
