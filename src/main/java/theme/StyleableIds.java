/*
 * Holds a one-element attribute array and index 0 of its sole entry.
 */
package theme;

public final class StyleableIds {
  public static final int styleableIndex = 0;

  public static final int[] styleableAttrs = new int[] {
    2130969033
  };
}
