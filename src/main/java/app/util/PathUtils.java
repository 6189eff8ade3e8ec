/*
 * Regex-based HTML editing and string checks. removeElements finds each opening tag whose name
 * matches the selector and checks its classes with hasClasses. It then deletes the element from a
 * StringBuilder up to the end tag that findClose locates by nesting depth. resolvePath looks for a
 * regular file, first as given and then under a base folder.
 */
package app.util;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers for the article HTML: removing elements by a simple selector, and empty checks.
 */
public final class PathUtils {

    private static final List<String> VOID_TAGS = Arrays.asList("img", "br", "hr", "input", "meta", "link", "source");
    private static final Pattern CLASS_ATTR = Pattern.compile("class\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);

    private PathUtils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Removes every element that matches the selector, with its content. A selector is a tag name
     * and/or classes: "img", "div.caption", "div.head.taggroup-head" or ".taggroup-head".
     */
    public static String removeElements(String html, String selector) {
        if (isEmpty(html)) {
            return html;
        }
        // split drops trailing empty parts, so "div." means plain "div". A leading dot leaves an
        // empty tag part, which matches any tag name.
        String[] parts = selector.split("\\.");
        String tag = parts[0].isEmpty() ? "[a-zA-Z][a-zA-Z0-9]*" : Pattern.quote(parts[0]);
        List<String> classes = Arrays.asList(parts).subList(1, parts.length);
        Pattern start = Pattern.compile("<(" + tag + ")(\\s[^>]*)?>", Pattern.CASE_INSENSITIVE);
        StringBuilder out = new StringBuilder(html);
        int from = 0;
        while (true) {
            Matcher m = start.matcher(out);
            if (!m.find(from)) {
                return out.toString();
            }
            String attributes = m.group(2) == null ? "" : m.group(2);
            if (!hasClasses(attributes, classes)) {
                // Only the opening tag is skipped, so elements nested inside a non-matching one
                // are still examined.
                from = m.end();
                continue;
            }
            String name = m.group(1);
            // Void tags (compared in lower case, so "<IMG>" counts) and tags ending in "/" have no
            // end tag, so only the tag itself is removed.
            int end = (VOID_TAGS.contains(name.toLowerCase()) || attributes.trim().endsWith("/"))
                    ? m.end() : findClose(out, name, m.end());
            out.delete(m.start(), end);
            // The text after the deletion now begins at m.start(), so scanning resumes there.
            from = m.start();
        }
    }

    private static boolean hasClasses(String attributes, List<String> classes) {
        if (classes.isEmpty()) {
            return true;
        }
        Matcher m = CLASS_ATTR.matcher(attributes);
        if (!m.find()) {
            return false;
        }
        // Only the first class attribute is read. Every selector class must appear, in any order,
        // compared case-sensitively: class="head big taggroup-head" matches
        // div.head.taggroup-head.
        List<String> present = Arrays.asList(m.group(1).trim().split("\\s+"));
        return present.containsAll(classes);
    }

    /** The index just past the end tag that closes the element opened before {@code from}. */
    private static int findClose(CharSequence html, String name, int from) {
        Matcher m = Pattern.compile("<(/?)" + Pattern.quote(name) + "(\\s[^>]*)?>", Pattern.CASE_INSENSITIVE).matcher(html);
        int depth = 1;
        int position = from;
        while (m.find(position)) {
            // Example: in <div class="c"><div>x</div></div>, the inner opening tag raises depth to
            // 2 and the two end tags bring it to 0 at the outer one. Matching ignores case, so
            // </DIV> closes <div>.
            depth += m.group(1).isEmpty() ? 1 : -1;
            position = m.end();
            if (depth == 0) {
                return m.end();
            }
        }
        // With no balancing end tag, the element runs to the end of the text, so removeElements
        // deletes everything from its start.
        return html.length();
    }

    public static boolean isNullOrEmpty(String value) {
        return isEmpty(value);
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * The path of an existing file: the path itself, else the path under base; null when neither exists.
     */
    public static String resolvePath(String path, String base) {
        if (isBlank(path)) {
            return null;
        }
        // Only regular files count; a directory at either location gives null.
        if (new java.io.File(path).isFile()) {
            return path;
        }
        java.io.File under = new java.io.File(base, path);
        return under.isFile() ? under.getPath() : null;
    }
}
