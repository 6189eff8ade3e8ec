/*
 * Holds four integer color resource id constants for surface, primary, accent and on-surface
 * colors.
 */
package values;

public final class ResourceIds {
  public static final int colorSurface = 2131099728;

  public static final int colorPrimary = 2131099729;

  public static final int colorAccent = 2131099730;

  public static final int colorOnSurface = 2131099731;
}
