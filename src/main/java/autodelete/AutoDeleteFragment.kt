/*
 * Shows the auto delete choice as a radio group and passes the user's pick to a view model. The
 * view model's option state is passed to observeOnce, and the observer checks the matching radio
 * button. While that check is made from code, a flag stops the change listener from sending the
 * same option back. An environment selector is also attached to a frame in the layout.
 */
package autodelete

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.bridge.EnvSelector
import app.util.observeOnce
import com.twipemobile.hdc_nhd.R
import db.AutoDeleteOption

class AutoDeleteFragment : Fragment(), RadioGroup.OnCheckedChangeListener {

    private lateinit var autoDeleteViewModel: AutoDeleteViewModel
    // Set while a radio button is checked from code, so the change is not sent back to the view model
    private var suppressListener = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the view model lives as long as the fragment does, not just
        // its view.
        autoDeleteViewModel = ViewModelProvider(this).get(AutoDeleteViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_auto_delete, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val radioGroup = view.findViewById<View>(R.id.autoDeleteGroup) as RadioGroup
        // Registered before the option is observed, so any check made from code already meets the
        // suppress flag.
        radioGroup.setOnCheckedChangeListener(this)

        autoDeleteViewModel.optionState.observeOnce(this, optionObserver)

        (activity as? AppCompatActivity)?.let { activity ->
            EnvSelector(activity.applicationContext).attach(activity, view.findViewById<View>(R.id.acceptance_switch) as FrameLayout);
        }
    }

    /**
     * Ignores changes caused by selectOption; only user changes reach the view model.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        if (suppressListener) {
            return
        }

        // An unknown id falls back to the default option rather than being ignored.
        val option = when (checkedId) {
            R.id.auto_delete_option_never -> AutoDeleteOption.Never()
            R.id.auto_delete_option_short -> AutoDeleteOption.Short()
            R.id.auto_delete_option_medium -> AutoDeleteOption.Medium()
            R.id.auto_delete_option_long -> AutoDeleteOption.Long()
            else -> AutoDeleteOption.default()
        }

        autoDeleteViewModel.updateOption(option)
    }

    private fun selectOption(option: AutoDeleteOption) {
        // The when has no else branch, so the compiler requires these four cases to cover every
        // AutoDeleteOption.
        val selectedID: Int = when (option) {
            is AutoDeleteOption.Never -> R.id.auto_delete_option_never
            is AutoDeleteOption.Short -> R.id.auto_delete_option_short
            is AutoDeleteOption.Medium -> R.id.auto_delete_option_medium
            is AutoDeleteOption.Long -> R.id.auto_delete_option_long
        }

        // Raised around check so the onCheckedChanged call that check triggers returns early;
        // lowered again right after.
        suppressListener = true
        view?.findViewById<RadioGroup>(R.id.autoDeleteGroup)?.check(selectedID)
        suppressListener = false
    }

    /**
     * Emptied when the fragment's view is destroyed.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * A null option leaves the radio group as it is.
     */
    private val optionObserver = Observer<AutoDeleteOption> { option ->
        if (option != null) {
            selectOption(option)
        }
    }

    companion object {
        val TAG: String = AutoDeleteFragment::class.java.simpleName
    }
}
