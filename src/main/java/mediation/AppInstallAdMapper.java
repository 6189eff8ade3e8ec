/*
 * Deprecated mapper that adds app-install ad assets to the base NativeAdMapper fields: texts, a
 * d_2.b_2 icon and image list, price, store and star rating. It has one getter and setter per
 * field and no other logic.
 */
package mediation;

import java.util.List;

import e5.d_2;

@Deprecated
public class AppInstallAdMapper extends NativeAdMapper {
   private String body;
   private String callToAction;
   private String headline;
   private d_2.b_2 icon;
   private List<d_2.b_2> images;
   private String price;
   /**
    * Primitive double, so an unset rating reads as 0.0 and cannot be told apart from a real zero;
    * MappedNativeAd uses a nullable Double instead.
    */
   private double starRating;
   private String store;

   public final String getBody() {
      return this.body;
   }

   public final String getCallToAction() {
      return this.callToAction;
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

   public final String getPrice() {
      return this.price;
   }

   public final double getStarRating() {
      return this.starRating;
   }

   public final String getStore() {
      return this.store;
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
      // Keeps the caller's list reference as given.
      this.images = images;
   }

   public final void setPrice(String price) {
      this.price = price;
   }

   public final void setStarRating(double starRating) {
      this.starRating = starRating;
   }

   public final void setStore(String store) {
      this.store = store;
   }
}
