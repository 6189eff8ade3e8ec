/*
 * Holds three integer identifiers as constants, one of them assigned in a static initializer.
 */
package app.resources;

public final class ResourceIds {
   public static final int ITEM_LAYOUT;
   public static final int TAB_LAYOUT = 2130969225;
   public static final int PAGE_LAYOUT = 2130969432;

    static {
       ITEM_LAYOUT = 2130968624;
    }
}
