/*
 * Connects the injected AutoDeleteManager to the screen: option changes flow from the manager into
 * options, and selectOption sends the user's choice back to it.
 */
package pinch.telegraafreader.ui.delete

import android.arch.lifecycle.m_2
import i.a.d0.g_2
import javax.inject.Inject
import pinch.telegraafreader.core.REPApp
import pinch.telegraafreader.model.architecture.base.REPBaseViewModel
import reader.library.data.manager.AutoDeleteManager
import reader.library.model.AutoDeleteOption

class REPAutoDeleteViewModel : REPBaseViewModel() {
    @Inject
    lateinit var mAutoDeleteManager: AutoDeleteManager

    val options = m_2<AutoDeleteOption>()

    init {
        // Injection has to run before the subscription below, because reading the lateinit manager
        // earlier would throw.
        REPApp.appComponent().inject(this)
        addDisposable(mAutoDeleteManager.optionChanges()
                .subscribe(object : g_2<AutoDeleteOption> {
                    override fun a(t: AutoDeleteOption) {
                        options.b(t)
                    }
                }))
    }

    fun selectOption(option: AutoDeleteOption) {
        mAutoDeleteManager.select(option)
    }
}
