package app.pdf

import android.app.Application
import com.artifex.mupdf.viewer.c_2
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PdfMergerTest {

    @get:Rule
    val folder = TemporaryFolder()

    private fun onePagePdf(name: String): File = folder.newFile(name).apply {
        writeText("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n" +
                "2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 >> endobj\n" +
                "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n")
    }

    @Test
    fun landscapeSpreadShowsBothPages() {
        val merged = PdfMerger.mergePdfs(File(folder.root, "p003_landscape.pdf"), onePagePdf("p003.pdf"), onePagePdf("p004.pdf"))

        val viewer = c_2(RuntimeEnvironment.getApplication(), 160, merged.absolutePath, 0, false, 0)
        val pages = viewer.g()
        assertEquals(2, pages.childCount)
        assertEquals("p003.pdf page 1", pages.h(0).contentDescription)
        assertEquals("p004.pdf page 1", pages.h(1).contentDescription)
    }
}
