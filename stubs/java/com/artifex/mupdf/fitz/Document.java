/*
 * Stand-in for com.artifex.mupdf.fitz.Document of the MuPDF library (com.artifex.mupdf:fitz), which Maven Central
 * does not serve. It does not parse or render PDF: it knows a document as a list of pages, each named by its source
 * file and index, which is enough for the app to open page files, graft a page of one document into another (the
 * landscape spread) and save the result. A PDF file counts one page per "/Type /Page" object (at least one). A
 * document saved by PDFDocument.save is a short text file in the stand-in's own form (see PDFDocument), which
 * openDocument reads back.
 */
package com.artifex.mupdf.fitz;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Document {
    static final String STAND_IN_HEADER = "%MuPDF-stand-in document";
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    final List<Page> pages = new ArrayList<>();

    Document() {
    }

    public static Document openDocument(String filename) {
        File file = new File(filename);
        PDFDocument document = new PDFDocument();
        try {
            byte[] head = new byte[STAND_IN_HEADER.length()];
            int read;
            try (InputStream in = new FileInputStream(file)) {
                read = in.read(head);
            }
            String start = new String(head, 0, Math.max(read, 0), StandardCharsets.ISO_8859_1);
            if (start.equals(STAND_IN_HEADER)) {
                document.readStandIn(file);
            } else if (start.startsWith("%PDF")) {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
                Matcher matcher = PAGE_OBJECT.matcher(text);
                int count = 0;
                while (matcher.find()) {
                    count++;
                }
                for (int i = 0; i < Math.max(count, 1); i++) {
                    document.pages.add(new Page(file.getAbsolutePath(), i));
                }
            } else {
                throw new RuntimeException("cannot recognize document: " + filename);
            }
        } catch (IOException e) {
            throw new RuntimeException("cannot open document: " + filename, e);
        }
        return document;
    }

    /** The accelerator (a cache of the layout) is not used by the stand-in. */
    public static Document openDocument(String filename, String accelerator) {
        return openDocument(filename);
    }

    public int countPages() {
        return pages.size();
    }

    public Page loadPage(int number) {
        return pages.get(number);
    }

    void readStandIn(File file) throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            Page page = null;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("page ")) {
                    String[] parts = line.split(" ", 3);
                    page = new Page(parts[2], Integer.parseInt(parts[1]));
                    pages.add(page);
                } else if (line.startsWith("link ") && page != null) {
                    String[] parts = line.split(" ", 6);
                    page.links.add(new Link(new Rect(Float.parseFloat(parts[1]), Float.parseFloat(parts[2]),
                            Float.parseFloat(parts[3]), Float.parseFloat(parts[4])), parts[5]));
                }
            }
        }
    }
}
