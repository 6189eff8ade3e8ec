/*
 * Mutable holder for a mediated native ad: text assets, d_2.b_2 images, price, rating, an f_2
 * value, the backing ad object, and flags telling whether the adapter handles clicks and
 * impressions itself. Values are set one by one through setters and read back unchanged, with no
 * validation. The view-tracking and click methods are non-final, and most have empty bodies here,
 * so subclasses supply any behaviour.
 */
package mediation;

import android.os.Bundle;
import android.view.View;

import java.util.List;
import java.util.Map;

import e5.d_2;

public class MappedNativeAd {
   private String advertiser;
   private String body;
   private String callToAction;
   private String headline;
   private d_2.b_2 icon;
   private List<d_2.b_2> images;
   /**
    * Boxed, so a missing rating stays null rather than reading as 0.0.
    */
   private Double starRating;
   private String store;
   private String price;
   private com.google.android.gms.ads.f_2 videoController;
   private View adView;
   private View mediaView;
   /**
    * Holds the network's own ad object as an untyped reference, so callers must cast it back.
    */
   private Object nativeAdObject;
   private boolean overrideImpressionRecording;
   private boolean overrideClickHandling;
   private float mediaContentAspectRatio;
   private Bundle extras;
   private boolean hasVideoContent;

   public MappedNativeAd() {
      // Created here, so getExtras never returns null; it returns this same Bundle each time, and
      // keys added to it are seen by later readers.
      this.extras = new Bundle();
   }

   /**
    * Not final, unlike most getters here, so a subclass can return its own ad view.
    */
   public View getAdView() {
      return this.adView;
   }

   public final View getMediaView() {
      return this.mediaView;
   }

   public final String getAdvertiser() {
      return this.advertiser;
   }

   public final String getBody() {
      return this.body;
   }

   public final String getCallToAction() {
      return this.callToAction;
   }

   /**
    * Fixed at 0.0 in this class; getCurrentTime and getDuration are non-final, so subclasses with
    * timed media can override them.
    */
   public float getCurrentTime() {
      return 0.0F;
   }

   public float getDuration() {
      return 0.0F;
   }

   public final Bundle getExtras() {
      return this.extras;
   }

   public final String getHeadline() {
      return this.headline;
   }

   public final d_2.b_2 getIcon() {
      return this.icon;
   }

   public final List<d_2.b_2> getImages() {
      return this.images;
   }

   public float getMediaContentAspectRatio() {
      return this.mediaContentAspectRatio;
   }

   public final Object getNativeAdObject() {
      return this.nativeAdObject;
   }

   /**
    * Both override flags stay false until set.
    */
   public final boolean getOverrideClickHandling() {
      return this.overrideClickHandling;
   }

   public final boolean getOverrideImpressionRecording() {
      return this.overrideImpressionRecording;
   }

   public final String getPrice() {
      return this.price;
   }

   public final Double getStarRating() {
      return this.starRating;
   }

   public final String getStore() {
      return this.store;
   }

   public final com.google.android.gms.ads.f_2 getVideoController() {
      return this.videoController;
   }

   public final void setAdvertiser(String advertiser) {
      this.advertiser = advertiser;
   }

   public final void setBody(String body) {
      this.body = body;
   }

   public final void setCallToAction(String callToAction) {
      this.callToAction = callToAction;
   }

   public final void setHeadline(String headline) {
      this.headline = headline;
   }

   public final void setIcon(d_2.b_2 icon) {
      this.icon = icon;
   }

   public final void setImages(List<d_2.b_2> images) {
      this.images = images;
   }

   public final void setNativeAdObject(Object nativeAdObject) {
      this.nativeAdObject = nativeAdObject;
   }

   public final void setOverrideClickHandling(boolean overrideClickHandling) {
      this.overrideClickHandling = overrideClickHandling;
   }

   public final void setOverrideImpressionRecording(boolean overrideImpressionRecording) {
      this.overrideImpressionRecording = overrideImpressionRecording;
   }

   public final void setPrice(String price) {
      this.price = price;
   }

   /**
    * Accepts null to clear the rating.
    */
   public final void setStarRating(Double starRating) {
      this.starRating = starRating;
   }

   public final void setStore(String store) {
      this.store = store;
   }

   public final void setVideoController(com.google.android.gms.ads.f_2 videoController) {
      this.videoController = videoController;
   }

   public void handleClick(View view) {
   }

   public boolean hasVideoContent() {
      return this.hasVideoContent;
   }

   public void trackView(View view) {
   }

   public void trackViews(View view, Map<String, View> clickableViews, Map<String, View> nonClickableViews) {
      throw null;
   }

   public void untrackViews() {
   }
}
