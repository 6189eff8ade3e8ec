/*
 * Holds four literal integer resource identifiers as public static constants. Instances carry no
 * state.
 */
package app.res;

public final class ResourceIdsD {
    public ResourceIdsD() {
        super();
    }

    public static final int firstResId = 2131886603;
    public static final int secondResId = 2131886604;
    public static final int thirdResId = 2131886612;
    public static final int fourthResId = 2131886621;
}
