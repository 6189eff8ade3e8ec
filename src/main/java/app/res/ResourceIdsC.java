/*
 * Exposes four literal resource identifiers, plus four aliases whose values come from R.layout.
 * All members are static constants.
 */
package app.res;

public final class ResourceIdsC {
    /**
     * The constructor only calls super, and instances carry no state.
     */
    public ResourceIdsC() {
        super();
    }

    public static final int firstResId = 2131558481;
    public static final int secondResId = 2131558493;
    public static final int thirdResId = 2131558494;
    public static final int fourthResId = 2131558495;

    // The bookmark list's layouts, by the names the app.binding classes inflate.
    public static final int action_row = R.layout.articles_action_row;
    public static final int header_row = R.layout.articles_header_row;
    public static final int item_row = R.layout.articles_item_row;
    public static final int list_layout = R.layout.articles_list_layout;
}
