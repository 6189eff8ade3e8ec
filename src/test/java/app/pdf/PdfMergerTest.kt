/*
 * Checks that PdfMerger.mergePdfs joins two one-page PDFs into one two-page document. The inputs
 * are written into a JUnit temporary folder, and the returned file is opened with MuPDF's Document
 * to count its pages.
 */
package app.pdf

import android.app.Application
import com.artifex.mupdf.fitz.Document
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PdfMergerTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Writes a minimal PDF by hand: a catalog, a page tree whose count is 1, and one page of 595
     * by 842 points.
     */
    private fun onePagePdf(name: String): File = folder.newFile(name).apply {
        writeText("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n" +
                "2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 >> endobj\n" +
                "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n")
    }

    @Test
    fun landscapeSpreadShowsBothPages() {
        // The output file comes first, followed by the left page and then the right page.
        val merged = PdfMerger.mergePdfs(File(folder.root, "p003_landscape.pdf"), onePagePdf("p003.pdf"), onePagePdf("p004.pdf"))

        assertEquals(2, Document.openDocument(merged.absolutePath).countPages())
    }
}
