package pinch.telegraafreader

import com.squareup.picasso.Picasso

/** Picasso's process-wide singleton outlives each test's REPApp, whose component sets it again: forget it first. */
fun forgetPicasso() = Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
