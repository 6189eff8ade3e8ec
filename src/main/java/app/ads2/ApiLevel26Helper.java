/*
 * API 26 layer that reports whether mobile data is enabled as a gt2 value. It answers ENUM_FALSE
 * without asking TelephonyManager when the network-state permission check through d0_2.q0 fails.
 */
package app.ads2;

import android.annotation.TargetApi;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.internal.util.d0_2;
import com.google.android.gms.internal.ads.gt2;

import app.ads.AdServices;

@TargetApi(26)
public class ApiLevel26Helper extends ApiLevel24Helper {

    @Override
    public final gt2 g(Context ctx, TelephonyManager manager) {
        AdServices.getUtilService();
        if (d0_2.q0(ctx, "android.permission.ACCESS_NETWORK_STATE")) {
            return manager.isDataEnabled() ? gt2.ENUM_TRUE : gt2.ENUM_FALSE;
        } else {
            return gt2.ENUM_FALSE;
        }
    }
}
