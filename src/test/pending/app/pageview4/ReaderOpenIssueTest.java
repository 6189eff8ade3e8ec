package app.pageview4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager.widget.ViewPager;

import app.images.ReaderNavigator;
import app.issue.IssueModel;
import app.pager.ThumbnailView;
import app.res.R;
import app.settings.SettingsHolder;
import app.storage.CacheManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valtalia.enews.protocol.internal.IssueManager;
import com.valtalia.enews.reader.ArticlesFragment_;
import com.valtalia.enews.reader.PagesFragment_;
import com.valtalia.enews.reader.ReaderActivity_;
import com.valtalia.enews.reader.issue_overview.DrameRenFragment_;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * PENDING: moves to src/test/java/app/pageview4 once IssueModel, IssueManager and the reader's
 * screens are in the build.
 *
 * A downloaded print issue of two sections (news: pages 0-1, sport: pages 2-3) opens in the reader
 * the way the feed opens it (ReaderNavigator.openPage), then the user moves through it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "port")
public class ReaderOpenIssueTest {

    private static final String ISSUE = "sampleissue";
    private IssueModel issue;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CacheManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        SettingsHolder.INSTANCE.start(RuntimeEnvironment.getApplication());
        writeSampleIssue(CacheManager.getInstance().getEntryFile(ISSUE + "/OPS"));
        issue = ((IssueManager) IssueManager.getInstance()).get(ISSUE);
        assertNotNull("the issue folder is found in the cache", issue);
    }

    /** Four image pages in two sections, with an articles.json and a finished download record. */
    private static void writeSampleIssue(File ops) throws Exception {
        String[][] pages = {{"news", "p1"}, {"news", "p2"}, {"sport", "p3"}, {"sport", "p4"}};
        StringBuilder children = new StringBuilder();
        StringBuilder resources = new StringBuilder("\"articles.json\":\"10\"");
        StringBuilder articles = new StringBuilder();
        for (int i = 0; i < pages.length; i++) {
            String file = pages[i][0] + "/" + pages[i][1] + ".jpg";
            File image = new File(ops, file);
            image.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(image)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            String size = Long.toString(image.length());
            resources.append(",\"").append(file).append("\":\"").append(size).append("\"");
            children.append(i == 0 ? "" : ",").append("{\"kind\":\"Page\",\"id\":\"").append(pages[i][1])
                    .append("\",\"portraitPage\":\"").append(file).append("\",\"landscapePage\":\"").append(file)
                    .append("\",\"attributes\":{\"PageNameCont\":\"").append(i + 1).append("\",\"PageId\":\"").append(file)
                    .append("\",\"Width\":\"600\",\"Height\":\"800\"},\"resources\":{\"").append(file).append("\":\"").append(size)
                    .append("\"},\"children\":[{\"kind\":\"Article\",\"id\":\"a").append(i + 1)
                    .append("\",\"resources\":{},\"content\":[{\"kind\":\"Text\",\"reference\":\"a").append(i + 1)
                    .append(".html\"}],\"attributes\":{\"Headline\":\"Article ").append(i + 1)
                    .append("\",\"LayoutDeskCont\":\"").append(pages[i][0]).append("\",\"LayoutDeskColor\":\"#336699\"}}]}");
            articles.append(i == 0 ? "" : ",").append("{\"id\":\"a").append(i + 1).append("\",\"headline\":\"Article ")
                    .append(i + 1).append("\",\"layoutDeskCont\":\"").append(pages[i][0]).append("\",\"pageId\":\"")
                    .append(pages[i][1]).append("\"}");
        }
        write(new File(ops, "cciobjects.json"), "{\"attributes\":{\"ProductNameCont\":\"Sample\",\"ZoneCont\":\"\",\"EditionCont\":\"\","
                + "\"PubDateDate\":\"2026-12-15\",\"PubDateCont\":\"20261215\",\"IsDigital\":\"0\",\"Orientation\":\"portrait\","
                + "\"EnableArticleIndex\":\"0\"},\"resources\":{" + resources + "},\"children\":[" + children + "]}");
        write(new File(ops, "articles.json"), "[" + articles + "]");
        write(new File(ops.getParentFile(), "indexer.json"), "{\"state\":\"DOWNLOADED\",\"storageKey\":\"" + ISSUE + "\"}");
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);
    }

    private static Fragment currentTab(ReaderActivity_ reader) {
        NavHostFragment host = (NavHostFragment) reader.getSupportFragmentManager().findFragmentById(R.id.reader_nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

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
        assertEquals(0, pages.pager.getCurrentItem());
        assertEquals(4, pages.pager.getAdapter().getCount());

        pages.pager.setCurrentItem(1);
        idle();
        assertEquals(1, issue.getCurrentPage().getIndex());
    }

    @Test
    public void theThumbnailTapTheSectionTabAndThePageHistoryMoveThePages() {
        ReaderActivity_ reader = openFromTheFeed();
        PagesFragment_ pages = (PagesFragment_) currentTab(reader);
        ViewPager pager = pages.pager;

        // The sport tab shows the section's first page.
        pages.pageViewSectionTab.getTabAt(1).select();
        idle();
        assertEquals(2, pager.getCurrentItem());

        // A tap on the fourth thumbnail of the panel shows page four.
        View thumbnail = reader.findViewById(R.id.thumbnail_container);
        ThumbnailView fourth = findThumbnail(thumbnail, 3);
        fourth.findViewById(app.res.ViewIds.singleImage).performClick();
        idle();
        assertEquals(3, pager.getCurrentItem());

        // Back in the page history: the page before the tap.
        assertTrue(pages.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(com.twipemobile.hdc_nhd.R.id.navigationBackMenuItem)));
        idle();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void theBottomNavigationOpensTheArticlesAndTheOverview() {
        ReaderActivity_ reader = openFromTheFeed();
        BottomNavigationView navigation = reader.findViewById(R.id.reader_bottom_navigation);

        navigation.setSelectedItemId(R.id.reader_articles);
        idle();
        assertTrue(currentTab(reader) instanceof ArticlesFragment_);

        navigation.setSelectedItemId(R.id.reader_search);
        idle();
        assertTrue(currentTab(reader) instanceof DrameRenFragment_);
    }

    private static ThumbnailView findThumbnail(View root, int index) {
        java.util.List<ThumbnailView> found = new java.util.ArrayList<>();
        collect(root, found);
        return found.get(index);
    }

    private static void collect(View view, java.util.List<ThumbnailView> found) {
        if (view instanceof ThumbnailView) {
            found.add((ThumbnailView) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
