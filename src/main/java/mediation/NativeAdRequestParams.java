/*
 * Extends AdRequestParams with feature flags, an e_2 options value, and image, video and
 * custom-click request switches.
 */
package mediation;

import java.util.Map;

import e5.e_2;

public interface NativeAdRequestParams extends AdRequestParams {
   Map<String, Boolean> getFeatureFlags();

   e_2 getNativeAdOptions();

   boolean isRequestingCustomClicks();

   boolean isRequestingMultipleImages();

   boolean isReturningUrlsForImages();

   boolean isReturningVideoUrls();
}
