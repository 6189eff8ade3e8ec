/*
 * Two layout kinds, PAGE and ARTICLE, with no behavior attached.
 */
package app.issue;

public enum LayoutType {
    PAGE,
    ARTICLE
}
