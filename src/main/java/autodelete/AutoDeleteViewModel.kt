/*
 * Exposes the auto delete option as LiveData for the screen and forwards the user's choice to the
 * auto delete manager. On creation it is injected and subscribes to the manager's option stream,
 * posting each emitted option into optionState. updateOption only writes to the manager and never
 * sets optionState itself.
 */
package autodelete

import androidx.lifecycle.MutableLiveData
import app.issues.AutoDeleteManager
import app.viewmodel.BaseViewModel
import db.AutoDeleteOption
import javax.inject.Inject
import pinch.telegraafreader.core.REPApp

class AutoDeleteViewModel : BaseViewModel() {

    val optionState: MutableLiveData<AutoDeleteOption> = MutableLiveData<AutoDeleteOption>()

    init {
        // Injection must run before the subscription below, which reads the lateinit manager.
        REPApp.daggerComponent.injectHandler(this)
        // Each emitted option is posted to the LiveData; the subscription is handed to
        // addDisposable.
        addDisposable(mAutoDeleteManager.autoDeleteObservable.subscribe { option: AutoDeleteOption  -> postOption(this,  option) })
    }

    @Inject lateinit var mAutoDeleteManager: AutoDeleteManager

    private fun postOption(vm: AutoDeleteViewModel, option: AutoDeleteOption) {
        // postValue is used because it can be called from any thread, unlike setValue.
        vm.optionState.postValue(option)
    }

    fun updateOption(option: AutoDeleteOption) {
        mAutoDeleteManager.setAutoDeleteOption(option)
    }
}
