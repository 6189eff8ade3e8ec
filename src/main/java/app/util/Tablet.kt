package app.util

import android.content.Context
import android.content.res.Resources

// The tablet rule of DeviceUtils in the forms the Kotlin screens use.

@JvmName("isTabletContext")
fun isTablet(context: Context?): Boolean = DeviceUtils.isTablet(context)

val Context?.isTablet: Boolean get() = DeviceUtils.isTablet(this)

val Resources.isTablet: Boolean get() = configuration.smallestScreenWidthDp >= 600
