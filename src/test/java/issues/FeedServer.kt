/*
 * Starts a stub on a fresh temporary folder with two nhd issues and publishes its base URL in the
 * rep.base_url system property. stopFeedServer closes it and clears the property, so later test
 * classes don't reach a stopped server.
 */
package issues

import feed.StubPublishingServer
import java.nio.file.Files

/**
 * The publishing server stand-in with the nhd issues of 14 and 15 December in a new folder; rep.base_url points the
 * program at it (set before the program starts, as Retrofit reads the base URL once).
 */
internal fun startFeedServer(folderPrefix: String): StubPublishingServer =
    StubPublishingServer(Files.createTempDirectory(folderPrefix).toFile()).apply {
        listOf("20261214", "20261215").forEach { addIssue("nhd", it) }
        System.setProperty("rep.base_url", baseUrl)
    }

internal fun StubPublishingServer.stopFeedServer() {
    close()
    System.clearProperty("rep.base_url")
}
