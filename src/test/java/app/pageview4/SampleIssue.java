package app.pageview4;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A downloaded print issue in the cache: four xhtml pages showing their pictures, in two sections
 * (news: pages 0-1, sport: pages 2-3), an articles.json and a finished download record.
 */
final class SampleIssue {

    private SampleIssue() {
    }

    /** Four xhtml pages with their pictures in two sections, an articles.json and a finished download record. */
    static void writeTo(File ops, String issueKey) throws Exception {
        writeTo(ops, issueKey, false);
    }

    /**
     * With pdf, each page is a one-page PDF (news/p1.pdf ...) in place of its xhtml, named by its file as the
     * landscape spreads look the pages' files up by their names.
     */
    static void writeTo(File ops, String issueKey, boolean pdf) throws Exception {
        // The manager reads the cache once, when it is made: a new one per test reads this test's issue.
        java.lang.reflect.Field instance = com.valtalia.enews.protocol.internal.IssueManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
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
            String xhtml = pages[i][0] + "/" + pages[i][1] + (pdf ? ".pdf" : ".xhtml");
            write(new File(ops, xhtml), pdf ? "%PDF-1.4\n1 0 obj << /Type /Page /MediaBox [0 0 600 800] >> endobj\n%%EOF\n"
                    : "<html><body><img src=\"" + pages[i][1] + ".jpg\"/></body></html>");
            resources.append(",\"").append(file).append("\":\"").append(size).append("\"");
            String xsize = Long.toString(new File(ops, xhtml).length());
            resources.append(",\"").append(xhtml).append("\":\"").append(xsize).append("\"");
            children.append(i == 0 ? "" : ",").append("{\"kind\":\"Page\",\"id\":\"").append(pages[i][1])
                    .append("\",\"portraitPage\":\"").append(xhtml).append("\",\"landscapePage\":\"").append(xhtml)
                    .append("\",\"attributes\":{\"PageNameCont\":\"").append(pdf ? xhtml : Integer.toString(i + 1)).append("\",\"PageId\":\"").append(file)
                    .append("\",\"Width\":\"600\",\"Height\":\"800\"},\"resources\":{\"").append(xhtml).append("\":\"").append(xsize).append("\",\"").append(file).append("\":\"").append(size)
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
        write(new File(ops.getParentFile(), "indexer.json"), "{\"state\":\"DOWNLOADED\",\"storageKey\":\"" + issueKey + "\"}");
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

}
