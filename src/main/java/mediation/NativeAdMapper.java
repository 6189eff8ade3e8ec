/*
 * Deprecated base for native ad mappers that holds an extras Bundle, click and impression override
 * flags, an ad view and an f_2 value. Subclasses extend it with asset fields. The tracking and
 * click methods have empty bodies here, so subclasses must override them to act.
 */
package mediation;

import android.os.Bundle;
import android.view.View;

import java.util.Map;

@Deprecated
public class NativeAdMapper {
   /**
    * Protected, so subclasses can set these flags directly as well as through the setters.
    */
   protected boolean overrideClickHandling;
   protected boolean overrideImpressionRecording;
   /**
    * Created with the object, so getExtras never returns null and returns this same Bundle each
    * time.
    */
   protected Bundle extras = new Bundle();
   protected View adView;
   private View mediaView;
   private com.google.android.gms.ads.f_2 videoController;
   private boolean hasVideoContent;

   public View getAdView() {
      return this.adView;
   }

   public final View getMediaView() {
      return this.mediaView;
   }

   public final Bundle getExtras() {
      return this.extras;
   }

   public final boolean getOverrideImpressionRecording() {
      return this.overrideImpressionRecording;
   }

   public final boolean getOverrideClickHandling() {
      return this.overrideClickHandling;
   }

   public final com.google.android.gms.ads.f_2 getVideoController() {
      return this.videoController;
   }

   public boolean hasVideoContent() {
      return this.hasVideoContent;
   }

   public final void setOverrideImpressionRecording(boolean overrideImpressionRecording) {
      this.overrideImpressionRecording = overrideImpressionRecording;
   }

   public final void setOverrideClickHandling(boolean overrideClickHandling) {
      this.overrideClickHandling = overrideClickHandling;
   }

   public final void setVideoController(com.google.android.gms.ads.f_2 videoController) {
      this.videoController = videoController;
   }

   public void handleClick(View view) {
   }

   @Deprecated
   public void trackView(View view) {
   }

   public void trackViewsWithMaps(View view, Map<String, View> clickableViews, Map<String, View> nonClickableViews) {
   }

   public void untrackViews() {
   }

   public void untrackView(View view) {
   }
}
