/*
 * Holds one integer dimension resource id constant, dimenMargin.
 */
package theme;

public final class DimenIds {
  public static final int dimenMargin = 2131165294;
}
