/*
 * Row holding up to three issue covers, plus headlines, a date and a header background that all
 * come from the first issue. bindIssues first shows or hides the second and third slots by issue
 * count. It then binds each of the first three issues to its slot with its own click listener,
 * passing clickable as false so the base class leaves those listeners alone. After that it fills
 * the headline views, writes the date, and either loads the first issue's header image or, when
 * there is none, waits for layout to load a cropped cover. Because the first issue is always read,
 * at least one issue must be passed.
 */
package app.issue2

import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import app.util.formatDate
import app.util.getFloatRes
import app.util.loadCroppedImage
import app.util.loadImage
import app.util.visible
import com.twipemobile.hdc_nhd.R
import db.Issue
import ids.ViewIds
import issues.IssueListener
import kotlin.math.min
import weakref.WeakReferenceDelegate

class TripleIssueViewHolder(
    private val view: View,
    navigator: IssueListener
) : IssueViewHolder(view, navigator) {

    /* Issues  */
    private val mainIssue = IssueHolder(
        view.findViewById(ViewIds.mainIssueImage),
        null,
        view.findViewById(ViewIds.mainIssueDownloadableFlag),
        view.findViewById(ViewIds.mainIssueErrorFlag),
        view.findViewById(ViewIds.mainProgressIndicator),
        view.findViewById(ViewIds.mainProgressIndicatorContainer)
    )

    private val secondIssue = IssueHolder(
        view.findViewById(ViewIds.secondIssueImage),
        null,
        view.findViewById(ViewIds.secondIssueDownloadableFlag),
        view.findViewById(ViewIds.secondIssueErrorFlag),
        view.findViewById(ViewIds.secondProgressIndicator),
        view.findViewById(ViewIds.secondProgressIndicatorContainer)
    )

    private val thirdIssue = IssueHolder(
        view.findViewById(ViewIds.thirdIssueImage),
        null,
        view.findViewById(ViewIds.thirdIssueDownloadableFlag),
        view.findViewById(ViewIds.thirdIssueErrorFlag),
        view.findViewById(ViewIds.thirdProgressIndicator),
        view.findViewById(ViewIds.thirdProgressIndicatorContainer)
    )

    /* Click listeners  */
    private val clickListeners = listOf(
        IssueClickListener(navigator),
        IssueClickListener(navigator),
        IssueClickListener(navigator)
    )

    /**
     * This flag is reset on each bind without a paper image, so the cropped background loads at
     * most once per bind.
     */
    private var backgroundLoaded = false

    /**
     * The delegate holds the view through a weak reference, so this can read null; every use goes
     * through a null-safe call.
     */
    val backgroundImage: ImageView? by WeakReferenceDelegate(view.findViewById<ImageView>(ViewIds.backgroundImage))

    /**
     * The dimension resource is read once, the first time a cropped background loads.
     */
    val headerDivideFactor by lazy {
        view.context.resources.getFloatRes(R.dimen.header_divide_factor)
    }

    /** Here we apply visibility property to the 2 and 3 containers depending on the number of issues in the page  */
    private fun applyIssueCountVisibility(numberOfIssues: Int) {
        // The main slot is never touched here; a count of 0 falls to the else branch and shows
        // both other slots.
        when (numberOfIssues) {
            1 -> {
                secondIssue.setViewsVisible(false)
                thirdIssue.setViewsVisible(false)
            }

            2 -> {
                secondIssue.setViewsVisible(true)
                thirdIssue.setViewsVisible(false)
            }

            else -> {
                secondIssue.setViewsVisible(true)
                thirdIssue.setViewsVisible(true)
            }
        }
    }

    /**
     * Any index outside 0..2 is ignored.
     */
    private fun bindHeadline(headline: String, index: Int) {
        when (index) {
            0 -> {
                view.findViewById<TextView>(ViewIds.headlineOneText)
                    .apply {
                        text = headline
                        visible = true
                    }
            }

            1 -> {
                view.findViewById<TextView>(ViewIds.headlineTwoText)
                    .apply {
                        text = headline
                        visible = true
                    }
            }

            2 -> {
                view.findViewById<TextView>(ViewIds.headlineThreeText)
                    .apply {
                        text = headline
                        visible = true
                    }
            }
        }
    }

    override fun bindIssues(vararg issues: Issue) {
        // Visibility follows the full count, so with four issues all three slots show while only
        // three are bound.
        applyIssueCountVisibility(issues.size)

        //Issues binding
        for (i in 0 until min(issues.size, 3)) {

            val issueHolder = when (i) {
                0 -> mainIssue
                1 -> secondIssue
                2 -> thirdIssue
                else -> mainIssue
            }

            //Click listener setup
            clickListeners[i].setIssue(issues[i])
            // Each slot has its own listener, so the three covers report different issue ids.
            issueHolder.cover.setOnClickListener(clickListeners[i])

            // Passing false keeps the listener set just above.
            bindIssue(issues[i], issueHolder, false)
        }

        //Main headlines
        val headlines = issues[0].model.headlines
        // For example, headlines ["A", ""] put A in the first view and hide the second and third.
        for (i in 0..2) {
            val headline = headlines.getOrNull(i)
            // Missing or empty headlines are skipped. Their TextViews are hidden.
            if (!headline.isNullOrEmpty()) {
                bindHeadline(headlines[i], i)
            } else {
                view.findViewById<TextView>(
                    when (i) {
                        0 -> ViewIds.headlineOneText
                        1 -> ViewIds.headlineTwoText
                        else -> ViewIds.headlineThreeText
                    }
                ).visible = false
            }
        }

        //Date
        view.findViewById<TextView>(ViewIds.dateText).text = issues[0].model.issueEpoch.formatDate()

        //Background
        if (issues[0].model.headerImage == null) {

            //Without a paper image the header background is loaded from the cropped cover
            backgroundLoaded = false
            // The image width is zero until layout, so loading waits for a pre-draw pass; the
            // listener always returns true so drawing goes ahead, and it removes itself once the
            // width is positive.
            backgroundImage?.run {
                //Image loading must happen immediately after layout is finished
                viewTreeObserver?.addOnPreDrawListener(
                    object : ViewTreeObserver.OnPreDrawListener {
                        override fun onPreDraw(): Boolean {
                            // removeOnPreDrawListener throws on a dead observer, so the width
                            // check and removal only run while the observer is alive.
                            backgroundImage?.let { image ->
                                if (image.viewTreeObserver.isAlive && image.width > 0) {
                                    image.viewTreeObserver.removeOnPreDrawListener(this)
                                    // The shared flag lets only the first listener that fires
                                    // after a bind resets it load the cropped cover.
                                    if (!backgroundLoaded) {
                                        image.loadCroppedImage(
                                            issues[0].model.platformInfo.cover,
                                            headerDivideFactor
                                        )
                                        backgroundLoaded = true
                                    }
                                }
                            }
                            return true
                        }
                    }
                )
            }
        } else {
            //Main Header background or other header background is drawn from their respective issue paper images
            view.findViewById<ImageView>(ViewIds.backgroundImage).loadImage(issues[0].model.headerImage)
        }
    }
}
