/*
 * A handler bound to a given Looper that passes failures from ir1's message processing to
 * AdServices. Its a method rethrows them afterwards, while handleMessage swallows any Exception.
 */
package app.ads2;

import android.os.Looper;
import android.os.Message;

import com.google.android.gms.ads.internal.util.d0_2;
import com.google.android.gms.internal.ads.ir1;

import app.ads.AdServices;

public final class AdMessageHandler extends ir1 {

    public AdMessageHandler(Looper looper) {
        super(looper);
    }

    @Override
    protected final void a(Message msg) {
        try {
            super.a(msg);
        } catch (Throwable throwable) {
            AdServices.getUtilService();
            d0_2.n(AdServices.getCryptoService().a(), throwable);
            throw throwable;
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            super.handleMessage(msg);
        } catch (Exception e) {
            // Only Exception is caught, so an Error still escapes; other failures stop here
            // instead of leaving the Looper's loop.
            AdServices.getCryptoService().e(e, "AdMobHandler.handleMessage");
        }

    }
}
