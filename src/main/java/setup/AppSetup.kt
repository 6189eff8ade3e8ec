package setup

import android.app.Application

/**
 * One-time start-up setup of the application: install runs the subclass's configure.
 */
abstract class AppSetup {

    abstract fun configure()

    fun install(application: Application) {
        configure()
    }
}
