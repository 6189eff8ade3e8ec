/*
 * Shows an info dialog with scrolling text, two links and a close button. On attach the fragment
 * finds an OnDismissListener, preferring the parent fragment over the host context, and it drops
 * that listener on detach. Link taps read URLs from SettingsHolder settings and open them with a
 * view intent, or show a toast when no app can handle them. Closing goes through DialogCloser,
 * which calls notifyClosing to tell the listener and then dismissScreen to dismiss the dialog.
 */
package app.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import app.resources.LayoutIds;
import app.resources.StringRes;
import app.resources.StyleIds;
import app.resources.ViewIds;
import app.settings.SettingsHolder;

public class InfoFragment extends BaseDialogFragment implements CloseableScreen {
    public static final String TAG = InfoFragment.class.getName();

    /**
     * Null when neither the parent fragment nor the context implements the interface, or after
     * onDetach; notifyClosing checks for this.
     */
    private OnDismissListener dismissListener;

    public interface OnDismissListener {
        void onDismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When both the parent fragment and the context implement the listener, the parent
        // fragment wins.
        if (getParentFragment() instanceof OnDismissListener) {
            dismissListener = (OnDismissListener) getParentFragment();
        } else if (context instanceof OnDismissListener) {
            dismissListener = (OnDismissListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        dismissListener = null;
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState
    ) {
        // Keeps the instance across configuration changes; onDestroyView checks this flag before
        // clearing the dismiss message.
        setRetainInstance(true);
        View root = inflater.inflate(
                LayoutIds.info_dialog,
                container,
                false
        );

        setupViews(root);
        return root;
    }

    /**
     * Each findViewById result is used without a null check, so info_dialog must contain all four
     * ids wired here.
     */
    private void setupViews(View root) {
        TextView textView = root.findViewById(ViewIds.info_text);
        // ScrollingMovementMethod lets the text view scroll its own content when the text is
        // longer than the view.
        textView.setMovementMethod(new ScrollingMovementMethod());
        root.findViewById(ViewIds.primary_link).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The URL is read at tap time, so a settings change made after the view is
                        // built still applies.
                        openUrlFrom(InfoFragment.this, SettingsHolder.INSTANCE
                                .getSettings().getPrivacyUrl());
                    }
                }
        );
        root.findViewById(ViewIds.secondary_link).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUrlFrom(InfoFragment.this, SettingsHolder.INSTANCE
                                .getSettings().getTermsUrl());
                    }
                }
        );
        root.findViewById(ViewIds.close_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeDialog();
                    }
                }
        );
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window animation is set only when getDialog() and its window are both non-null.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.getAttributes().windowAnimations = StyleIds.dialog_animation;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // STYLE_NO_TITLE drops the dialog title bar, and a theme of 0 leaves DialogFragment to
        // pick its default theme.
        setStyle(STYLE_NO_TITLE, 0);
        // The argument values are read but not used.
        if (getArguments() != null) {
            getArguments().getString("coverImageUrl");
            getArguments().getString("price");
        }
    }

    @Override
    public void onDestroyView() {
        // The dismiss message is cleared only when getDialog() exists and getRetainInstance() holds, before super.onDestroyView()
        // runs.
        if (getDialog() != null) {
            if (getRetainInstance()) {
                getDialog().setDismissMessage(null);
            }
        }
        super.onDestroyView();
    }

    @Override
    public void notifyClosing() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void dismissScreen() {
        // Reached from closeDialog through DialogCloser, after notifyClosing has run.
        dismiss();
    }

    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // resolveActivity returns null when no installed activity handles the intent, so
        // startActivity runs only when a handler exists; getActivity() must be non-null when a
        // link is tapped.
        if (intent.resolveActivity(this.getActivity().getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(
                    this.getContext(),
                    getString(StringRes.no_app_for_link),
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * Static helper the click listeners call; it forwards to openUrl on the given fragment.
     */
    static void openUrlFrom(InfoFragment item, String url) {
        item.openUrl(url);
    }

    @Override
    public void closeDialog() {
        // Goes through DialogCloser, so the listener hears of it before dismiss() runs.
        DialogCloser.close(this);
    }
}
