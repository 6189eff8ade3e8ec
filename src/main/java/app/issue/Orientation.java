/*
 * Parses an issue's orientation attribute. Only an exact match of one of the two words, ignoring
 * case, picks that orientation, so null, blank or "Landscape " with a trailing space give BOTH.
 */
package app.issue;

/**
 * The orientation an issue is made for (cciobjects.json attribute "Orientation").
 */
public enum Orientation {
    LANDSCAPE, PORTRAIT, BOTH;

    /** "landscape" and "portrait" in any case; anything else is BOTH. */
    public static Orientation fromString(String value) {
        if ("landscape".equalsIgnoreCase(value)) {
            return LANDSCAPE;
        }
        if ("portrait".equalsIgnoreCase(value)) {
            return PORTRAIT;
        }
        return BOTH;
    }
}
