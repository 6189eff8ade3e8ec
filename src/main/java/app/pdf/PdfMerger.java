/*
 * Inserts the first page of the second PDF as the second page of the first PDF, re-creates that
 * page's links on the inserted copy, and saves the result to the output file. Both inputs are
 * opened by absolute path with a pdf type hint and then cast to PDFDocument.
 */
package app.pdf;

import android.util.Log;

import com.artifex.mupdf.fitz.Document;
import com.artifex.mupdf.fitz.Link;
import com.artifex.mupdf.fitz.PDFDocument;
import com.artifex.mupdf.fitz.Page;

import java.io.File;

public class PdfMerger {

    public static File mergePdfs(File mergedFile, File inputFile1, File inputFile2) {
        Document firstDocument = Document.openDocument(inputFile1.getAbsolutePath(), "pdf");
        Document secondDocument = Document.openDocument(inputFile2.getAbsolutePath(), "pdf");
        // An input that does not open as a PDFDocument fails here with a ClassCastException.
        PDFDocument firstPdf = (PDFDocument) firstDocument;
        PDFDocument secondPdf = ((PDFDocument) secondDocument);
        Log.d("ARAPDFLOG", "inputFile1 : " + inputFile1.getAbsolutePath());
        Log.d("ARAPDFLOG", "inputFile2 : " + inputFile2.getAbsolutePath());
        Log.d("ARAPDFLOG", "mergedFile : " + mergedFile.getAbsolutePath());
        // copy the first page of the second document in as page 1 of the first
        firstPdf.graftPage(1, secondPdf, 0);
        Page sourcePage = secondPdf.loadPage(0);
        Page targetPage = firstPdf.loadPage(1);
        int index = 0;
        Link[] links = sourcePage.getLinks();
        // A null result from getLinks counts as zero links, so the loop does not run.
        int linkCount = links == null ? 0 : links.length;
        while (index < linkCount) {
            Link link = links[index];
            Log.d("ARAPDFUtil", "linking....");
            targetPage.createLink(link.bounds, link.uri);
            ++index;
        }
        firstPdf.save(mergedFile.getAbsolutePath(), "");
        return mergedFile;
    }

}
