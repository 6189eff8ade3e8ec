/*
 * Checks that a LocalIssue written to an issue folder can be read back by a new instance for the
 * same folder, with its state, keys and progress.
 */
package app.issue;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The download index of an issue survives a restart and gives its progress. */
public class LocalIssueTest {
    @Rule public TemporaryFolder cache = new TemporaryFolder();

    @Test
    public void keepsStateKeysAndProgressInTheIssueFolder() throws Exception {
        String folder = cache.newFolder("abc").getPath() + "/";
        LocalIssue indexer = new LocalIssue(folder);
        indexer.setTotalSize(200);
        indexer.setBasePath("abc");
        indexer.reset(DownloadState.DOWNLOADING, "http://host/i/OPS/cciobjects.json", 0, 0);
        indexer.addDownloadedSize(50);
        indexer.addDownloadedFiles(1);

        LocalIssue reread = new LocalIssue(cache.getRoot().getPath() + "/abc");
        assertEquals(DownloadState.DOWNLOADING, reread.getStatus());
        assertEquals("abc", reread.getUrl());
        assertEquals("http://host/i/OPS/cciobjects.json", reread.getTitle());
        // 50 bytes downloaded of a total of 200 gives 25 percent, as both the rating and the
        // progress.
        assertEquals(25.0, reread.getRating(), 0.0);
        assertEquals(25, reread.getProgress());

        reread.setStatus(DownloadState.DOWNLOADED);
        // Once the state is DOWNLOADED, the rating reads 100 even though only 50 of 200 bytes were
        // counted.
        assertEquals(100.0, new LocalIssue(folder).getRating(), 0.0);
    }
}
