package app.res;

/**
 * Fixed resource ids. Each value must match the id it names.
 */
public final class ResourceIdsC {
    public ResourceIdsC() {
        super();
    }

    public static final int firstResId = 2131558481;
    public static final int secondResId = 2131558493;
    public static final int thirdResId = 2131558494;
    public static final int fourthResId = 2131558495;
}
