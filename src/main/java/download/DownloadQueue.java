package download;

import app.images.SectionCompletion;
import app.issue.ArticleInfo;
import app.issue.IssueModel;
import app.issue.Page2;
import app.notifier.Notifier;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Manages a queue of articles and pages for downloading.
 * 
 * The queue contains three sub-queues:
 * <ul>
 * <li>sectionQueue with page indices (0...N)
 * <li>articleQueue with article indices (0...M)
 * <li>urlQueue with URLs (until all URLs are is exhausted)
 * </ul>
 * 
 * Calling getNextUrl() will return URLs from one of these queues.
 * 
 * Queue prioritization: Whenever a page is opened or an article detail is opened, the queue is reordered around that entry.
 * This effectively puts the highest priority into downloading the surrounding area of the current article / page.
 * 
 * Which queue gets selected when calling getNextUrl()?
 * <ul>
 * <li>Entries of the urlQueue are returned first, the current page before all others.
 * <li>After that, if user last selected a page, entries from the section queue come before those of the article queue.
 * <li>If user last selected an article detail, entries from the article queue come before those of the section queue.
 * </ul>
 */
public class DownloadQueue {

    /** Queue with any urls to be fetched (usually the basic issue assets). */
    private Deque<String> urlQueue = new ArrayDeque<String>();
    /** Queue with indices of sections to be downloaded. */
    private Deque<Integer> sectionQueue = new ArrayDeque<Integer>();
    /** Queue with indices of sections already downloaded. Used for prioritized fetching. */
    private Deque<Integer> sectionDoneQueue = new ArrayDeque<Integer>();
    /** Queue with indices of articles to be downloaded. */
    private Deque<Integer> articleQueue = new ArrayDeque<Integer>();
    /** Queue with indices of articles already downloaded. Used for prioritized fetching. */
    private Deque<Integer> articleDoneQueue = new ArrayDeque<Integer>();
    /** Container with resource URLs that have already been returned by getNextUrl().
     * 
     * It is shared by the downloader threads, so a synchronized set is used.
     * 
     * **/
    private Set<String> seenUrls = Collections.synchronizedSet(new HashSet<String>());

    /** Currently opened section/page. */
    private volatile Page2 currentSection;

    /** Currently opened article. */
    private volatile ArticleInfo currentArticle;

    /** Flag that is cleared if user selects an article, it is set if user selects a section. */
    private volatile boolean sectionFirst = true;

    private IssueModel issue;

    /**
     * Lets findNextUrl and moveToFront handle pages and articles alike.
     */
    private interface UrlSource {

        /** Announce notification for currently fetched resource. */
        void markFetched(int index);

        /** Returns set with external resource URLs the provider publicies. */
        Set<String> getUrls(int index);
    }


    /**
     * urlQueue gets the current page first, then the next page, then the other page ids, then
     * either a fixed asset list or the issue's non-thumbnail resources. The section and article
     * queues get every index in order.
     */
    public DownloadQueue(IssueModel issue) {
        this.issue = issue;

        Page2 currentPage = issue.getCurrentPage();
        if (currentPage != null) {
            int pagePos = currentPage.getIndex();
            List<String> normalReources = new ArrayList<String>(issue.getPageIds());

            // first item is the current section html
            urlQueue.addFirst(currentPage.getId());
            // Removed so the page is not queued twice.
            normalReources.remove(currentPage.getId());

            // add the section html of the next unit if current section is not at the end
            if (pagePos != issue.getPages().size() - 1) {
                Page2 nextPage = issue.getPages().get(pagePos + 1);
                urlQueue.addLast(nextPage.getId());
                normalReources.remove(nextPage.getId());
            }

            // add all other resources except section html
            urlQueue.addAll(normalReources);
        }
        // The fixed asset names are used only for non-HTML pages without articles.json.
        if (!issue.getPageType().equalsIgnoreCase("html") && !issue.hasArticlesJson()) {
            urlQueue.add("template.css");
            urlQueue.add("cciobjects.js");
            urlQueue.add("template.js");
            urlQueue.add("script.js");

            urlQueue.add("articleview.css");
            urlQueue.add("articleheader.html");

            urlQueue.add("Article.SmalFont.png");
            urlQueue.add("Article.LargeFont.png");

        } else {
            for (String resourceName : issue.getResourceNames()) {
                // TODO: should filter only things needed for the initial start (but not thumbnails)?
                if (resourceName.contains("thumbnail")) continue; // skip thumbnails
                urlQueue.add(resourceName);
            }
        }

        for (int i = 0; i < issue.getPages().size(); i++) {
            sectionQueue.addLast(i);
        }
        // Needs at least one page, and the first page must have an article, or get(0) throws.
        currentSection = issue.getPages().get(0);

        for (int i = 0; i < issue.getArticles().size(); i++) {
            articleQueue.addLast(i);
        }
        currentArticle = issue.getPages().get(0).getArticles().get(0);
    }

    /**
     * A URL counts as downloaded once its local file exists, whatever its content.
     */
    private boolean isDownloaded(String url) {
        return issue.resolveResource(url).exists();
    }

    private String nextArticleUrl() {
        return findNextUrl(articleQueue, articleDoneQueue, new ArticleUrls());
    }

    /**
     * Returns the first unseen, not yet present URL of the head item. Items with nothing left move
     * to otherQueue, where moveToFront can announce them later. Returns null once queue is empty.
     */
    private String findNextUrl(Deque<Integer> queue, Deque<Integer> otherQueue, UrlSource source) {
        synchronized (queue) {
            while (!queue.isEmpty()) {
                Integer index = queue.peek();
                Set<String> candidates = source.getUrls(index);
                for (String url : candidates) {
                    // add marks the URL seen even when its file already exists. Each URL is handed
                    // out at most once across all threads.
                    boolean isNew = seenUrls.add(url);
                    if (isNew && !isDownloaded(url)) return url;
                }
                // page/article is exhausted -> move to done queue and continue with next candidate page/article
                queue.pop();
                // Locks are taken queue first, then done queue. moveToFront and reprioritize each
                // hold a single lock, so no cycle forms.
                synchronized(otherQueue) {
                    otherQueue.addLast(index);
                }
            }
        }
        return null;
    }

    private String nextSectionUrl() {
        return findNextUrl(sectionQueue, sectionDoneQueue, new SectionUrls());
    }

    private void reorderSections() {
        moveToFront(sectionDoneQueue, new SectionUrls());
    }

    private void reorderArticles() {
        moveToFront(articleDoneQueue, new ArticleUrls());
    }

    /**
     * Removes the first item of the "done queue" whose resources are ALL downloaded and announces it as fetched.
     */
    private void moveToFront(Deque<Integer> queue, UrlSource source) {
        Integer moved = null;

        // At most one item per queue is announced per getNextUrl call. markFetched runs after the
        // lock is released. Items with a missing file stay, e.g. when the download of a seen URL
        // failed.
        synchronized (queue) {
            Iterator<Integer> iterator = queue.iterator();

            itemLoop: while (iterator.hasNext()) {
                Integer index = iterator.next();
                for (String url : source.getUrls(index)) {
                    if (!isDownloaded(url)) continue itemLoop;
                }
                iterator.remove();
                moved = index;
                break; // one item is moved per call only
            }
        }

        if (moved != null) {
            source.markFetched(moved);
        }
    }

    /**
     * Prioritize (re-position) section/articles relative to the currently displayed item.
     * 
     * When re-prioritizing, we bounce between the left and right side of the current position.
     * 
     * @param position number of the current page / article (starting with 0)
     * @param queue one of sectionQueue, articleQueue
     */
    private void reprioritize(int position, Deque<Integer> queue) {
        // Indices are moved to the end by growing distance from position, checking position + dist
        // before position - dist. Indices not in the queue are skipped and not counted.
        synchronized (queue) {
            int dist = 0;
            int l = queue.size();
            int counted = 0;
            while (counted < l) {
                int indR = position + dist;
                if (queue.remove(indR)) {
                    queue.addLast(indR);
                    counted++;
                }
                int indL = position - dist;
                if (queue.remove(indL)) {
                    queue.addLast(indL);
                    counted++;
                }
                dist++;
            }
        }
    }

    /**
     * Return the next URL to be downloaded.
     * 
     * The URL is relative to the issue's base URL.
     * 
     * @return external resource URL (e.g. "logo.png") or null in case the queue is exhausted.
     */
    public String getNextUrl() {
        // Done queues are checked first so finished pages and articles are announced even when no
        // new URL comes out.
        reorderSections();
        reorderArticles();

        synchronized(urlQueue) {
            while (!urlQueue.isEmpty()){

                // The current page's html is taken first while it is still queued. getCurrentPage
                // must not return null while urlQueue has entries.
                String url = issue.getCurrentPage().getId();

                if (urlQueue.contains(issue.getCurrentPage().getId())) {
                    urlQueue.remove(url);
                }else {
                    url = urlQueue.pop();
                }

                // Seen or already present URLs are dropped and the loop moves on.
                boolean isNew = seenUrls.add(url);
                if (isNew && !isDownloaded(url)) return url;
            }
        }
        if (sectionFirst) {
            // pages first, then articles
            String next = nextSectionUrl();
            if (next != null) return next;
            next = nextArticleUrl();
            if (next != null) return next;
        } else {
            // articles first, then pages
            String next = nextArticleUrl();
            if (next != null) return next;
            next = nextSectionUrl();
            if (next != null) return next;
        }

        return null;
    }

    /** Set currently opened article as the one with highest priority. */
    public void setCurrentArticle(ArticleInfo article) {
        // Set even when the same article is selected again, so reselecting switches preference
        // back to articles.
        sectionFirst = false;
        if (article == currentArticle) return;
        currentArticle = article;
        currentSection = article.getPage();
        // The article queue is reordered around the article's page number.
        reprioritize(currentArticle.getPageNumber(), articleQueue);
        reprioritize(currentSection.getIndex(), sectionQueue);
    }

    /** Set currently opened section/page as the one with highest priority. */
    public void setCurrentSection(Page2 section) {
        sectionFirst = true;
        if (section == currentSection) return;
        currentSection = section;
        reprioritize(currentSection.getIndex(), sectionQueue);
        // Articles are reordered only when the section is reported incomplete. Its first article
        // then becomes current, so the section must have one.
        boolean isSectionIncomplete = SectionCompletion.INSTANCE.hasIncompleteSections(section);
        if (isSectionIncomplete) {
            currentArticle = section.getArticles().get(0);
            reprioritize(currentArticle.getPageNumber(), articleQueue);
        }
    }

    /**
     * Indices point into issue.getPages(). markFetched sends a page-downloaded notification.
     */
    private class SectionUrls implements UrlSource {
        @Override
        public void markFetched(int index) {
            Notifier.notifyPageDownloaded(issue.getBasePath(), index);
        }

        @Override
        public Set<String> getUrls(int index) {
            return issue.getPages().get(index).getResourceNames();
        }
    }

    /**
     * Indices point into issue.getArticles(). markFetched sends an article-downloaded
     * notification.
     */
    private class ArticleUrls implements UrlSource {
        @Override
        public void markFetched(int index) {
            Notifier.notifyArticleDownloaded(issue.getBasePath(), index);
        }

        @Override
        public Set<String> getUrls(int index) {
            return issue.getArticles().get(index).getResourceNames();
        }
    }
}
