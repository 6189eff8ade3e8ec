/*
 * Callbacks a banner adapter uses to report load, failure, open, click, close, leave-app and
 * app-event outcomes; each call passes the adapter that raised it.
 */
package mediation;

import com.google.android.gms.ads.mediation.MediationBannerAdapter;

public interface MediationBannerListener {
   void onAdClicked(MediationBannerAdapter adapter);

   void onAdClosed(MediationBannerAdapter adapter);

   void onAdFailedToLoad(MediationBannerAdapter adapter, com.google.android.gms.ads.a_2 error);

   @Deprecated
   void onAdFailedToLoadWithErrorCode(MediationBannerAdapter adapter, int errorCode);

   void onAdLeftApplication(MediationBannerAdapter adapter);

   void onAdLoaded(MediationBannerAdapter adapter);

   void onAdOpened(MediationBannerAdapter adapter);

   void onAppEvent(MediationBannerAdapter adapter, String name, String data);
}
