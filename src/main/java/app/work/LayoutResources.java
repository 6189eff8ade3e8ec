/*
 * Holds one integer layout resource id, assigned once in the static initializer.
 */
package app.work;

public final class LayoutResources {
  public static final int layoutId;

  static {
    layoutId = 2131034179;
  }
}
