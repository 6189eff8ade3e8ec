/*
 * Callbacks a native adapter uses to report its lifecycle, impressions and custom clicks, passing
 * itself on each call. A load can be reported in three forms: a j_2 value, a MappedNativeAd, or
 * the deprecated NativeAdMapper.
 */
package mediation;

import com.google.android.gms.ads.mediation.MediationNativeAdapter;

import e5.j_2;

public interface MediationNativeListener {
   void onAdClicked(MediationNativeAdapter adapter);

   void onAdClosed(MediationNativeAdapter adapter);

   void onAdFailedToLoad(MediationNativeAdapter adapter, com.google.android.gms.ads.a_2 error);

   @Deprecated
   void onAdFailedToLoadWithErrorCode(MediationNativeAdapter adapter, int errorCode);

   void onAdImpression(MediationNativeAdapter adapter);

   void onAdLeftApplication(MediationNativeAdapter adapter);

   void onAdLoaded(MediationNativeAdapter adapter, j_2 ad);

   void onAdLoadedWithMappedAd(MediationNativeAdapter adapter, MappedNativeAd mappedAd);

   @Deprecated
   void onAdLoadedWithNativeAdMapper(MediationNativeAdapter adapter, NativeAdMapper mapper);

   void onAdOpened(MediationNativeAdapter adapter);

   /**
    * Carries the clicked asset's name alongside the j_2 value.
    */
   void onCustomClick(MediationNativeAdapter adapter, j_2 ad, String assetName);
}
