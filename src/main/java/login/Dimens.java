/*
 * A single constant copied from R.dimen; the private constructor prevents instances.
 */
package login;

import com.twipemobile.hdc_nhd.R;

/**
 * The sign-in screens' dimen resources (R.dimen), under the names the screens use.
 */
public final class Dimens {

    public static final int contentMargin = R.dimen.auth_content_margin;

    private Dimens() {
    }
}
