package app.util

import android.content.Context
import android.content.res.Resources
import android.net.ConnectivityManager
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat

/** VISIBLE when true, GONE when false. */
var View.visible: Boolean
    get() = visibility == View.VISIBLE
    @JvmName("setVisibleProperty")
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }

fun View.setVisible(visible: Boolean) {
    this.visible = visible
}

@JvmName("setViewVisible")
fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)

fun setTextColorRes(textView: TextView, @ColorRes colorRes: Int) {
    textView.setTextColor(ContextCompat.getColor(textView.context, colorRes))
}

fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

/** A dimension resource written as a plain float (`<item type="dimen" format="float">`). */
fun Resources.getFloatRes(@DimenRes id: Int): Float {
    val value = TypedValue()
    getValue(id, value, true)
    return value.float
}

@Suppress("DEPRECATION")
fun Context.isConnected(): Boolean {
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    return manager?.activeNetworkInfo?.isConnected == true
}
