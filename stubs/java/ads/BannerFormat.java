package ads;

/**
 * Stand-in for the banner sizes of the Google Mobile Ads SDK (not served on Maven Central), in dp.
 */
public enum BannerFormat {
    STANDARD(320, 50);

    public final int widthDp;
    public final int heightDp;

    BannerFormat(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
