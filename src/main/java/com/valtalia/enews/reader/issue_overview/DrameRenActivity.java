/*
 * Shows an issue's pages as a thumbnail grid grouped under section headers, with a row of section
 * tabs kept in step with the grid and a small menu of floating action buttons. initContent builds
 * the screen from the IssueModel held in issue: setupTabs, then setupRecyclerView, which turns the
 * issue's page groups into DrameRenItem rows for DrameRenAdapter, then setupToggleFab. Selecting a
 * tab scrolls the grid, and a grid that comes to rest selects the tab of its first visible
 * section; the syncingTab and tabScrolling flags stop each side from driving the other back.
 * Tapping a page opens the reader at that page, fetching the issue first when its download is
 * suspended, while onValueChanged refreshes thumbnails as media arrives.
 */
package com.valtalia.enews.reader.issue_overview;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tracking.ActionHandler;
import analytics.AnalyticsSession;
import analytics.CCIEventAction;
import analytics.CCIEventContext;
import analytics.HistoryStore;
import analytics.PageEvent;
import analytics.PageInfo;
import analytics.PageJsonConverter;
import analytics.PlainTimedEvent;
import app.cci.CciEventListener;
import com.valtalia.enews.activities.narticleview.NewArticleViewActivity_;
import com.valtalia.enews.protocol.internal.IssueManager;
import com.valtalia.enews.reader.SectionTabLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import app.download.DownloadError;
import app.notifier.Notifier;
import app.notifier.ValueChangedListener;
import app.drameren.MediaThumbnails;
import app.issue.Article;
import app.issue.ArticleInfo;
import app.issue.DownloadState;
import app.issue.IssueModel;
import app.issue.Page2;
import app.images.PagePosition;
import app.images.ReaderNavigator;
import app.images.SectionIndex;
import res.DimenRes;
import res.DrawableRes;
import res.IntResources;
import res.StringRes;
import res.ViewIds;
import app.settings.SettingsHolder;
import app.util.AppInfoFactory;
import app.util.DeviceUtils;
import reporting.ErrorReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Deprecated
public class DrameRenActivity extends AppCompatActivity implements ValueChangedListener {
    private static final String TAG = "com.valtalia.enews.reader.issue_overview.a";
    protected String issueId;
    protected RecyclerView recyclerView;
    protected String homeAction;
    protected SectionTabLayout sectionTabs;
    /**
     * Must be non-null before onCreate runs, since shouldShowArticleFab reads it there, and before
     * initContent.
     */
    private IssueModel issue;
    /**
     * Computed once in onCreate; decides whether the article button joins the expanded button
     * menu.
     */
    private boolean showArticleFab;
    /**
     * Number of grid columns, set from resources in setupRecyclerView; section headers span all of
     * them.
     */
    private int spanCount = 1;
    /**
     * True only while updateTabFromGrid selects a tab, so onTabSelected does not scroll the grid
     * back to the section header.
     */
    private boolean syncingTab;
    /**
     * True only while onTabSelected scrolls the grid, so the scroll listener does not resync the
     * tab in response.
     */
    private boolean tabScrolling;

    @Override
    public void onValueChanged(String key, String value) {
        // Only notifications keyed by this issue's base path are handled, and only while the
        // activity is not finishing; the value is matched against each page item's media path.
        if (this.issue.getBasePath().equals(key) && !isFinishing()) {
            DrameRenAdapter adapter = (DrameRenAdapter) this.recyclerView.getAdapter();
            // This is -1 when there is no grid or no page item carries that media path, and then
            // nothing is refreshed.
            final int position = adapter != null ? adapter.findPositionForArticle(value) : -1;
            if (position != -1) {
                // The refresh is posted to the view's queue so it runs on the UI thread after this
                // callback; updateItemImage reloads the bitmap and rebinds that row.
                this.recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.updateItemImage(position);
                    }
                });
            }
            // Once the issue's download state is DOWNLOADED, the listener unregisters itself from
            // further notifications.
            if (this.issue.getIndexer().getState() == DownloadState.DOWNLOADED) {
                Notifier.removeValueChangedListener(this);
            }
        }
    }

    protected void goBack() {
        onBackPressed();
    }

    private void setupFabs() {
        FloatingActionButton pageFab = findViewById(ViewIds.fabOverview);
        FloatingActionButton shareFab = findViewById(ViewIds.fabPages);
        FloatingActionButton articleFab = findViewById(ViewIds.fabArticles);

        // The overview button stays disabled on this screen; the other two get click handlers.
        pageFab.setEnabled(false);

        // Posts a click event, opens the article list for this issue with homeAction as its
        // parent, bringing an existing instance to the front, then collapses the button menu.
        articleFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postIssueEvent(issue, CCIEventContext.CCIEventContextEmbedKitDrameRenView, CCIEventAction.CCIEventActionEmbedKitFabButtonClickArticleList, -1.0f);
                NewArticleViewActivity_.intent(DrameRenActivity.this).
                        flags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).issueId(issue.getBasePath()).parentActivity(DrameRenActivity.this.homeAction).start();
                resetFab((FloatingActionButton) findViewById(ViewIds.fabMenu));
            }
        });

        // Posts a click event, hands the issue to the reader through shareLegacy, then finishes
        // this activity so Back does not return to the grid.
        shareFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postIssueEvent(issue, CCIEventContext.CCIEventContextEmbedKitDrameRenView, CCIEventAction.CCIEventActionEmbedKitFabButtonClickPages, -1.0f);
                ActionHandler actionHandler = ReaderNavigator.create2();
                actionHandler.shareLegacy(DrameRenActivity.this.issue, DrameRenActivity.this, DrameRenActivity.this.homeAction, false);
                finish();
            }
        });
    }

    /**
     * True when the issue has articles and either the article index is enabled on a non-tablet
     * device or the issue is not digital. Example: three articles, index disabled, digital issue
     * gives false; the same issue marked not digital gives true.
     */
    private boolean shouldShowArticleFab() {
        return this.issue.getArticles().size() > 0 && ((this.issue.isArticleIndexEnabled() && !DeviceUtils.isTablet(this)) || !this.issue.isDigital());
    }

    /**
     * Orientation value 1 is Configuration.ORIENTATION_PORTRAIT and selects the portrait column
     * count; every other value uses the landscape count.
     */
    private int calculateSpanCount() {
        return (getResources().getConfiguration().orientation == 1 ? 1 : 0) != 0 ? getResources().getInteger(IntResources.portraitColumns) : getResources().getInteger(IntResources.landscapeColumns);
    }

    /**
     * Section headers fill the whole row; page items whose available flag is set, which
     * buildItemList takes from Page2.isSpread, span two columns and other pages one. Example with
     * spanCount 4: header 4, spread 2, single page 1.
     */
    private int getSpanSizeForPosition(int position, DrameRenAdapter adapter) {
        return adapter.getItemViewType(position) == DrameRenAdapter.ViewType.SECTION.ordinal() ? this.spanCount : adapter.getItem(position).isAvailable() ? 2 : 1;
    }

    /**
     * isResetMode true hides all three action buttons; false shows the pages and overview buttons,
     * and the article button only when showArticleFab is set.
     */
    private void updateFabVisibility(boolean isResetMode) {
        FloatingActionButton shareFab = findViewById(ViewIds.fabPages);
        FloatingActionButton pageInfoFab = findViewById(ViewIds.fabOverview);
        FloatingActionButton articleFab = findViewById(ViewIds.fabArticles);
        shareFab.setVisibility(isResetMode ? View.GONE : View.VISIBLE);
        pageInfoFab.setVisibility(isResetMode ? View.GONE : View.VISIBLE);
        articleFab.setVisibility(this.showArticleFab && !isResetMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Puts the toggle into its collapsed state; the tag string is what the toggle's click handler
     * compares to decide whether the next tap expands or collapses.
     */
    private void resetFab(FloatingActionButton toggleButton) {
        toggleButton.setImageDrawable(ContextCompat.getDrawable(this, DrawableRes.fabCollapsed));
        toggleButton.setTag(getString(StringRes.fabCollapsedTag));
        updateFabVisibility(true);
    }

    /**
     * Does nothing when no issue is loaded. A suspended issue is fetched first and opened from the
     * download callback; otherwise the page is set at once and the reader started with the home
     * action from settings.
     */
    private void openIssueAtPage(int pageNr) {
        if (this.issue != null) {
            if (this.issue.getIndexer().getState() == DownloadState.SUSPENDED) {
                downloadAndOpen(pageNr);
            } else {
                this.issue.openPageAt(pageNr);
                ReaderNavigator.create2().
                        shareLegacy(this.issue, this, SettingsHolder.INSTANCE.getSettings().getHomeAction(), false);
            }
        }
    }

    /**
     * Flattens the issue's page groups into one list: a section row for each group followed by a
     * row for each page in it. The id counter rises by one for every row added, starting at 0, so
     * each item's id equals its list position; scrollToItem depends on that. Example: a group of
     * two pages then a group of one gives ids 0 (section), 1, 2, 3 (section), 4. A null or empty
     * group list gives an empty grid.
     */
    private ArrayList<DrameRenItem> buildItemList() {

        ArrayList<DrameRenItem> itemList = new ArrayList<>();

        List<Map.Entry<String, List<String>>> pageGroups = this.issue.getPageGroups();

        if (pageGroups != null && pageGroups.size() > 0) {
            long sectionId = -1;
            int index = 1;

            for (int i = 0; i < pageGroups.size(); i++) {

                String groupName = pageGroups.get(i).getKey();
                sectionId = sectionId + 1;
                itemList.add(DrameRenItem.createSection(groupName, sectionId, i));
                List<String> pageGroupIds = this.issue.getPageGroupIds(i);
                // A group with no page id list still gets its header but no page rows.
                if (pageGroupIds != null) {
                    for (int j = 0; j < pageGroupIds.size(); j++) {
                        Page2 page = this.issue.findPageById((String) pageGroupIds.get(j));
                        Integer.toString(index);
                        if (page.isSpread()) {
                            Integer.toString(index);
                            index++;
                            Integer.toString(index);
                        }
                        index++;
                        // The title comes from the pageTitleFormat resource with the page name as
                        // its only argument.
                        String title = String.format(getString(StringRes.pageTitleFormat), new Object[]{page.getPageName() + ""});
                        sectionId = sectionId + 1;

                        // The media path is stored as the item's articleId, which onValueChanged
                        // matches against; the thumbnail is loaded now at thumbnailSize, and while
                        // it is null the adapter shows a progress bar until updateItemImage
                        // supplies one.
                        itemList.add(DrameRenItem.createItem(title, sectionId, MediaThumbnails.getMediaPath(this.issue, page.getIndex()),
                                MediaThumbnails.loadThumbnail(this.issue, page.getIndex(),
                                        getResources().getDimensionPixelSize(DimenRes.thumbnailSize)), page.isSpread(), page.getIndex(), i));
                    }
                }
            }
        }
        return itemList;
    }

    /**
     * Builds a timed event carrying the issue's session fields and posts it through
     * Notifier.notifyError.
     */
    private void postIssueEvent(IssueModel issue, CCIEventContext eventContext, CCIEventAction action, float duration) {
        PlainTimedEvent event = new PlainTimedEvent(eventContext, action, issue.getIssueName(), -1.0f,
                AppInfoFactory.create(getBaseContext()), new AnalyticsSession(issue.getDisplayName(),
                issue.getIssueName(), issue.getZone(), issue.getEdition(), issue.getIssueDateString(),
                issue.getIndexer().getLabel(), issue.getBasePath(), issue.getBasePath()));
        Notifier.notifyError(event);
    }

    /**
     * Builds a page event for the issue's current page, or blank page info when there is none;
     * duration carries whatever number the caller supplies, a page number for clicks and a scroll
     * offset for drags.
     */
    private void postPageEvent(CCIEventContext eventContext, CCIEventAction action, float duration) {
        PageInfo pageInfo;
        PageEvent pageEvent;
        Page2 currentPage = this.issue.getCurrentPage();
        if (currentPage != null) {
            pageInfo = new PageInfo(currentPage.getSectionName(), this.issue.getDisplayName(), currentPage.getId(), currentPage.getPageName(), currentPage.getFileName());
        } else {
            pageInfo = new PageInfo("", "", "", "", "");
        }

        PageEvent pageEvent2 = new PageEvent(eventContext, action, pageInfo.page, duration,
                AppInfoFactory.create(this), new AnalyticsSession(this.issue.getDisplayName(), this.issue.getIssueName(),
                this.issue.getZone(), this.issue.getEdition(), this.issue.getIssueDateString(), this.issue.getIndexer().getLabel(),
                this.issue.getBasePath(), this.issue.getBasePath()), pageInfo);
        pageEvent = pageEvent2;

        // The event goes to the history store only when history is enabled, but is passed to
        // Notifier.notifyIssueResult in every case.
        if (SettingsHolder.INSTANCE.getSettings().isHistoryEnabled()) {
            HistoryStore.getInstance().record(pageEvent, new PageJsonConverter());
        }
        Notifier.notifyIssueResult(pageEvent);
    }

    /**
     * Starts a fetch of this issue. Only onIssueRequested acts, opening pageNr in the reader with
     * the portal view action; onDownloadError logs the error's description, reason and recovery
     * suggestion, and the other callbacks are empty.
     */
    private void downloadAndOpen(final int pageNr) {
        IssueManager.getInstance().fetch(this.issue.getBasePath(), new CciEventListener() {
            @Override
            public void onProgress(String message, double progress) {
            }

            @Override
            public void onDownloadError(DownloadError error) {
                Log.e(DrameRenActivity.TAG, "Download started failed, Description : " + error.getDescription() + " . Reason : " + error.getReason() + " . Recovery suggestion : " + error.getRecoverySuggestion());
            }

            @Override
            public void onUrlRequested(String issueUrl) {
            }

            public void onDownloadReady(String message) {
            }

            @Override
            public void onDownloadFailed(String message, DownloadError error) {
            }

            @Override
            public void onContentLoaded(IssueModel issue) {
            }

            @Override
            public void onContentOpened(IssueModel issue) {
            }

            @Override
            public void onContentClosed(IssueModel issue) {
            }

            @Override
            public void onIssueRequested(IssueModel issue) {
                DrameRenActivity.this.issue.openPageAt(pageNr);
                ReaderNavigator.create2().
                        openLegacy(DrameRenActivity.this.issue, DrameRenActivity.this, "com.valtalia.enews.activities.portalview.action.VIEW", false);
            }
        });
    }

    /**
     * scroll is a section index and itemPos a list position or -1; nothing happens when no section
     * header carries that index. Otherwise the tab is selected if needed and the grid scrolls so
     * itemPos, or the header when itemPos is -1, sits at the top; the header's id works as a
     * position because buildItemList makes ids equal positions.
     */
    private void scrollToItem(int scroll, int itemPos) {
        DrameRenItem item = ((DrameRenAdapter) this.recyclerView.getAdapter()).findSectionByIndex(scroll);
        if (item != null) {

            if (this.sectionTabs.getSelectedTabPosition() != scroll) {
                this.sectionTabs.selectTab(scroll);
            }
            if (itemPos != -1) {
                ((LinearLayoutManager) this.recyclerView.getLayoutManager()).scrollToPositionWithOffset(itemPos, 0);
            } else {
                ((LinearLayoutManager) this.recyclerView.getLayoutManager()).scrollToPositionWithOffset((int) item.getId(), 0);
            }
        }
    }

    /**
     * Finds the first visible row, walks back to its section header when it is a page, and selects
     * that header's tab, holding syncingTab for the duration so onTabSelected does not scroll the
     * grid again.
     */
    private void updateTabFromGrid() {

        this.syncingTab = true;

        GridLayoutManager layoutManager = (GridLayoutManager) this.recyclerView.getLayoutManager();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

        DrameRenAdapter adapter = (DrameRenAdapter) this.recyclerView.getAdapter();
        DrameRenItem item = adapter.getItem(firstVisiblePosition);

        if (item.getType().ordinal() != DrameRenAdapter.ViewType.SECTION.ordinal()) {
            item = adapter.findSectionForPosition(firstVisiblePosition);
        }
        Log.d(TAG, "Item pos : " + Long.toString(item.getSectionIndex()));
        this.sectionTabs.selectTab(item.getSectionIndex());
        this.syncingTab = false;
    }

    private void setupRecyclerView() {

        final DrameRenAdapter adapter = new DrameRenAdapter(this.issue, buildItemList(),
                new DrameRenAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(DrameRenItem item, int position) {
                        // A page click posts an event whose value is the page number, then opens
                        // the reader at that page.
                        postPageEvent(CCIEventContext.CCIEventContextEmbedKitDrameRenView,
                                CCIEventAction.CCIEventActionEmbedKitDrameRenPageClick, (float) item.getPageNumber());
                        DrameRenActivity.this.openIssueAtPage(item.getPageNumber());
                    }
                });

        // spanCount must be set before the span lookup runs, since section rows return it as their
        // size.
        this.spanCount = calculateSpanCount();

        GridLayoutManager layoutManager = new GridLayoutManager(this, this.spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return DrameRenActivity.this.getSpanSizeForPosition(position, adapter);
            }
        });
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is SCROLL_STATE_IDLE: when a scroll settles that was not started by a
                // tab selection, the tab is synced to the grid and a drag event is posted with the
                // view's scroll Y.
                if (newState == 0 && !DrameRenActivity.this.tabScrolling) {
                    DrameRenActivity.this.updateTabFromGrid();
                    DrameRenActivity.this.postPageEvent(CCIEventContext.CCIEventContextEmbedKitDrameRenView,
                            CCIEventAction.CCIEventActionEmbedKitDrameRenDragView,
                            (float) DrameRenActivity.this.recyclerView.getScrollY());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        this.recyclerView.setAdapter(adapter);

        this.recyclerView.setLayoutManager(layoutManager);

    }

    private void setupToggleFab() {

        final FloatingActionButton toggleButton = findViewById(ViewIds.fabMenu);

        toggleButton.setVisibility(View.VISIBLE);
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A toggle carrying the collapsed tag switches to the expanded icon and tag and
                // shows the buttons; any other tag collapses them.
                if (DrameRenActivity.this.getString(StringRes.fabCollapsedTag).equals(toggleButton.getTag())) {
                    toggleButton.setImageDrawable(ContextCompat.getDrawable(DrameRenActivity.this, DrawableRes.fabExpanded));
                    toggleButton.setTag(DrameRenActivity.this.getString(StringRes.fabExpandedTag));
                    updateFabVisibility(false);
                } else {
                    resetFab(toggleButton);
                }
            }
        });

        // When the layout starts with the collapsed tag the action buttons are hidden from the
        // outset; otherwise their layout visibility is left as is.
        if (getString(StringRes.fabCollapsedTag).equals(toggleButton.getTag())) {
            updateFabVisibility(true);
        }
        setupFabs();
    }

    private void setupTabs() {
        this.sectionTabs.setVisibility(View.VISIBLE);
        this.sectionTabs.addTabs(SectionIndex.INSTANCE.getSectionNames(this.issue));
        // Clearing listeners before adding one keeps repeated setup from stacking handlers.
        this.sectionTabs.clearOnTabSelectedListeners();
        this.sectionTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab text is used as a section name. Without an article model, sections or
                // articles for that name, the first page of the group at the tab's position is
                // opened; otherwise the section's first article is opened.
                String groupName = (String) tab.getText();
                if (DrameRenActivity.this.issue.getArticleModel() == null || DrameRenActivity.this.issue.getArticleModel().getSectionNames().size() <= 0 || DrameRenActivity.this.issue.getArticleModel().findSectionArticles(groupName) == null) {
                    String pageId = DrameRenActivity.this.issue.getPageGroups().get(tab.getPosition()).getValue().get(0);
                    SectionIndex.INSTANCE.setSelectedIndex(DrameRenActivity.this.issue, tab.getPosition(), DrameRenActivity.this.issue.findPageById(pageId).getIndex());
                    DrameRenActivity.this.issue.openPage(DrameRenActivity.this.issue.findPageById(pageId));
                } else {
                    Article article = (Article) DrameRenActivity.this.issue.getArticleModel().findSectionArticles(groupName).get(0);

                    PagePosition.INSTANCE.moveToNamed(article.getArticleId());
                    ArticleInfo info = DrameRenActivity.this.issue.findArticleById(article.getArticleId());
                    DrameRenActivity.this.issue.openArticle(info);
                }
                // In either case the section's first entry from SectionIndex is then recorded as
                // selected and opened as the current page.
                SectionIndex sectionIndex = SectionIndex.INSTANCE;
                String pageId = sectionIndex.getFirstEntryAt(DrameRenActivity.this.issue, tab.getPosition());
                sectionIndex.setSelectedIndex(DrameRenActivity.this.issue, tab.getPosition(), DrameRenActivity.this.issue.findPageById(pageId).getIndex());
                DrameRenActivity.this.issue.openPage(DrameRenActivity.this.issue.findPageById(pageId));

                // Only a tab not picked by updateTabFromGrid scrolls the grid to its section
                // header.
                if (!DrameRenActivity.this.syncingTab) {
                    DrameRenActivity.this.tabScrolling = true;
                    DrameRenActivity.this.scrollToItem(tab.getPosition(), -1);
                    DrameRenActivity.this.tabScrolling = false;
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
    }

    public void loadIssue() {
        // Looks up the issue for issueId through IssueManager and keeps it in issue.
        this.issue = IssueManager.getInstance().open(this.issueId);
    }

    protected void initContent() {
        // The toolbar gets an up arrow and no title, with the custom home icon when settings
        // provide one.
        setSupportActionBar((Toolbar) findViewById(ViewIds.toolbar));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if (SettingsHolder.INSTANCE.getSettings().hasCustomHomeIcon()) {
            getSupportActionBar().setHomeAsUpIndicator(DrawableRes.homeIndicator);
        }
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        try {
            // Tabs, grid and buttons are built only when the issue has article JSON, and the grid
            // comes before the scroll below because scrollToItem reads its adapter.
            if (this.issue.hasArticlesJson()) {
                setupTabs();
                setupRecyclerView();
                setupToggleFab();

                Page2 page = this.issue.getCurrentPage();
                // With a current page and at least one article, the grid opens on that page's
                // section and row.
                if (page != null && this.issue.getArticleModel().getArticles().size() > 0) {
                    scrollToItem(SectionIndex.INSTANCE.indexOfEntry(this.issue, page.getId()),
                            ((DrameRenAdapter) this.recyclerView.getAdapter()).findPositionForPage(page.getIndex()));
                }
            }
        } catch (NullPointerException e) {
            // A NullPointerException anywhere in setup is logged and reported with what is known
            // of the issue, its id or its display name and date, then rethrown.
            String name;
            String shortMessage = "";
            if (this.issueId == null) {
                name = "IssueId";
            } else {
                name = "Issue";
            }
            StringBuilder append = new StringBuilder().append(name);
            if (this.issue == null) {
                if (this.issueId != null) {
                    shortMessage = this.issueId;
                }
            } else {
                shortMessage = this.issue.getDisplayName() + " Date : " + this.issue.getIssueDateString();
            }
            String message = append.append(shortMessage).append(" is null in NewArticleViewActivity").toString();
            String str = TAG;
            Log.e(str, name + " is null", e);
            ErrorReporter.INSTANCE.report("0", message, e);
            throw e;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.showArticleFab = shouldShowArticleFab();
        // onStart registers the listener again; onStop and onDestroy remove it.
        Notifier.addValueChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        Notifier.removeValueChangedListener(this);
        ErrorReporter.INSTANCE.onActivityDestroyed(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        ErrorReporter.INSTANCE.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // One menu id starts the homeAction intent restricted to this app's package; the method
        // returns true for every item, handled or not.
        if (item.getItemId() == 16908332) {
            Intent intent = new Intent();
            intent.setAction(this.homeAction);
            intent.setPackage(getApplicationContext().getPackageName());
            intent.setFlags(603979776);
            startActivity(intent);
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers for media change notifications each time the activity starts, pairing with the
        // removal in onStop.
        Notifier.addValueChangedListener(this);
        ErrorReporter.INSTANCE.onActivityStarted(this);
    }

    @Override
    protected void onStop() {
        Notifier.removeValueChangedListener(this);
        ErrorReporter.INSTANCE.onActivityStopped(this);
        super.onStop();
    }
}
