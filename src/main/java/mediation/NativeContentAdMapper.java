/*
 * Deprecated mapper that adds content-ad assets to NativeAdMapper: advertiser, body, call to
 * action, headline, images and a logo. It offers plain getters and setters only.
 */
package mediation;

import java.util.List;

import e5.d_2;

@Deprecated
public class NativeContentAdMapper extends NativeAdMapper {
   private String advertiser;
   private String body;
   private String callToAction;
   private String headline;
   /**
    * Holds the logo: setLogo and getLogo read and write this field, and this class has no getIcon.
    */
   private d_2.b_2 icon;
   private List<d_2.b_2> images;

   public final String getAdvertiser() {
      return this.advertiser;
   }

   public final String getBody() {
      return this.body;
   }

   public final String getCallToAction() {
      return this.callToAction;
   }

   public final String getHeadline() {
      return this.headline;
   }

   public final List<d_2.b_2> getImages() {
      return this.images;
   }

   public final d_2.b_2 getLogo() {
      return this.icon;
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

   /**
    * Keeps the caller's list reference as given.
    */
   public final void setImages(List<d_2.b_2> images) {
      this.images = images;
   }

   public final void setLogo(d_2.b_2 logo) {
      this.icon = logo;
   }
}
