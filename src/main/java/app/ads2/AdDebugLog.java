/*
 * Static helpers that write verbose messages to the "Ads" log tag only while isDebugLogging
 * returns true.
 */
package app.ads2;

import android.util.Log;

import com.google.android.gms.internal.ads.b2_2;
import com.google.android.gms.internal.ads.cm;

public final class AdDebugLog extends cm {

    public static void logVerboseWithThrowable(String msg, Throwable throwable) {
        if (isDebugLogging()) {
            Log.v("Ads", msg, throwable);
        }
    }

    public static void logVerbose(String msg) {
        if (isDebugLogging()) {
            Log.v("Ads", msg);
        }
    }

    public static boolean isDebugLogging() {
        // The check short-circuits, so b2_2.a.a() is called only when cm.a(2) returns true.
        return cm.a(2) && b2_2.a.a();
    }
}
