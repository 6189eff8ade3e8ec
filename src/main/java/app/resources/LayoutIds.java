/*
 * Int constants holding the layout ids of the account info dialog and the login dialog.
 */
package app.resources;

import com.twipemobile.hdc_nhd.R;

/**
 * layout resources of the account dialogs, by the names their code uses.
 */
public final class LayoutIds {

    private LayoutIds() {
    }

    public static final int info_dialog = R.layout.dialogs_info_dialog;
    public static final int login_dialog = R.layout.dialogs_login_dialog;
}
