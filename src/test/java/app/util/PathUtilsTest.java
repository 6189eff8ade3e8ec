/*
 * Checks PathUtils.removeElements, which takes HTML and a selector and returns the HTML with every
 * matching element cut out along with all content nested inside it. Class selectors must match
 * whole class names, and every listed class must be present. Tag selectors remove both self-closed
 * and unclosed void tags.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The element removal that splits an article's HTML into headline and body (Article) and strips
 * photo captions (Photo).
 */
public class PathUtilsTest {

    @Test
    public void removesTheElementsOfTheSelectorWithTheirNestedContent() {
        // The div nested inside the head shows that removal runs to the head's own closing tag,
        // not to the first closing div.
        String html = "<div class=\"head taggroup-head\"><div>Title <b>now</b></div></div><p>Body</p>"
                + "<div class=\"caption\">c</div><img src=\"a.jpg\"/><img src=\"b.jpg\">";

        assertEquals("<p>Body</p><div class=\"caption\">c</div><img src=\"a.jpg\"/><img src=\"b.jpg\">",
                PathUtils.removeElements(html, "div.head.taggroup-head"));
        // Both the self-closed a.jpg image and the unclosed b.jpg image are removed, while the
        // caption div stays.
        assertEquals("<div class=\"head taggroup-head\"><div>Title <b>now</b></div></div><p>Body</p><div class=\"caption\">c</div>",
                PathUtils.removeElements(html, "img"));
    }

    @Test
    public void keepsElementsThatLackOneOfTheClasses() {
        String html = "<div class=\"head\">kicker</div><div class=\"head1 taggroup-head\">x</div>";

        // head1 does not count as head, so .taggroup-head removes only the second div. Neither div
        // carries both head and taggroup-head, so the compound selector leaves the HTML unchanged.
        assertEquals("<div class=\"head\">kicker</div>", PathUtils.removeElements(html, ".taggroup-head"));
        assertEquals(html, PathUtils.removeElements(html, "div.head.taggroup-head"));
    }
}
