/*
 * Int constants holding the reader's string ids: dialog buttons, the downloading, opening,
 * preparing and error titles and messages, and the thumbnail page info text.
 */
package app.res;

/**
 * string resources of the reader, by the names its code uses.
 */
public final class StringRes {

    private StringRes() {
    }

    /**
     * Most resource names carry a reader_ prefix that the constant names drop. For example, cancel
     * is R.string.reader_cancel.
     */
    public static final int cancel = R.string.reader_cancel;
    public static final int downloadingTitle = R.string.reader_downloading_title;
    public static final int errorTitle = R.string.reader_error_title;
    public static final int ok = R.string.reader_ok;
    public static final int openingMessage = R.string.reader_opening_message;
    public static final int openingTitle = R.string.reader_opening_title;
    public static final int preparingMessage = R.string.reader_preparing_message;
    public static final int preparingTitle = R.string.reader_preparing_title;
    public static final int thumbnail_page_info = R.string.thumbnail_page_info;
}
