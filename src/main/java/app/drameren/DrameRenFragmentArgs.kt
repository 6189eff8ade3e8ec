/*
 * Holds the two string arguments passed to DrameRenFragment. fromBundle reads both keys, and
 * throws IllegalArgumentException when either is missing or null, so every instance it returns has
 * both values. DrameRenFragment writes the same keys when navigating to the page screen.
 */
package app.drameren

import android.os.Bundle
import androidx.navigation.NavArgs

public data class DrameRenFragmentArgs(
  public val issueId: String,
  public val parentActivity: String,
) : NavArgs {
  public override fun toString(): String =
      "DrameRenFragment_Args(issueId=" + issueId + ", parentActivity=" + parentActivity + ")"

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): DrameRenFragmentArgs {
      // The class loader is set on the bundle before any value is read from it.
      bundle.setClassLoader(DrameRenFragmentArgs::class.java.classLoader)
      val __issueId : String?
      if (bundle.containsKey("issueId")) {
        __issueId = bundle.getString("issueId")
        if (__issueId == null) {
          throw IllegalArgumentException("Argument \"issueId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"issueId\" is missing and does not have an android:defaultValue")
      }
      val __parentActivity : String?
      if (bundle.containsKey("parentActivity")) {
        __parentActivity = bundle.getString("parentActivity")
        if (__parentActivity == null) {
          throw IllegalArgumentException("Argument \"parentActivity\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"parentActivity\" is missing and does not have an android:defaultValue")
      }
      return DrameRenFragmentArgs(__issueId, __parentActivity)
    }
  }
}
