/*
 * Background task that asks AdIdProvider whether the advertising ID is flagged as fake for debug
 * logging, then hands the answer to wl.l. A lookup failure of any of the four caught types is
 * logged and treated as false, so wl.l is still called and the result is logged through cm.i.
 */
package app.ads2;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.internal.ads.cm;
import com.google.android.gms.internal.ads.wl;

import app.adid.AdIdProvider;

import java.io.IOException;

final class DebugLoggingUpdater extends ThreadedTask {
    private Context context;

    DebugLoggingUpdater(Context ctx) {
        context = ctx;
    }

    @Override
    public final void doInBackground() {
        boolean isAdIdFakeForDebugLogging = false;

        try {
            isAdIdFakeForDebugLogging = AdIdProvider.isAdIdFakeForDebugLogging(this.context);
        } catch (IOException | IllegalStateException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            cm.c("Fail to get isAdIdFakeForDebugLogging", e);
        }

        wl.l(isAdIdFakeForDebugLogging);
        cm.i("Update ad debug logging enablement as " + isAdIdFakeForDebugLogging);
    }
}
