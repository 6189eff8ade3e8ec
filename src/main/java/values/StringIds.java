/*
 * Holds one integer string resource id constant, stringAppName.
 */
package values;

public final class StringIds {
  public static final int stringAppName = 2131951912;
}
