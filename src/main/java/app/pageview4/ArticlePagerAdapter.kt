package app.pageview4

import app.pageview2.PanelSizer
import app.render.PageRenderer

/**
 * The reader as the pages tab sees it: the page bar of its sliding panel, which follows the pages.
 */
interface ArticlePagerAdapter {

    /** The page bar, or null when the panel is off. */
    val pageRenderer: PageRenderer?

    /** The panel's sizer, or null when the panel is off. */
    fun getPanelSizer(): PanelSizer?

    /** Marks the page with this index in the bar. */
    fun selectPage(pageIndex: Int)

    /** Scrolls the bar to the span at this pager position. */
    fun scrollToPage(position: Int)
}
