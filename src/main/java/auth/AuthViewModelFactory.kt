/*
 * Builds AuthViewModel with an issue identifier and fails fast when that identifier is empty.
 */
package auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AuthViewModelFactory(private val issueIdentifier: String) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // An empty identifier arrives when the dialog arguments lack one.
        if (issueIdentifier.isEmpty()) {
            throw RuntimeException("Developer error; issue identifier can't be empty.")
        }
        return AuthViewModel(issueIdentifier) as T
    }
}
