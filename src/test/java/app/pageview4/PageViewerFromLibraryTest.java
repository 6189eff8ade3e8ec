/*
 * Robolectric tests of the page viewer opened from the library with SampleIssue.
 * openFromTheLibrary asks ReaderNavigator for the legacy route, checks which activity class was
 * started, and builds it. The tests then drive the pager, menu items, the crop screen and share.
 * Tests whose work ends on other threads poll with nextStarted or a timed loop.
 */
package app.pageview4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static app.articles.SampleIssue.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.viewpager.widget.ViewPager;

import app.articles.SampleIssue;
import app.images.ResourceManager;
import app.images.ReaderNavigator;
import app.issue.IssueModel;
import app.settings.SettingsHolder;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.valtalia.enews.activities.npageview.NewCCIBothOrientationsPageViewActivity_;
import com.valtalia.enews.cropper.CropActivity;


import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The sample issue opened from the library (ActionHandler
 * openLegacy) shows in the page viewer on its first page; fit to width changes the setting and the
 * menu title; page history goes back; swiping through an issue with an interstitial page shows it
 * and the pages after it, and the issue opens again on the page left; share on a landscape spread
 * tapped in the strip hands the chooser its pages' images; a second viewer closes the first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "port")
public class PageViewerFromLibraryTest {

    private IssueModel issue;

    @Before
    public void setUp() throws Exception {
        issue = SampleIssue.open();
    }

    private NewCCIBothOrientationsPageViewActivity_ openFromTheLibrary() {
        Activity library = Robolectric.buildActivity(Activity.class).setup().get();
        // openLegacy only starts an activity. Its intent is taken from the library activity and
        // built as the viewer below.
        ReaderNavigator.create2().openLegacy(issue, library, "parent.action", false);
        Intent started = shadowOf(library).getNextStartedActivity();
        assertEquals(NewCCIBothOrientationsPageViewActivity_.class.getName(), started.getComponent().getClassName());
        NewCCIBothOrientationsPageViewActivity_ viewer =
                Robolectric.buildActivity(NewCCIBothOrientationsPageViewActivity_.class, started).setup().get();
        idle();
        return viewer;
    }

    @Test
    public void theIssueOpensOnItsFirstPageAndFitToWidthFlipsTheSetting() {
        NewCCIBothOrientationsPageViewActivity_ viewer = openFromTheLibrary();
        // The first page is index 0 on the issue model itself, not only in the pager.
        assertEquals(0, issue.getCurrentPage().getIndex());

        // The value is read before the menu action, so the test passes whichever value was stored.
        boolean before = SettingsHolder.INSTANCE.getSettings().isFitToWidth();
        assertTrue(viewer.onOptionsItemSelected(new RoboMenuItem(com.twipemobile.hdc_nhd.R.id.menu_fit_to_width)));
        assertNotEquals(before, SettingsHolder.INSTANCE.getSettings().isFitToWidth());
    }

    @Test
    public void pageHistoryGoesBackToTheLastPageShown() {
        NewCCIBothOrientationsPageViewActivity_ viewer = openFromTheLibrary();
        androidx.viewpager.widget.ViewPager pager = viewer.findViewById(ids.ViewIds.pager);
        // Each page change is followed by idle, so both visits reach the history before going
        // back.
        pager.setCurrentItem(1);
        idle();
        pager.setCurrentItem(2);
        idle();

        assertTrue(viewer.onOptionsItemSelected(new RoboMenuItem(com.twipemobile.hdc_nhd.R.id.menu_page)));
        idle();
        // Going back from index 2 lands on index 1, the page shown before it.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void swipingThroughAnIssueWithAnInterstitialPageShowsItAndThePagesAfterIt() throws Exception {
        // The interstitial issue replaces the one from setUp before the viewer is opened.
        issue = SampleIssue.openWithInterstitial();
        NewCCIBothOrientationsPageViewActivity_ viewer = openFromTheLibrary();
        ViewPager pager = viewer.findViewById(ids.ViewIds.pager);

        StringBuilder shown = new StringBuilder();
        // Four swipes from p1 pass through p2, i1, p3 and p4, so the interstitial is shown in
        // sequence like any other page.
        for (int swipe = 0; swipe < 4; swipe++) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            idle();
            shown.append(viewer.getDigitalPageView().getPage(pager.getCurrentItem(), 0).getId()).append(' ');
        }
        assertEquals("p2 i1 p3 p4 ", shown.toString());

        // Left on page three, the issue opens again from the library on page three.
        pager.setCurrentItem(pager.getCurrentItem() - 1);
        idle();
        // Opening again from the library should start on the page left, p3.
        viewer = openFromTheLibrary();
        pager = viewer.findViewById(ids.ViewIds.pager);
        assertEquals("p3", viewer.getDigitalPageView().getPage(pager.getCurrentItem(), 0).getId());
    }

    @Test
    public void cropOpensTheCropScreenOnASnapshotOfTheShownPage() throws Exception {
        NewCCIBothOrientationsPageViewActivity_ viewer = openFromTheLibrary();
        assertTrue(viewer.onOptionsItemSelected(new RoboMenuItem(com.twipemobile.hdc_nhd.R.id.menu_crop_page)));
        // nextStarted is used because the crop screen is started after background work, not at
        // once.
        Intent crop = nextStarted(viewer);
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("com.valtalia.enews.cropper.action.VIEW", crop.getAction());

        // The snapshot is the shown page at its size on screen; the crop screen loads it.
        android.view.View page = viewer.findViewById(ids.ViewIds.pager);
        // The snapshot file is the IMAGE_URI extra's path; its width must equal the pager's width
        // on screen.
        Bitmap snapshot = BitmapFactory.decodeFile(Uri.parse(crop.getStringExtra("IMAGE_URI")).getPath());
        assertEquals(page.getWidth(), snapshot.getWidth());
        CropActivity cropScreen = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        CropImageView cropView = cropScreen.findViewById(com.twipemobile.hdc_nhd.R.id.crop_image_view);
        // The crop view loads its image asynchronously; the loop polls for up to 5 s, letting the
        // looper run between checks.
        for (long end = System.currentTimeMillis() + 5000; cropView.getCroppedImage() == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            idle();
        }
        assertEquals(snapshot.getHeight(), cropView.getCroppedImage().getHeight());
    }

    @Test
    @Config(qualifiers = "land")
    public void shareOnTheSpreadOfPagesTwoAndThreeHandsTheChooserTheirImages() throws Exception {
        // Gives the resource manager the application context, as AppSetup.install would.
        ResourceManager.getInstance().setContext(new WeakReference<>(RuntimeEnvironment.getApplication()));
        NewCCIBothOrientationsPageViewActivity_ viewer = openFromTheLibrary();
        // A tap on the strip's thumbnail of pages two and three, shown side by side.
        ReaderOpenIssueTest.findThumbnail(viewer.getWindow().getDecorView(), 1).findViewById(app.res.ViewIds.leftImage).performClick();
        idle();

        assertTrue(viewer.onOptionsItemSelected(new RoboMenuItem(com.twipemobile.hdc_nhd.R.id.menu_share)));
        // The started intent is the chooser; the share intent itself travels in its EXTRA_INTENT.
        Intent share = nextStarted(viewer).getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> images = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, images.size());
        // The images come in page order: p2 first, then p3.
        assertTrue(images.get(0).getPath().endsWith("p2.jpg"));
        assertTrue(images.get(1).getPath().endsWith("p3.jpg"));
    }

    /** The next activity the given one starts, once its background work has started it (at most 5 s). */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        // Polls the shadow activity every 10 ms, running the looper, for up to 5 s, and returns
        // null if nothing was started.
        Intent started = null;
        for (long end = System.currentTimeMillis() + 5000; started == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void aSecondViewerClosesTheFirst() {
        NewCCIBothOrientationsPageViewActivity_ first = openFromTheLibrary();
        // Opening the same issue again from the library must finish the viewer already open.
        openFromTheLibrary();
        assertTrue(first.isFinishing());
    }
}
