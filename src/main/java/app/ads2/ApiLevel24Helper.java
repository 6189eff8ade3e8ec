/*
 * API 24 layer deciding in h whether an activity's window differs from the full display. If the v2
 * flag is off, the answer is false. If x2 is on, the answer is isInMultiWindowMode. Otherwise the
 * configuration's screen size, converted by tl.r, is compared with the display metrics from d0_2.c
 * within a tolerance.
 */
package app.ads2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.android.gms.internal.ads.d0_2;
import com.google.android.gms.internal.ads.ev2;
import com.google.android.gms.internal.ads.s_2;
import com.google.android.gms.internal.ads.tl;

import app.ads.AdServices;

@TargetApi(24)
public class ApiLevel24Helper extends ApiLevel21Helper {

    /**
     * True when i and j differ by at most k; for example, 1000, 1040 and 48 give true, but 1000,
     * 1060 and 48 give false.
     */
    private static boolean isWithinTolerance(int i, int j, int k) {
        return Math.abs(i - j) <= k;
    }

    @Override
    public final boolean h(Activity activity, Configuration configuration) {
        s_2<Boolean> flag = d0_2.v2;
        if (!ev2.e().c(flag).booleanValue()) return false;

        flag = d0_2.x2;
        if (ev2.e().c(flag).booleanValue()) return activity.isInMultiWindowMode();

        ev2.a();

        int heightDp = tl.r(activity, configuration.screenHeightDp);
        int widthDp = tl.r(activity, configuration.screenWidthDp);

        AdServices.getUtilService();
        DisplayMetrics displayMetrics = com.google.android.gms.ads.internal.util.d0_2.c((WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        int heightPixels = displayMetrics.heightPixels;
        int widthPixels = displayMetrics.widthPixels;

        int identifier = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The status bar height resource, or 0 when the identifier is not found, is added to the
        // converted height before it is compared with the display height.
        int clientSystemWindowInsetTop = (identifier > 0) ? activity.getResources().getDimensionPixelSize(identifier) : 0;

        Resources resources = activity.getResources();
        int round = (int) Math.round(resources.getDisplayMetrics().density + 0.5d);
        s_2<Integer> flag2 = d0_2.u2;
        // The tolerance is a density-based factor times the u2 flag value; for example, density
        // 2.0 gives round(2.5) = 3, and a flag value of 10 gives 30 pixels.
        int intValue = round * ev2.e().c(flag2).intValue();

        // Returns true when either the height or the width falls outside the tolerance.
        return !(isWithinTolerance(heightPixels, heightDp + clientSystemWindowInsetTop, intValue) && isWithinTolerance(widthPixels, widthDp, intValue));
    }
}
