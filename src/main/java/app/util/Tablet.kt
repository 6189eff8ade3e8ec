/*
 * Tablet checks as a function and as extension properties. The Context forms go through
 * DeviceUtils, which in turn uses the Resources property.
 */
package app.util

import android.content.Context
import android.content.res.Resources

// The tablet rule (a smallest width of 600dp or more), in the forms the screens use.

@JvmName("isTabletContext")
fun isTablet(context: Context?): Boolean = DeviceUtils.isTablet(context)

val Context?.isTablet: Boolean get() = DeviceUtils.isTablet(this)

val Resources.isTablet: Boolean get() = configuration.smallestScreenWidthDp >= 600
