/*
 * Holds two literal integer resource identifiers as public compile-time constants.
 */
package app.res;

public final class ResourceIdsA {

    public static final int firstResId = 2131230820;
    public static final int secondResId = 2131230889;

}
