package pinch.telegraafreader

import android.os.Environment
import app.notifier.Notifier
import com.valtalia.enews.protocol.internal.IssueManager
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.shadows.ShadowEnvironment

/**
 * Runs before each test's REPApp starts (registered in META-INF/services), as a fresh start of the program on a
 * device: external storage is mounted (the issue cache lives there), and the process-wide IssueManager and Notifier
 * listeners of earlier tests, which served those tests' apps, are forgotten.
 */
class DeviceState : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        IssueManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        Notifier::class.java.declaredFields.filter { MutableList::class.java.isAssignableFrom(it.type) }
            .forEach { (it.apply { isAccessible = true }.get(null) as MutableList<*>).clear() }
    }
}
