/*
 * API 21 layer that builds WebResourceResponse objects with a status code and headers, and creates
 * an es instance from its three arguments. It also fetches the WebView CookieManager without
 * letting a failure escape, and returns a Material alert-dialog theme ID.
 */
package app.ads2;

import android.annotation.TargetApi;
import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;

import com.google.android.gms.ads.internal.util.l0_2;
import com.google.android.gms.internal.ads.br;
import com.google.android.gms.internal.ads.cm;
import com.google.android.gms.internal.ads.cr;
import com.google.android.gms.internal.ads.es;
import com.google.android.gms.internal.ads.kr2;

import app.ads.AdServices;

import java.io.InputStream;
import java.util.Map;

@TargetApi(21)
public class ApiLevel21Helper extends ApiLevel19Helper {

    @Override
    public final WebResourceResponse e(String mimeType, String encoding, int statusCode, String reasonPhrase, Map<String, String> responseHeaders, InputStream data) {
        return new WebResourceResponse(mimeType, encoding, statusCode, reasonPhrase, responseHeaders, data);
    }

    @Override
    public final br f(cr a, kr2 b, boolean isA) {
        return new es(a, b, isA);
    }

    @Override
    public final CookieManager l(Context ctx) {
        // When l0_2.q() is true, no CookieManager is requested at all, and callers get null, the
        // same result as on failure.
        if (l0_2.q()) {
            return null;
        } else {
            try {
                return CookieManager.getInstance();
            } catch (Throwable throwable) {
                cm.c("Failed to obtain CookieManager.", throwable);
                AdServices.getCryptoService().e(throwable, "ApiLevelUtil.getCookieManager");
                return null;
            }
        }
    }

    @Override
    public final int r() {
        return android.R.style.Theme_Material_Dialog_Alert;
    }
}
