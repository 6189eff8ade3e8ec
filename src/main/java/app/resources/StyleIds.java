/*
 * Int constant holding the style id the account dialogs animate with.
 */
package app.resources;

import com.twipemobile.hdc_nhd.R;

/**
 * style resources of the account dialogs, by the names their code uses.
 */
public final class StyleIds {

    private StyleIds() {
    }

    public static final int dialog_animation = R.style.DialogsAnimation;
}
