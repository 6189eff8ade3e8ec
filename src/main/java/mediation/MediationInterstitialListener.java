/*
 * Callbacks an interstitial adapter uses to report load, failure, open, click, close and leave-app
 * events, passing itself on each call. Unlike the banner listener, it has no app-event callback.
 */
package mediation;

import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;

public interface MediationInterstitialListener
{
    void onAdClicked(MediationInterstitialAdapter adapter);

    void onAdClosed(MediationInterstitialAdapter adapter);

    void onAdFailedToLoad(MediationInterstitialAdapter adapter, com.google.android.gms.ads.a_2 error);

    @Deprecated
    void onAdFailedToLoadWithErrorCode(MediationInterstitialAdapter adapter, int errorCode);

    void onAdLeftApplication(MediationInterstitialAdapter adapter);

    void onAdLoaded(MediationInterstitialAdapter adapter);

    void onAdOpened(MediationInterstitialAdapter adapter);
}
