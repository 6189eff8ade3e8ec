package app.attrs;

/**
 * Static holder for resource IDs of `layout` resources.
 */
public final class LayoutIds {
  /**
   * Compile-time constants are inlined into callers; changing one requires recompiling them.
   */
  public static final int layoutIdFirst = 2131427330;
  public static final int layoutIdSecond = 2131427362;
  public static final int layoutIdThird = 2131427380;
}
