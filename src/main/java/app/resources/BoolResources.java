/*
 * Int constant holding the dialogs' rotation flag, the bool resource dialogs_allow_rotation.
 */
package app.resources;

import com.twipemobile.hdc_nhd.R;

/**
 * bool resources of the account dialogs, by the names their code uses.
 */
public final class BoolResources {

    private BoolResources() {
    }

    public static final int allow_rotation = R.bool.dialogs_allow_rotation;
}
