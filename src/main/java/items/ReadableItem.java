/*
 * An immutable pair of strings set once in the constructor; the shown text and the spoken text are
 * kept apart, so the one need not match the other.
 */
package items;

/**
 * One article for the read-aloud player: the title it shows and the text it speaks.
 */
public class ReadableItem {
    private final String displayText;
    private final String textToRead;

    public ReadableItem(String displayText, String textToRead) {
        this.displayText = displayText;
        this.textToRead = textToRead;
    }

    public String getDisplayText() {
        return displayText;
    }

    public String getTextToRead() {
        return textToRead;
    }
}
