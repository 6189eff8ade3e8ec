/*
 * Shows a single-choice list of environments. When the user picks one other than the current one,
 * it clears the download table, stores the choice and restarts the app. onCreateDialog builds the
 * EnvSelector and preselects the current environment. A choice goes to onEnvOptionSelected, which
 * opens the Room database and maps the index to an environment name. persistEnv then clears the
 * cache and saves on the io scheduler, and on the main thread restartApp schedules a relaunch
 * through AlarmManager before ending the process.
 */
package app.bridge

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.Dialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.room.Room
import com.twipemobile.hdc_nhd.R
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import pinch.telegraafreader.core.REPApp
import pinch.telegraafreader.storage.room.REPRoomDatabase
import pinch.telegraafreader.ui.main.Environment2
import pinch.telegraafreader.ui.main.REPMainActivity

class EnvPickerDialog : DialogFragment() {

    private var envSelector: EnvSelector? = null
    private var database: REPRoomDatabase? = null


    @SuppressLint("CheckResult")
    private fun persistEnv(envName: String?, selector: EnvSelector?) {
        // onErrorComplete turns a failed clear or save into completion, so the restart still
        // happens.
        Completable.fromAction { saveEnvironment(selector, envName) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorComplete()
            .subscribe { restartApp() }
    }

    private fun saveEnvironment(selector: EnvSelector?, envName: String?) {
        // The cache is cleared even when there is no selector or name to save.
        clearCache()
        if (selector != null && envName != null) {
            selector.setEnvType(Environment2.valueOf(envName))
        }
    }

    private fun clearCache() {
        database?.downloadDao()?.apply { deleteAll() }
    }

    private fun onEnvOptionSelected(option: Int) {
        val context = this.context
        if (context != null) {
            // A new database handle is built on each selection. Without a context, database keeps
            // its earlier value, which may be null, and clearCache then does nothing.
            database = Room.databaseBuilder(context, REPRoomDatabase::class.java, "telegraaf-cci-db")
                .fallbackToDestructiveMigration()
                .build()
        }
        var envName: String? = null
        envSelector?.apply {
            val currentEnv = envType.name
            // Indexes 0, 1 and 2 map to ACCEPTANCE, ACCEPTANCE_INTERNAL and PRODUCTION. Any other
            // index, or picking the environment already active, leaves envName null, and nothing
            // is saved.
            when (option) {
                0 -> {
                    val env = Environment2.ACCEPTANCE.name
                    if (currentEnv != env) envName = env
                }
                1 -> {
                    val env = Environment2.ACCEPTANCE_INTERNAL.name
                    if (currentEnv != env) envName = env
                }
                2 -> {
                    val env = Environment2.PRODUCTION.name
                    if (currentEnv != env) envName = env
                }
            }
        }
        if (envName != null) {
            persistEnv(envName, envSelector)
        }
    }

    private fun restartApp() {
        val activity = this.activity
        if (activity != null) {
            val intent = Intent(activity, REPMainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            val context: Context = REPApp.instance.baseContext
            // FLAG_ONE_SHOT lets the pending intent fire once. FLAG_IMMUTABLE is required for
            // pending intents on recent Android versions.
            val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
            val mgr = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
            if (mgr != null) {
                // From API 19, set may be delayed by the system, so setExact keeps the relaunch
                // about 100 ms after exit.
                if (Build.VERSION.SDK_INT >= 19) {
                    mgr.setExact(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent)
                } else {
                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent)
                }
                activity.finish()
                // Ending the process drops all in-memory state, so the relaunched app starts with
                // the new environment. Without an AlarmManager, nothing is finished or exited.
                System.exit(0)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = this.activity
        val context = activity?.applicationContext
        context?.let { envSelector = EnvSelector(it) }
        val titleRes = R.string.env_picker_title
        val options = R.array.env_picker_options
        // Without a context there is no selector, and item 2 is checked.
        val environment = envSelector?.envType?.ordinal ?: 2
        val iconRes = R.drawable.ic_launcher_foreground

        // Throws IllegalStateException when the fragment is not attached to an activity.
        return activity?.let {
            AlertDialog.Builder(it)
                .setTitle(titleRes)
                .setIcon(iconRes)
                .setSingleChoiceItems(options, environment) { _, which ->
                    onEnvOptionSelected(which)
                }
                .create()
        } ?: throw IllegalStateException("Activity cannot be null")
    }


    fun clearViews() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    companion object {
        /**
         * Fragment tag that EnvSelector uses when showing this dialog.
         */
        const val TAG = "REPEnvPicker"
    }

    private val viewCache: MutableMap<Int?, View?> = LinkedHashMap()

}
