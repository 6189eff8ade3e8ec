package pinch.telegraafreader

import android.os.Environment
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.shadows.ShadowEnvironment

/**
 * Runs before each test's REPApp starts (registered in META-INF/services): external storage is mounted, as on a
 * device (the issue cache lives there).
 */
class DeviceState : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    }
}
