/*
 * Declares the callbacks a digital page view reports to: full screen changes, page close, reset,
 * scroll, selection and load, plus access to its interstitial page model.
 */
package app.pageview4

import com.valtalia.enews.activities.pageview.digital.InterstitialPageModel

interface DigitalPageListener {

    fun setFullScreen(fullScreen: Boolean)

    fun onPageClosed()
    fun onPageReset()
    fun onPageScrolled(position: Int)
    fun onPageSelected(position: Int)
    fun onPageLoaded()

    fun getDigitalPageView() : InterstitialPageModel?

}
