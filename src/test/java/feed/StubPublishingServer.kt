/*
 * Launches stubs/PublishingServer.java as a separate Java process serving a folder and exposes its
 * base URL; the constructor blocks until the child prints its first line, and close ends the
 * process.
 */
package feed

import java.awt.image.BufferedImage
import java.io.File
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

/** Runs stubs/PublishingServer.java (the publishing server stand-in) on a folder, on a free port. */
class StubPublishingServer(val folder: File) : AutoCloseable {

    private val process: Process
    val baseUrl: String

    init {
        // Walks up from the working directory until a parent holds the stub source, so tests can
        // run from any module folder; first throws when none does.
        val source = generateSequence(File("").absoluteFile) { it.parentFile }
            .map { File(it, "stubs/PublishingServer.java") }.first { it.isFile }
        val java = File(System.getProperty("java.home"), "bin/java").path
        // The java launcher runs the single source file directly, and port 0 asks the stub to pick
        // a free port.
        process = ProcessBuilder(java, source.path, folder.path, "0").redirectErrorStream(true).start()
        val line = process.inputStream.bufferedReader().readLine() ?: error("publishing stub did not start")
        // The first line must contain "listening on " followed by the port.
        baseUrl = "http://127.0.0.1:${line.substringAfter("listening on ").trim()}/"
        // Drains the rest of the merged output so the child never blocks on a full pipe; as a
        // daemon, the thread does not keep the JVM alive.
        Thread { process.inputStream.copyTo(System.out) }.apply { isDaemon = true }.start()
    }

    /** Adds an issue folder <edition>/<date> with a cover of the given size and its cciobjects.json. */
    fun addIssue(edition: String, date: String, width: Int = 30, height: Int = 40) {
        val issue = File(folder, "$edition/$date").apply { File(this, "OPS").mkdirs() }
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", File(issue, "cover.png"))
        File(issue, "OPS/cciobjects.json").writeText("{}")
    }

    override fun close() {
        process.destroy()
        process.waitFor(5, TimeUnit.SECONDS)
    }
}
