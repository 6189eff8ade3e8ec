/*
 * Start-up template for the application. install first prepares the shared cache, the resource
 * manager (given the application only through a weak reference) and the settings holder. Only then
 * does it call the subclass's configure, so that hook can rely on all three being ready.
 */
package setup

import android.app.Application
import app.images.ResourceManager
import app.settings.SettingsHolder
import app.storage.CacheManager
import java.lang.ref.WeakReference

/**
 * One-time start-up setup of the application: install readies the issue cache, the resource
 * manager and the reader settings, then runs the subclass's configure.
 */
abstract class AppSetup {

    abstract fun configure()

    fun install(application: Application) {
        CacheManager.getInstance().initialize(application)
        ResourceManager.getInstance().setContext(WeakReference(application))
        SettingsHolder.INSTANCE.start(application)
        configure()
    }
}
