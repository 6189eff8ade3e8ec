/*
 * Robolectric tests of the issue overview built from SampleIssue. One test opens the reader and
 * switches its bottom navigation to the overview fragment. The other starts the overview activity
 * directly. Both lay out the thumbnail grid and tap the third page's thumbnail, then check that
 * the page view or page viewer lands on index 2.
 */
package app.pageview4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.articles.SampleIssue.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.articles.SampleIssue;
import app.images.ReaderNavigator;
import app.issue.IssueModel;
import app.res.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valtalia.enews.activities.npageview.NewCCIBothOrientationsPageViewActivity_;
import com.valtalia.enews.reader.PagesFragment_;
import com.valtalia.enews.reader.ReaderActivity_;
import com.valtalia.enews.reader.issue_overview.DrameRenActivity_;
import com.valtalia.enews.reader.issue_overview.DrameRenFragment_;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The overview of the sample issue (two sections, four pages):
 * headers and thumbnails in the reader's overview tab and in the overview activity; a tap on the
 * third thumbnail opens page three (in the overview activity, the page viewer on page three).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "port")
public class OverviewTapTest {

    private static final String ISSUE = "sampleissue";
    private IssueModel issue;

    @Before
    public void setUp() throws Exception {
        // Each test writes and loads a fresh sample issue before it runs.
        issue = SampleIssue.open();
    }

    /** Header, p1, p2, header, p3, p4: the third thumbnail (page index 2) is at position 4. */
    private static void tapThirdThumbnail(RecyclerView grid) {
        // Six items: two section headers plus four pages.
        assertEquals(6, grid.getAdapter().getItemCount());
        // Measures with zero (unspecified) specs and lays out on a 1080 by 1920 area, so the
        // adapter positions get bound view holders to click.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(4);
        holder.itemView.performClick();
        idle();
    }

    @Test
    public void theOverviewTabShowsBothSectionsAndATapOpensPageThree() {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        // openPage does not start the reader itself; the intent it started is taken from the feed
        // activity and built here.
        ReaderNavigator.create2().openPage(issue, feed, "parent.action");
        Intent started = shadowOf(feed).getNextStartedActivity();
        ReaderActivity_ reader = Robolectric.buildActivity(ReaderActivity_.class, started).setup().get();
        idle();
        ((BottomNavigationView) reader.findViewById(R.id.reader_bottom_navigation)).setSelectedItemId(R.id.reader_search);
        idle();
        NavHostFragment host = (NavHostFragment) reader.getSupportFragmentManager().findFragmentById(R.id.reader_nav_host_fragment);
        DrameRenFragment_ overview = (DrameRenFragment_) host.getChildFragmentManager().getPrimaryNavigationFragment();
        // One tab for each section, news and sport.
        assertEquals(2, overview.getThumbnailViewSectionTab().getTabCount());

        tapThirdThumbnail(overview.getThumbnailRecyclerView());

        Fragment pages = host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(pages instanceof PagesFragment_);
        // Index 2 is page three.
        assertEquals(2, ((PagesFragment_) pages).pager.getCurrentItem());
    }

    @Test
    public void theOverviewActivityOpensPageThreeInThePageViewer() {
        // The overview activity gets the issue id and the parent action through its intent.
        Intent intent = DrameRenActivity_.intentBuilder(RuntimeEnvironment.getApplication())
                .issueId(ISSUE).parentActivity("parent.action").get();
        DrameRenActivity_ overview = Robolectric.buildActivity(DrameRenActivity_.class, intent).setup().get();
        idle();

        tapThirdThumbnail(overview.findViewById(com.twipemobile.hdc_nhd.R.id.overviewRecyclerView));

        // The tap sets the issue's current page before the viewer starts, so the model already
        // points at page three.
        assertEquals(2, issue.getCurrentPage().getIndex());
        Intent viewer = shadowOf(overview).getNextStartedActivity();
        // The message shows the actual class name when the check fails.
        assertTrue(viewer.getComponent().getClassName(), viewer.getComponent().getClassName().contains("PageViewActivity_"));
        assertEquals(ISSUE, viewer.getStringExtra("issueId"));
        Activity shown = Robolectric.buildActivity(NewCCIBothOrientationsPageViewActivity_.class, viewer).setup().get();
        idle();
        // The started viewer opens on the page index that the overview set.
        assertEquals(2, ((ViewPager) shown.findViewById(ids.ViewIds.pager)).getCurrentItem());
    }
}
