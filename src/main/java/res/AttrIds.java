package res;

/**
 * Theme attribute ids, by the names the read-aloud popup resolves them with.
 */
public final class AttrIds {

    private AttrIds() {
    }

    public static final int action_bar_size = androidx.appcompat.R.attr.actionBarSize;
}
