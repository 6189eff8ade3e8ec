package pinch.telegraafreader

import android.os.Environment
import app.notifier.Notifier
import com.valtalia.enews.protocol.internal.IssueManager
import java.io.File
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadows.ShadowEnvironment

/**
 * Runs before each test's REPApp starts (registered in META-INF/services), as a fresh start of the program on a
 * device: external storage is mounted (the issue cache lives there), and the process-wide IssueManager and Notifier
 * listeners of earlier tests, which served those tests' apps, are forgotten. Unless a test points them at its own
 * stand-in, the publishing and sign-in settings name a closed port of this machine, so no test reaches the hosts the
 * code names.
 */
class DeviceState : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        listOf("rep.base_url", "signin.url").forEach { if (System.getProperty(it) == null) System.setProperty(it, "http://127.0.0.1:9/") }
        IssueManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        Notifier::class.java.declaredFields.filter { MutableList::class.java.isAssignableFrom(it.type) }
            .forEach { (it.apply { isAccessible = true }.get(null) as MutableList<*>).clear() }
    }
}

/**
 * As on a device, the app's external files folder is the "files" folder in its Android/data folder (Robolectric's own
 * is the Android/data folder itself); the page pictures' paths are cut after "/files/". Registered in
 * robolectric.properties.
 */
@Implements(className = "android.app.ContextImpl")
class DeviceFilesDir : ShadowContextImpl() {
    @Implementation
    override fun getExternalFilesDir(type: String?): File? =
        super.getExternalFilesDir("files")?.let { if (type == null) it else File(it, type).apply { mkdirs() } }
}
