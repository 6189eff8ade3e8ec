package base

import android.app.Application

/**
 * The app's Application base: REPApp extends it and overrides onCreate.
 */
open class BaseApplication : Application()
