/*
 * Three constants copied from R.drawable, one error icon and two indicator drawables (neutral and
 * valid); the private constructor prevents instances.
 */
package login;

import com.twipemobile.hdc_nhd.R;

/**
 * The sign-in screens' drawable resources (R.drawable), under the names the screens use.
 */
public final class Drawables {

    public static final int ic_error = R.drawable.auth_ic_error;
    public static final int indicator_neutral = R.drawable.auth_indicator_neutral;
    public static final int indicator_valid = R.drawable.auth_indicator_valid;

    private Drawables() {
    }
}
