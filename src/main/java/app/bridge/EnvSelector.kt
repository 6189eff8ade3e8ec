package app.bridge

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import pinch.telegraafreader.ui.main.Environment2

class EnvSelector(private val context: Context) : View.OnLongClickListener {

    private val prefs: SharedPreferences = context.getSharedPreferences("pinch.telegraafreader:env", Context.MODE_PRIVATE)
    private lateinit var activity: AppCompatActivity

    /**
     * A missing preference means PRODUCTION. A stored name that matches no Environment2 constant
     * makes valueOf throw IllegalArgumentException.
     */
    val envType: Environment2
        get() {
            val key = Environment2.PRODUCTION.name
            val name = prefs.getString("env_property", key) ?: key
            return Environment2.valueOf(name)
        }

    val envName: String
        get() {
            val type = envType
            return context.getString(type.stringResId)
        }

    /**
     * Must be called before any long click, because showPicker reads the lateinit activity.
     */
    fun attach(activity: AppCompatActivity, view: View) {
        this.activity = activity
        view.isClickable = true
        view.setOnLongClickListener(this)
    }

    @SuppressLint("ApplySharedPref")
    fun setEnvType(type: Environment2) {
        // commit writes synchronously, so the choice is on disk before restartApp ends the
        // process.
        prefs.edit().putString("env_property", type.name).commit()
    }

    override fun onLongClick(v: View?): Boolean {
        if (v == null) return false
        showPicker()
        return true
    }

    private fun showPicker() {
        val fm = activity.supportFragmentManager
        val fragment = EnvPickerDialog()
        val tag = EnvPickerDialog.TAG
        fragment.show(fm, tag)
    }

    companion object {
        /**
         * Builds a short-lived selector on the application context just to read the name.
         */
        fun currentEnvName(context: Context): String {
            val appContext = context.applicationContext
            val envSelector = EnvSelector(appContext)
            return envSelector.envName
        }

        /**
         * The publishing API's base URL: the chosen environment's host, unless the system property
         * "rep.base_url" is set, which points the app at a server on this machine (the runs and
         * tests set it before the app starts, because Retrofit reads it once, when it is built).
         */
        fun baseUrl(context: Context): String {
            return System.getProperty("rep.base_url") ?: EnvSelector(context.applicationContext).envType.baseUrl
        }
    }

}
