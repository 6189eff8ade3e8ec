package app.account;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the account dialogs (LoginFragment, InfoFragment).
 */
public class BaseDialogFragment extends DialogFragment {
}
