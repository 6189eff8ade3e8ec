/*
 * Reads an XML feed file of feed, entry and link elements and collects, for each entry, the href
 * of its link as a Uri. loadEvents opens the file, creates a pull parser on the root tag and hands
 * it to readFeed. readFeed walks the children of "feed", sends each "entry" to readEntryLink and
 * each other element to skip; readEntryLink sends each "link" to readLink in the same way. The
 * list replaces eventUris only when parsing finishes without an exception, and getEventUris
 * returns whatever list was last stored.
 */
package app.issue;

import android.net.Uri;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EventFeedParser {

    private static final String TAG = "j4.h";
    private static final String NAMESPACE = null;

    /**
     * Starts empty and is replaced as a whole by loadEvents; a failed parse leaves the previous
     * list in place.
     */
    private List<Uri> eventUris = new ArrayList();

    /**
     * Parse the xml with given path,
     * Load the event uris at the end.
     * @param xmlPath, path of the xml file
     */
    public void loadEvents(File xmlPath) {
        Log.d(TAG, "parse event xml");
        InputStream inputStream = null;

        try {
            inputStream = new FileInputStream(xmlPath);
            XmlPullParser parser = Xml.newPullParser();
            // With namespace processing off, tags are matched by raw name, and the null NAMESPACE
            // passed to require skips the namespace check.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect the encoding from the stream itself.
            parser.setInput(inputStream, null);
            // Moves past the prolog to the root start tag, which readFeed then requires to be
            // "feed".
            parser.nextTag();
            // Assigned only after readFeed returns, so any exception thrown while parsing keeps
            // the old list.
            eventUris = readFeed(parser);
        } catch (final XmlPullParserException e) {
            Log.e(TAG, "failed to parse event file", e);
        }
        catch (final IOException e) {
            Log.e(TAG, "failed to parse event file", e);
        } finally {
            // Runs on success and on failure; the stream is null only when opening the file threw.
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "failed to close inputStream", e);
                }
            }
        }
    }

    /**
     * Parse the xml feed
     * @param parser
     * @return List of uri for the changed events
     * @throws IOException
     * @throws XmlPullParserException
     */
    private List<Uri> readFeed(XmlPullParser parser) throws IOException, XmlPullParserException {

        List<Uri> entries = new ArrayList();
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "feed");
        // Nested elements are consumed whole by readEntryLink or skip, so the first END_TAG seen
        // at this level is the closing tag of "feed" itself.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("entry")) {
                String link = readEntryLink(parser);
                // Null only when the entry had no link element or its alternate link lacked an
                // href.
                if (link != null) {
                    entries.add(Uri.parse(link));
                }
            } else {
                skip(parser);
            }
        }
        return entries;
    }

    /**
     * Read the entry link
     * @param parser
     * @return link string
     * @throws XmlPullParserException
     * @throws IOException
     */
    private String readEntryLink(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "entry");
        String link = null;

        // Looks for the link tag inside the entry
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // With several link elements, each call overwrites link, so the last one wins; a link
            // whose rel is not "alternate" yields "" rather than null.
            if (name.equals("link")) {
                link = readLink(parser);
            } else {
                skip(parser);
            }
        }
        Log.d(TAG, "change event link:" + link);
        return link;
    }

    private String readLink(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "link");
        String tag = parser.getName();
        // The rel attribute is read by name without a namespace; a missing rel gives null and
        // takes the skip branch.
        String relType = parser.getAttributeValue(null, "rel");
        String link = "";
        if (tag.equals("link") && "alternate".equals(relType)) {
            // Null if the element has no href attribute.
            link = parser.getAttributeValue(null, "href");
            // nextTag moves to the link's end tag and throws if the element holds non-whitespace
            // text.
            parser.nextTag();
        } else {
            skip(parser);
        }
        // Both branches leave the parser on the link's END_TAG, which this check enforces before
        // returning.
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "link");
        return link;
    }

    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Counts nesting from the current start tag; for <a><b/></a> the depth goes 1, 2, 1, 0,
        // stopping on a's own END_TAG.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<Uri> getEventUris() {
        return eventUris;
    }
}
