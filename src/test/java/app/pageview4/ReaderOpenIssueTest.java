/*
 * Drives the reader screens under Robolectric with a sample issue from SampleIssue. Each test
 * starts a plain host activity and lets ReaderNavigator.create2 start either the reader (openPage)
 * or the page viewer (openLegacy). It then builds the started activity from the recorded intent
 * and runs the main looper with idle before looking at the pager, tabs or views. The issue field
 * is shared between the launch helpers and the assertions, so a test that needs another issue
 * replaces it before opening any screen. Tests then check the page the issue reports as current
 * after each move. Portrait holds unless a test switches to land, where pages pair into spans.
 */
package app.pageview4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static app.articles.SampleIssue.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager.widget.ViewPager;

import app.articles.SampleIssue;
import app.images.ReaderNavigator;
import app.images.ResourceManager;
import app.issue.IssueModel;
import app.pager.ThumbnailView;
import app.res.R;
import app.settings.SettingsHolder;
import app.storage.CacheManager;

import com.artifex.mupdf.viewer.ReaderView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.valtalia.enews.activities.npageview.NewCCIBothOrientationsPageViewActivity_;
import com.valtalia.enews.activities.pageview.digital.InterstitialPageModel;
import com.valtalia.enews.reader.ArticlesFragment_;
import com.valtalia.enews.reader.PagesFragment_;
import com.valtalia.enews.reader.ReaderActivity_;
import com.valtalia.enews.reader.issue_overview.DrameRenFragment_;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
 * A downloaded print issue of two sections (news: pages 0-1, sport: pages 2-3) opens in the reader
 * the way the feed opens it (ReaderNavigator.openPage), then the user moves through it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "port")
public class ReaderOpenIssueTest {

    /**
     * The issue that every launch helper hands to ReaderNavigator. Tests needing an interstitial
     * or PDF issue replace it before calling openFromTheFeed or openInThePageViewer.
     */
    private IssueModel issue;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from the issue SampleIssue.open gives rather
        // than one whose current page an earlier test moved.
        issue = SampleIssue.open();
    }

    /**
     * The nav host's child manager marks the visible destination as its primary navigation
     * fragment. This therefore reflects a bottom navigation switch only after the looper has run.
     */
    private static Fragment currentTab(ReaderActivity_ reader) {
        NavHostFragment host = (NavHostFragment) reader.getSupportFragmentManager().findFragmentById(R.id.reader_nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * ReaderNavigator only records a started intent on the host. The test takes that intent from
     * the shadow, checks that it targets ReaderActivity_, and builds the reader from it. Without
     * the idle, the pager and tabs would not yet hold their pages.
     */
    private ReaderActivity_ openFromTheFeed() {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        ReaderNavigator.create2().openPage(issue, feed, "parent.action");
        Intent started = shadowOf(feed).getNextStartedActivity();
        assertEquals(ReaderActivity_.class.getName(), started.getComponent().getClassName());
        ReaderActivity_ reader = Robolectric.buildActivity(ReaderActivity_.class, started).setup().get();
        idle();
        return reader;
    }

    @Test
    public void theIssueOpensFromTheFeedOnItsFirstPageAndSwipingShowsTheNextSpan() {
        ReaderActivity_ reader = openFromTheFeed();

        PagesFragment_ pages = (PagesFragment_) currentTab(reader);
        // In portrait there is one pager item per page, so the four sample pages give four items,
        // and the reader starts on item 0, the first news page.
        assertEquals(0, pages.pager.getCurrentItem());
        assertEquals(4, pages.pager.getAdapter().getCount());

        pages.pager.setCurrentItem(1);
        idle();
        // Moving the pager to item 1 must also move the issue's current page, which is the reading
        // position the reader keeps.
        assertEquals(1, issue.getCurrentPage().getIndex());
    }

    @Test
    public void theFirstPageShowsItsPicture() {
        ReaderActivity_ reader = openFromTheFeed();
        // The pager starts on item 0, so its first laid-out child is the view of the first page.
        View page = ((PagesFragment_) currentTab(reader)).pager.getChildAt(0);

        Bitmap picture = ((BitmapDrawable) ((ImageView) page.findViewById(app.ids.ViewIds.previewImage)).getDrawable()).getBitmap();
        // The sample page image decodes to 60 by 80 pixels, so these sizes show that the page's
        // own image was put into the view.
        assertEquals(60, picture.getWidth());
        assertEquals(80, picture.getHeight());
    }

    @Test
    public void swipingThroughAnIssueWithAnInterstitialPageShowsItAndThePagesAfterIt() throws Exception {
        // Replaced before any screen opens, because openFromTheFeed passes this field to the
        // navigator.
        issue = SampleIssue.openWithInterstitial();
        PagesFragment_ pages = (PagesFragment_) currentTab(openFromTheFeed());

        StringBuilder shown = new StringBuilder();
        // The interstitial is an item of its own between p2 and p3, so from item 0 (p1) the four
        // swipes land on p2, i1, p3 and p4 in turn.
        for (int swipe = 0; swipe < 4; swipe++) {
            pages.pager.setCurrentItem(pages.pager.getCurrentItem() + 1);
            idle();
            // getPage(item, 0) gives the first page shown at that pager item.
            shown.append(pages.getDigitalPageView().getPage(pages.pager.getCurrentItem(), 0).getId()).append(' ');
        }
        assertEquals("p2 i1 p3 p4 ", shown.toString());
        // After the last swipe the current page is p4; showing i1 on the way did not leave the
        // reading position on the interstitial.
        assertEquals("p4", issue.getCurrentPage().getId());
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheReaderAndThePageViewerSwipeThroughAnIssueWithAnInterstitialPage() throws Exception {
        issue = SampleIssue.openWithInterstitial();
        PagesFragment_ pages = (PagesFragment_) currentTab(openFromTheFeed());
        // In landscape each entry is the span's first page, a slash, then the issue's current
        // page. While i1 is shown the current page stays p2, and it only moves on at p3.
        assertEquals("p2/p2 i1/p2 p3/p3 ", swipeToTheEnd(pages.pager, pages.getDigitalPageView()));

        // A fresh issue is needed because the reader run above left the current page at p3, and
        // the page viewer opens on the current page, so it would not replay the same swipes.
        issue = SampleIssue.openWithInterstitial();
        NewCCIBothOrientationsPageViewActivity_ viewer = openInThePageViewer();
        assertEquals("p2/p2 i1/p2 p3/p3 ", swipeToTheEnd(viewer.findViewById(ids.ViewIds.pager), viewer.getDigitalPageView()));
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeAnIssueWithAnInterstitialPageReadToItsLastPageOpensOnItsLastSpanInThePageViewer() throws Exception {
        issue = SampleIssue.openWithInterstitial();
        // In portrait the items run p1, p2, i1, p3, p4, so index 4 selects p4.
        issue.openPageAt(4); // p4, left in portrait
        NewCCIBothOrientationsPageViewActivity_ viewer = openInThePageViewer();
        ViewPager pager = viewer.findViewById(ids.ViewIds.pager);
        // The last landscape item starts with p3, as the swipe run above ends there. The viewer
        // maps the reading position p4 onto that item and resets the issue's current page to the
        // span's first page.
        assertEquals("p3", viewer.getDigitalPageView().getPage(pager.getCurrentItem(), 0).getId());
        assertEquals("p3", issue.getCurrentPage().getId());
    }

    private NewCCIBothOrientationsPageViewActivity_ openInThePageViewer() {
        Activity library = Robolectric.buildActivity(Activity.class).setup().get();
        ReaderNavigator.create2().openLegacy(issue, library, "parent.action", false);
        NewCCIBothOrientationsPageViewActivity_ viewer = Robolectric.buildActivity(
                NewCCIBothOrientationsPageViewActivity_.class, shadowOf(library).getNextStartedActivity()).setup().get();
        idle();
        return viewer;
    }

    /** Swipes on to the last item; gives each item's page and the issue's current page after the swipe. */
    private String swipeToTheEnd(ViewPager pager, InterstitialPageModel spans) {
        StringBuilder shown = new StringBuilder();
        // Stops once the current item is the last, so the pager is never asked for an item past
        // its count; a pager with zero or one item gives an empty string.
        while (pager.getCurrentItem() + 1 < pager.getAdapter().getCount()) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            idle();
            // Each swipe adds an entry such as "p2/p2 ": the span's first page, a slash, the
            // issue's current page and a space.
            shown.append(spans.getPage(pager.getCurrentItem(), 0).getId()).append('/').append(issue.getCurrentPage().getId()).append(' ');
        }
        return shown.toString();
    }

    @Test
    public void theThumbnailTapTheSectionTabAndThePageHistoryMoveThePages() {
        ReaderActivity_ reader = openFromTheFeed();
        PagesFragment_ pages = (PagesFragment_) currentTab(reader);
        ViewPager pager = pages.pager;

        // The sport tab shows the section's first page.
        pages.pageViewSectionTab.getTabAt(1).select();
        idle();
        // Sport is the second section and starts at page 2, which is pager item 2 in portrait.
        assertEquals(2, pager.getCurrentItem());

        // A tap on the fourth thumbnail of the panel shows page four.
        View thumbnail = reader.findViewById(R.id.thumbnail_container);
        // Thumbnails are collected in depth-first view order, so index 3 is the fourth thumbnail
        // in the panel.
        ThumbnailView fourth = findThumbnail(thumbnail, 3);
        fourth.findViewById(app.res.ViewIds.leftImage).performClick();
        idle();
        assertEquals(3, pager.getCurrentItem());

        // The user swipes to page two, then to page three; back in the page history shows page two.
        pager.setCurrentItem(1);
        idle();
        pager.setCurrentItem(2);
        idle();
        // The visits so far are item 2 (tab), item 3 (thumbnail), item 1 and item 2 (swipes). The
        // back item must be handled, which gives true, and must step from the last visit to the
        // one before it, item 1.
        assertTrue(pages.onOptionsItemSelected(new RoboMenuItem(com.twipemobile.hdc_nhd.R.id.navigationBackMenuItem)));
        idle();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void theSectionTabsOfTheReaderAndThePageViewerShowTheSectionsFirstPageAlsoWhenTheArticlesNameTheSectionOtherwise() throws Exception {
        File articles = CacheManager.getInstance().getEntryFile(SampleIssue.ID + "/OPS/articles.json");
        // Renames the sport section only in the layoutDeskCont field of the articles file on disk.
        // After that, the tab can no longer find the section's first page by the name the articles
        // give.
        String renamed = new String(Files.readAllBytes(articles.toPath()), StandardCharsets.UTF_8).replace("\"layoutDeskCont\":\"sport\"", "\"layoutDeskCont\":\"sports\"");
        Files.write(articles.toPath(), renamed.getBytes(StandardCharsets.UTF_8));
        // Reloads after the rewrite so the issue reads the renamed section from the changed file.
        issue.reloadArticleModel();
        ReaderActivity_ reader = openFromTheFeed();
        PagesFragment_ pages = (PagesFragment_) currentTab(reader);

        pages.pageViewSectionTab.getTabAt(1).select();
        idle();
        assertEquals(2, pages.pager.getCurrentItem());

        // The reader's tab tap moved the reading position to page 2, and the viewer opens on the
        // current page, so it is set back to page 0 first.
        issue.openPageAt(0);
        NewCCIBothOrientationsPageViewActivity_ viewer = openInThePageViewer();
        ((TabLayout) viewer.findViewById(ids.ViewIds.section_tabs)).getTabAt(1).select();
        idle();
        assertEquals(2, ((ViewPager) viewer.findViewById(ids.ViewIds.pager)).getCurrentItem());
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeALinkToPageThreeShowsTheSpreadOfPagesTwoAndThree() {
        ReaderActivity_ reader = openFromTheFeed();

        // In landscape, item 0 holds the first page alone and item 1 the spread of pages two and
        // three. A link to sport/p3.jpg therefore lands on item 1, not on the item that would
        // match the page's own index.
        reader.onIssueChanged("sport/p3.jpg");
        idle();
        assertEquals(1, ((PagesFragment_) currentTab(reader)).pager.getCurrentItem());
    }

    @Test
    public void theBottomNavigationOpensTheArticlesAndTheOverview() {
        ReaderActivity_ reader = openFromTheFeed();
        BottomNavigationView navigation = reader.findViewById(R.id.reader_bottom_navigation);

        navigation.setSelectedItemId(R.id.reader_articles);
        // Each selection swaps the nav host's destination; the idle lets that fragment change
        // finish before currentTab reads it.
        idle();
        assertTrue(currentTab(reader) instanceof ArticlesFragment_);

        navigation.setSelectedItemId(R.id.reader_search);
        idle();
        assertTrue(currentTab(reader) instanceof DrameRenFragment_);
    }

    @Test
    public void aTapOnTheShownArticlesPhotoShowsItsGalleryFullScreenAndBackLeavesIt() throws Exception {
        ReaderActivity_ reader = openFromTheFeed();
        BottomNavigationView navigation = reader.findViewById(R.id.reader_bottom_navigation);
        navigation.setSelectedItemId(R.id.reader_articles);
        idle();
        navigation.setSelectedItemId(R.id.reader_articles); // tapped again: the tab is built anew
        idle();

        // Collects every DoubleTapImageView under the article pages and takes the first one with a
        // visible rectangle, so photos on pages laid out off screen are skipped; get throws if
        // none is visible.
        java.util.List<app.articles.DoubleTapImageView> photos = new java.util.ArrayList<>();
        collect(reader.findViewById(resources.ViewIds.articlePageContainer), app.articles.DoubleTapImageView.class, photos);
        View photo = photos.stream().filter(p -> p.getGlobalVisibleRect(new android.graphics.Rect())).findFirst().get();
        long t = android.os.SystemClock.uptimeMillis(); // the photo's double tap
        for (int i = 0; i < 4; i++) {
            // Four events 70 ms apart alternate down and up at the same point, making two taps
            // close enough to count as a double tap; all share the first down time t.
            photo.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 70 * i, i % 2 == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        }
        idle();
        // The gallery's caption is a WebView tagged captionWebView, whose last loaded URL is a
        // file path. The file is read back to check that it holds the caption of the page 1 photo.
        View caption = reader.findViewById(resources.ViewIds.fullScreenContainer).findViewWithTag("captionWebView");
        assertTrue(caption.isShown());
        String shown = shadowOf((android.webkit.WebView) caption).getLastLoadedUrl();
        assertTrue(new String(Files.readAllBytes(new File(Uri.parse(shown).getPath()).toPath()), StandardCharsets.UTF_8).contains("Photo of page 1"));

        reader.getOnBackPressedDispatcher().onBackPressed();
        idle();
        // Back must both clear the full-screen flag and remove the full-screen container from the
        // reader's view tree.
        assertFalse(fullscreen.FullScreenManager.INSTANCE.isFullScreen());
        assertNull(reader.findViewById(resources.ViewIds.fullScreenContainer));
    }

    @Test
    @Config(qualifiers = "land")
    public void shareOnATwoPageSpreadHandsTheChooserBothPageImages() throws Exception {
        // As the program does at its start.
        ResourceManager.getInstance().setContext(new WeakReference<>(RuntimeEnvironment.getApplication()));
        ReaderActivity_ reader = openFromTheFeed();
        PagesFragment_ pages = (PagesFragment_) currentTab(reader);
        pages.pager.setCurrentItem(1); // pages two and three side by side
        idle();

        assertTrue(pages.onOptionsItemSelected(new RoboMenuItem(com.twipemobile.hdc_nhd.R.id.shareMenuItem)));
        // The share item starts a chooser from the reader, and that chooser is the next started
        // intent.
        Intent chooser = PageViewerFromLibraryTest.nextStarted(reader);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps an ACTION_SEND_MULTIPLE intent carrying one stream Uri per page of the
        // spread.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> images = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, images.size());
        for (Uri image : images) {
            // Each image is served through the app's content provider authority, and opening it
            // through the content resolver must give a decodable bitmap.
            assertEquals("com.twipemobile.hdc_nhd.provider", image.getAuthority());
            assertNotNull(BitmapFactory.decodeStream(reader.getContentResolver().openInputStream(image)));
        }
        // The order follows the spread: the left page p2 first, then p3.
        assertTrue(images.get(0).getPath().endsWith("p2.jpg"));
        assertTrue(images.get(1).getPath().endsWith("p3.jpg"));
    }

    @Test
    public void aPdfPageShowsInTheReader() throws Exception {
        // An issue whose pages are PDF files, kept in the cache under the pdfissue folder.
        issue = SampleIssue.openPdf("pdfissue");
        ReaderActivity_ reader = openFromTheFeed();

        java.util.List<ReaderView> shown = new java.util.ArrayList<>();
        collect(reader.getWindow().getDecorView(), ReaderView.class, shown);
        // Each ReaderView page describes itself by file name and page number, so this checks that
        // the first PDF page was rendered.
        assertEquals("p1.pdf page 1", shown.get(0).getPageView(0).getContentDescription());
    }

    @Test
    public void fitToWidthInAPdfIssueWhosePageTwoIsNotYetOnDiskFlipsTheSetting() throws Exception {
        issue = SampleIssue.openPdf("pdfissue");
        // Removes page two's PDF from the cache, so the fit-to-width toggle must still work while
        // a page is not on disk.
        CacheManager.getInstance().getEntryFile("pdfissue/OPS/news/p2.pdf").delete();
        ReaderActivity_ reader = openFromTheFeed();

        // The value is compared with its state before the tap, so the check holds whichever value
        // earlier tests left in the shared SettingsHolder.
        boolean before = SettingsHolder.INSTANCE.getSettings().isFitToWidth();
        currentTab(reader).onOptionsItemSelected(new RoboMenuItem(R.id.fitToWidthMenuItem));
        assertEquals(!before, SettingsHolder.INSTANCE.getSettings().isFitToWidth());
    }

    @Test
    @Config(qualifiers = "land")
    public void aLandscapeSpreadOfTwoPdfPagesShowsThemMergedIntoOne() throws Exception {
        issue = SampleIssue.openPdf("pdfissue");
        ReaderActivity_ reader = openFromTheFeed();
        ((PagesFragment_) currentTab(reader)).pager.setCurrentItem(1); // pages two and three side by side
        // The merged spread is expected in the cache under the left page's name with a _landscape
        // suffix.
        File merged = CacheManager.getInstance().getEntryFile("pdfissue/OPS/news/p2_landscape.pdf");
        java.util.List<ReaderView> shown = new java.util.ArrayList<>();
        // Merging is not done by the time setCurrentItem returns. The loop polls for up to five
        // seconds, running the looper and collecting the ReaderViews again every 10 ms, until
        // three are present; the loop's update clause is the sleep.
        for (long end = System.currentTimeMillis() + 5000; shown.size() < 3 && System.currentTimeMillis() < end; Thread.sleep(10)) {
            idle();
            shown.clear();
            collect(reader.getWindow().getDecorView(), ReaderView.class, shown);
        }

        assertTrue(merged.exists());
        // The second ReaderView found is the spread, and its two page views are the two pages of
        // the merged document.
        ReaderView spread = shown.get(1);
        assertEquals(2, spread.getChildCount());
        assertEquals("p2.pdf page 1", spread.getPageView(0).getContentDescription());
        assertEquals("p3.pdf page 1", spread.getPageView(1).getContentDescription());
    }

    /**
     * Thumbnails are counted in depth-first order from root; an index past the number found throws
     * IndexOutOfBoundsException.
     */
    static ThumbnailView findThumbnail(View root, int index) {
        java.util.List<ThumbnailView> found = new java.util.ArrayList<>();
        collect(root, ThumbnailView.class, found);
        return found.get(index);
    }

    /**
     * Depth-first walk in child order. A matching view is added and its children are not searched,
     * so matches nested inside a match are never collected.
     */
    private static <T> void collect(View view, Class<T> type, java.util.List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
