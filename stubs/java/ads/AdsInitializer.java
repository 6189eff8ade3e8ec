package ads;

import android.content.Context;

/**
 * Stand-in for the start call of the Google Mobile Ads SDK, which Maven Central does not serve.
 * The stand-in has no SDK to start.
 */
public final class AdsInitializer {

    private AdsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
