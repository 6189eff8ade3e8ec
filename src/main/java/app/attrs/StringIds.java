package app.attrs;

/**
 * Static holder for resource IDs of `string` resources.
 */
public final class StringIds {
  /**
   * Inlined into callers as a compile-time constant; edits need them recompiled.
   */
  public static final int stringIdFirst = 2131820546;
}
