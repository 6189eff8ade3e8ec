/*
 * Shows page thumbnails of an issue inside a frame: either one image in its own layout, or a left
 * and right pair in a dual layout. It keeps them current as files change and pages finish
 * downloading. Construction loads each image at once, registers with both Notifier channels, and
 * sets a border whose target view depends on which images are present. Later events post reloads
 * to the UI thread, and each listener is removed once the shown pages no longer need it. select
 * and deselect redraw the border, recycle frees the bitmaps and unregisters, and the loaded page
 * size is exposed for pager layout.
 */
package app.pager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import app.display.DisplayUtils;
import app.images.PageImageCache;
import app.issue.IssueModel;
import app.issue.Page2;
import app.notifier.Notifier;
import app.notifier.PageDownloadListener;
import app.notifier.ValueChangedListener;
import app.pageview2.PanelSizer;
import app.render.PageRenderer;
import app.preview.ThumbnailHost;
import app.res.DrawableRes;
import app.res.LayoutIds;
import app.res.ViewIds;
import app.settings.SettingsHolder;

@SuppressLint("ViewConstructor")
public class ThumbnailView extends FrameLayout implements ValueChangedListener, PageDownloadListener, SelectableThumbnail {
   private static final String TAG = ThumbnailView.class.getName();
   /**
    * The issue that all positions index into. Its base path identifies which change and download
    * events belong to this view.
    */
   private IssueModel pageSource;
   /**
    * The single-image constructor sets hasThirdImage and singleRight, and the dual constructor
    * sets hasPrimaryImage and hasSecondaryImage for each position it is given. setBorder,
    * reloadImages and both maybeLoad methods branch on these flags.
    */
   boolean hasSecondaryImage = false;
   private int primaryPosition;
   private int secondaryPosition;
   private int thirdPosition;
   boolean hasPrimaryImage = false;
   boolean singleRight = false;
   boolean hasThirdImage = false;
   boolean selected = false;
   /**
    * Set by onPageDownloaded when the right or left page arrives. A two-image view needs both
    * flags before either listener is dropped.
    */
   private boolean secondaryLoaded = false;
   private boolean primaryLoaded = false;
   private PanelSizer cacheManager;
   /**
    * Receives click positions and change notices, and supplies the context the view is built with.
    */
   private ThumbnailHost callback;
   /**
    * Size of the most recently loaded image as given by the PanelSizer. In a two-image view the
    * right image is loaded second, so its size overwrites the left one.
    */
   private long bitmapWidth;
   private long bitmapHeight;

   /**
    * Shows the left image only. The null right position selects the two-image constructor, which
    * then skips the right slot.
    */
   public static ThumbnailView createPrimary(ThumbnailHost host, IssueModel issue, int position, PanelSizer panelSizer) {
      return new ThumbnailView(host, issue, position, (Integer)null, panelSizer);
   }

   /**
    * Shows a single image. When withOffset is true the image also gets a right margin equal to its
    * own scaled width.
    */
   public static ThumbnailView createRightImage(ThumbnailHost host, IssueModel issue, int position, boolean withOffset, PanelSizer panelSizer) {
      return new ThumbnailView(host, issue, position, withOffset, panelSizer);
   }

    /**
     * Shows two adjacent pages, with position on the left and position + 1 on the right.
     */
    public static ThumbnailView createDualImage(ThumbnailHost host, IssueModel issue, int position, PanelSizer panelSizer) {
      return new ThumbnailView(host, issue, position, position + 1, panelSizer);
   }

    /**
     * Shows a single image without the right margin.
     */
    public static ThumbnailView createSingleImage(ThumbnailHost host, IssueModel issue, int position, PanelSizer panelSizer) {
      return new ThumbnailView(host, issue, Integer.valueOf(position), false, panelSizer);
   }

    private ThumbnailView(ThumbnailHost host, IssueModel issue, Integer position, boolean withOffset, PanelSizer panelSizer) {
      super(host.getContext());
      this.callback = host;
      this.pageSource = issue;
      this.thirdPosition = position;
      this.cacheManager = panelSizer;
      // Both flags are set before updateBorder, because setBorder needs singleRight to pick
      // singleImage.
      this.hasThirdImage = true;
      this.singleRight = true;
      this.setBackgroundColor(ContextCompat.getColor(this.getContext(), android.R.color.transparent));
      inflate(host.getContext(), LayoutIds.pagePreviewLayoutThird, this);
      this.setFocusable(true);
      this.setFocusableInTouchMode(true);
      this.updateBorder();
      this.loadThumbnail(issue, position, ViewIds.singleImage);
      // loadThumbnail stores the page size before any other check, so alignRight sees the width
      // even when decoding was skipped.
      if (withOffset) {
         this.alignRight(this, this.findViewById(ViewIds.singleImage));
      }

      this.setClickListener(ViewIds.singleImage, position, host);
      // recycle removes both registrations again. The Notifier calls arrive through onValueChanged
      // and onPageDownloaded.
      Notifier.addValueChangedListener(this);
      Notifier.addPageDownloadedListener(this);
   }

    /**
     * Either position may be null, and a null slot loads nothing. If both are null, no image is
     * loaded and setBorder falls through to paperImage.
     */
    private ThumbnailView(ThumbnailHost host, IssueModel issue, Integer leftPosition, Integer rightPosition, PanelSizer panelSizer) {
      super(host.getContext());
      this.callback = host;
      this.pageSource = issue;
      this.cacheManager = panelSizer;
      this.setBackgroundColor(ContextCompat.getColor(this.getContext(), android.R.color.transparent));
      inflate(host.getContext(), LayoutIds.pagePreviewLayoutDual, this);
      this.setFocusable(true);
      this.setFocusableInTouchMode(true);
      if (leftPosition != null) {
         this.loadThumbnail(issue, leftPosition, ViewIds.leftImage);
         this.setClickListener(ViewIds.leftImage, leftPosition, host);
         this.primaryPosition = leftPosition;
         this.hasPrimaryImage = true;
      }

      if (rightPosition != null) {
         this.loadThumbnail(issue, rightPosition, ViewIds.rightImage);
         this.setClickListener(ViewIds.rightImage, rightPosition, host);
         this.secondaryPosition = rightPosition;
         this.hasSecondaryImage = true;
      }

      // This runs after the flags are set, because setBorder picks the target view from them. A
      // pair puts the border on paperImage, and a single slot puts it on that slot's own image.
      this.updateBorder();
      Notifier.addValueChangedListener(this);
      Notifier.addPageDownloadedListener(this);
      this.invalidate();
      this.requestLayout();
   }

   /**
    * The stroke is 2 dp rounded to pixels: at density 2.75 it is 2 × 2.75 + 0.5 = 6.0, so 6 px,
    * and at density 1.5 it is 3.5, truncated to 3 px. A selected view uses the configured
    * selection color and an unselected view a fully transparent stroke. The matching drawable
    * resource then becomes the background of the view that setBorder picks.
    */
   private void updateBorder() {
      GradientDrawable border;
      if (this.selected) {
         border = (GradientDrawable)ContextCompat.getDrawable(this.getContext(), DrawableRes.border_selected);
         border.setStroke((int)(2.0F * this.getResources().getDisplayMetrics().density + 0.5F), SettingsHolder.INSTANCE.getSettings().getSelectionColor());
         this.setBorder(DrawableRes.border_selected);
      } else {
         border = (GradientDrawable)ContextCompat.getDrawable(this.getContext(), DrawableRes.border);
         border.setStroke((int)(2.0F * this.getResources().getDisplayMetrics().density + 0.5F), Color.parseColor("#00000000"));
         this.setBorder(DrawableRes.border);
      }

   }

   /**
    * Replaces the index list in the shared PageImageCache with this view's pages: the single
    * position, or whichever of left and right are present. A later select on another view replaces
    * the list again.
    */
   private void reloadImages() {
      PageImageCache cache = PageImageCache.INSTANCE;
      cache.clearPageIndexes();
      if (this.singleRight) {
         cache.addPageIndex(this.thirdPosition);
      } else {
         if (this.hasPrimaryImage) {
            cache.addPageIndex(this.primaryPosition);
         }

         if (this.hasSecondaryImage) {
            cache.addPageIndex(this.secondaryPosition);
         }
      }

   }

    /**
     * Adds an indeterminate 50 dp spinner to the image's parent. Nothing happens when the parent
     * is not a FrameLayout.
     */
    private void addProgressBar(View view) {
      ViewParent parent = view.getParent();
      if (parent instanceof FrameLayout) {
         ProgressBar progressBar = new ProgressBar(this.getContext());
         int size = DisplayUtils.dpToPx(this.getResources().getDisplayMetrics(), 50);
         android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(size, size);
         // Gravity 17 is center.
         params.gravity = 17;
         progressBar.setLayoutParams(params);
         progressBar.setIndeterminate(true);
         ((FrameLayout)parent).addView(progressBar);
      }

   }

   /**
    * Gives the view wrap-content layout params with left gravity and a right margin equal to the
    * bitmap width times the display density. For example, a width of 120 at density 2.0 gives a
    * 240 px margin.
    */
   private void alignRight(ThumbnailView thumbnail, View view) {
      android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(-2, -2);
      int rightMargin = (int)Math.floor((double)((float)thumbnail.getBitmapWidth() * this.callback.getContext().getResources().getDisplayMetrics().density));
      params.setMargins(0, 0, rightMargin, 0);
      params.gravity = 3;
      view.setLayoutParams(params);
   }

    private PageRenderer.Size2 getDimensions(Page2 page) {
      return this.cacheManager.sizeForPage(page);
   }

    /**
     * Returns false whenever the page has no file name, so such a page never matches a change
     * event.
     */
    private boolean matchesImagePath(int position, String fileName) {
      Page2 page = (Page2)this.pageSource.getPages().get(position);
      String pageFileName = page.getFileName();
      return !TextUtils.isEmpty(pageFileName) && pageFileName.equals(fileName);
   }

    /**
     * Chooses the view that gets the border: rightImage when only the right slot is set, leftImage
     * when only the left slot is set, singleImage for a single view, and paperImage otherwise.
     */
    private void setBorder(int drawableId) {
      if (this.hasSecondaryImage && !this.hasPrimaryImage) {
         this.findViewById(ViewIds.rightImage).setBackgroundResource(drawableId);
      } else if (this.hasPrimaryImage && !this.hasSecondaryImage) {
         this.findViewById(ViewIds.leftImage).setBackgroundResource(drawableId);
      } else if (this.singleRight) {
         this.findViewById(ViewIds.singleImage).setBackgroundResource(drawableId);
      } else {
         this.findViewById(ViewIds.paperImage).setBackgroundResource(drawableId);
      }

   }

    /**
     * Recycles the shown bitmap and detaches the drawable's callback before clearing the image, so
     * the pixels are released now rather than left for the collector. A null view is ignored,
     * which lets recycle pass ids that are missing from the inflated layout.
     */
    private void clearImage(ImageView view) {
      if (view != null) {
         if (view.getDrawable() != null) {
            ((BitmapDrawable)view.getDrawable()).getBitmap().recycle();
            view.getDrawable().setCallback(null);
         }

         view.setImageDrawable((Drawable)null);
         view.getResources().flushLayoutCache();
         view.destroyDrawingCache();
      }

   }

    /**
     * Stops file-change updates once they are no longer needed: straight away for any view with
     * one image, and for a pair only after both pages have been reported downloaded. It is called
     * before the reload in the posted task, so the current reload still runs.
     */
    private void maybeLoadPrimary() {
      if (this.hasPrimaryImage && !this.hasSecondaryImage || !this.hasPrimaryImage && this.hasSecondaryImage || this.singleRight) {
         Notifier.removeValueChangedListener(this);
      } else if (this.hasSecondaryImage && this.hasPrimaryImage && this.secondaryLoaded && this.primaryLoaded) {
         Notifier.removeValueChangedListener(this);
      }

   }

    /**
     * Stops download updates once every shown page is available in the issue. A pair also needs
     * both downloaded flags. Until then the view keeps listening, so an event that arrives before
     * the page is available leaves it registered.
     */
    private void maybeLoadSecondary() {
      if (this.hasPrimaryImage && !this.hasSecondaryImage && this.pageSource.isPageAvailableAt(this.primaryPosition) || !this.hasPrimaryImage && this.hasSecondaryImage && this.pageSource.isPageAvailableAt(this.secondaryPosition) || this.singleRight && this.pageSource.isPageAvailableAt(this.thirdPosition)) {
         Notifier.removePageListener(this);
      } else if (this.hasSecondaryImage && this.hasPrimaryImage && this.secondaryLoaded && this.primaryLoaded && this.secondaryLoaded && this.pageSource.isPageAvailableAt(this.secondaryPosition) && this.pageSource.isPageAvailableAt(this.primaryPosition)) {
         Notifier.removePageListener(this);
      }

   }

    /**
     * Pairs with addProgressBar by removing only the first spinner it finds.
     */
    private void removeProgressBar(View view) {
      ViewParent parent = view.getParent();
      if (parent instanceof FrameLayout) {
         FrameLayout layout = (FrameLayout)parent;

         for(int index = 0; index < layout.getChildCount(); ++index) {
            View child = layout.getChildAt(index);
            if (child instanceof ProgressBar) {
               layout.removeView(child);
               // Stopping at the first match also avoids skipping a child whose index shifted down
               // after the removal.
               break;
            }
         }
      }

   }

    /**
     * Builds a file URI from the page's resolved resource and takes the target size from
     * PanelSizer. The size is stored before any check, so getBitmapWidth and getBitmapHeight
     * describe the page even when no bitmap is drawn.
     */
    private void loadThumbnail(IssueModel issue, int position, int viewId) {
      Page2 page = (Page2)issue.getPages().get(position);
      String fileName = page.getFileName();
      Uri uri = Uri.parse("file://" + issue.resolveResource(fileName).getPath());
      PageRenderer.Size2 size = this.getDimensions(page);
      this.bitmapHeight = size.height;
      this.bitmapWidth = size.width;
      // Decoding is skipped when the sizer has been destroyed or when either dimension is zero or
      // negative.
      if (!this.cacheManager.isDestroyed() && this.bitmapHeight > 0L && this.bitmapWidth > 0L) {
         ImageView imageView = (ImageView)this.findViewById(viewId);

          try {
            // The whole file is decoded first and then scaled to the exact target size, without
            // filtering.
            Bitmap original = BitmapFactory.decodeFile(uri.getPath());
            if (original != null) {
               Bitmap scaled = Bitmap.createScaledBitmap(original, (int)this.bitmapWidth, (int)this.bitmapHeight, false);
               // If the file is present, the spinner is removed and a page not yet downloaded gets
               // the dark overlay. If the file is missing, the view shows a spinner until the
               // download arrives.
               if (issue.resolveResource(fileName).exists()) {
                  this.removeProgressBar(imageView);
                  if (issue.isPageAvailableAt(position)) {
                     imageView.setImageBitmap(scaled);
                  } else {
                     imageView.setImageBitmap(this.addBorderOverlay(scaled));
                  }
               } else {
                  imageView.setImageBitmap(this.addBorderOverlay(scaled));
                  this.addProgressBar(imageView);
               }

               imageView.invalidate();
               imageView.requestLayout();
            } else if (!issue.resolveResource(fileName).exists()) {
               // With no bitmap and no file, removing before adding keeps a single spinner even
               // when the load repeats for the same view.
               this.removeProgressBar(imageView);
               this.addProgressBar(imageView);
            }
         } catch (Exception exception) {
            // The exception is swallowed, so the view keeps whatever it showed before.
            Log.e(TAG, "Could not decode original bitmap for making thumbnail image");
         }
      }

   }

    /**
     * Flattens the bitmap and the dark overlay drawable into a new bitmap of the same size. They
     * are drawn in array order, so the overlay lands on top.
     */
    private Bitmap addBorderOverlay(Bitmap bitmap) {
      Drawable[] layers = new Drawable[]{new BitmapDrawable(this.getResources(), bitmap), ContextCompat.getDrawable(this.getContext(), DrawableRes.border_dark_overlay)};
      // ARGB_8888 takes 4 bytes per pixel, so a 200 × 300 thumbnail needs 240,000 bytes for the
      // result.
      Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
      LayerDrawable layerDrawable = new LayerDrawable(layers);
      layerDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
      Canvas canvas = new Canvas(result);
      layerDrawable.draw(canvas);
      return result;
   }

    /**
     * The position is captured per image, so a click reports the page that this slot was built
     * for.
     */
    private void setClickListener(int viewId, final int position, final ThumbnailHost host) {
      this.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            host.onThumbnailClicked(position);
         }
      });
   }

    /**
     * Acts only on events for this view's issue base path, and posts a reload to the UI thread for
     * each slot whose page file name equals the changed one. The cast needs the view to have been
     * created with an Activity context. A finishing activity skips the work, and a destroyed sizer
     * skips both the redraw and the host notice.
     */
    @Override
   public void onValueChanged(String issueId, String fileName) {
      if (issueId.equals(this.pageSource.getBasePath())) {
         Activity activity = (Activity)this.getContext();
         // The left, right and single slots are checked separately, so a name that matches two
         // slots posts two reloads.
         if (this.hasSecondaryImage && this.matchesImagePath(this.secondaryPosition, fileName)) {
            // Each posted task calls maybeLoadPrimary, frees the old bitmap, loads the new one and
            // tells the host that the thumbnail changed.
            this.post(new Runnable() {
               @Override
               public void run() {
                  if (!activity.isFinishing()) {
                    ThumbnailView.this.maybeLoadPrimary();
                     ThumbnailView.this.clearImage((ImageView)ThumbnailView.this.findViewById(ViewIds.rightImage));
                     if (!ThumbnailView.this.cacheManager.isDestroyed()) {
                         ThumbnailView.this.loadThumbnail(ThumbnailView.this.pageSource, ThumbnailView.this.secondaryPosition, ViewIds.rightImage);
                         ThumbnailView.this.callback.onThumbnailChanged();
                     }
                  }

               }
            });
         }

         if (this.hasPrimaryImage && this.matchesImagePath(this.primaryPosition, fileName)) {
            this.post(new Runnable() {
               @Override
               public void run() {
                  if (!activity.isFinishing()) {
                      ThumbnailView.this.maybeLoadPrimary();
                      ThumbnailView.this.clearImage((ImageView)ThumbnailView.this.findViewById(ViewIds.leftImage));
                     if (!ThumbnailView.this.cacheManager.isDestroyed()) {
                         ThumbnailView.this.loadThumbnail(ThumbnailView.this.pageSource, ThumbnailView.this.primaryPosition, ViewIds.leftImage);
                         ThumbnailView.this.callback.onThumbnailChanged();
                     }
                  }

               }
            });
         }

         if (this.hasThirdImage && this.matchesImagePath(this.thirdPosition, fileName)) {
            this.post(new Runnable() {
               @Override
               public void run() {
                  if (!activity.isFinishing()) {
                      ThumbnailView.this.maybeLoadPrimary();
                      ThumbnailView.this.clearImage((ImageView)ThumbnailView.this.findViewById(ViewIds.singleImage));
                     if (!ThumbnailView.this.cacheManager.isDestroyed()) {
                         ThumbnailView.this.loadThumbnail(ThumbnailView.this.pageSource, ThumbnailView.this.thirdPosition, ViewIds.singleImage);
                         ThumbnailView.this.callback.onThumbnailChanged();
                     }
                  }

               }
            });
         }

      }
   }

    /**
     * Matches by page position rather than by file name, and only for this view's issue. Unlike
     * onValueChanged, it never notifies the host.
     */
    @Override
   public void onPageDownloaded(String issueId, final int position) {
      if (this.pageSource.getBasePath().equals(issueId)) {
         Activity activity = (Activity)this.getContext();
         if (this.hasSecondaryImage && this.secondaryPosition == position) {
            // The flag is set at once, before the posted task runs, so maybeLoadPrimary and
            // maybeLoadSecondary see every arrival reported so far.
            this.secondaryLoaded = true;
            this.post(new Runnable() {
               @Override
               public void run() {
                  if (!activity.isFinishing()) {
                      ThumbnailView.this.maybeLoadSecondary();
                      ThumbnailView.this.clearImage((ImageView)ThumbnailView.this.findViewById(ViewIds.rightImage));
                     if (!ThumbnailView.this.cacheManager.isDestroyed()) {
                         // position equals the slot's position because of the check above.
                         ThumbnailView.this.loadThumbnail(ThumbnailView.this.pageSource, position, ViewIds.rightImage);
                     }
                  }

               }
            });
         }

         if (this.hasPrimaryImage && this.primaryPosition == position) {
            this.primaryLoaded = true;
            this.post(new Runnable() {
               @Override
               public void run() {
                  if (!activity.isFinishing()) {
                      ThumbnailView.this.maybeLoadSecondary();
                      ThumbnailView.this.clearImage((ImageView)ThumbnailView.this.findViewById(ViewIds.leftImage));
                     if (!ThumbnailView.this.cacheManager.isDestroyed()) {
                         ThumbnailView.this.loadThumbnail(ThumbnailView.this.pageSource, position, ViewIds.leftImage);
                     }
                  }

               }
            });
         }

         if (this.hasThirdImage && this.thirdPosition == position) {
            this.post(new Runnable() {
               @Override
               public void run() {
                  if (!activity.isFinishing()) {
                      ThumbnailView.this.maybeLoadSecondary();
                     if (!ThumbnailView.this.cacheManager.isDestroyed()) {
                         ThumbnailView.this.loadThumbnail(ThumbnailView.this.pageSource, position, ViewIds.singleImage);
                     }
                  }

               }
            });
         }

      }
   }

   /**
    * Looks up all three image ids because either layout may be the inflated one, and ids missing
    * from that layout come back null and are skipped.
    */
   @Override
   public void recycle() {
      ImageView imageView = (ImageView)this.findViewById(ViewIds.singleImage);
      if (imageView != null) {
         this.clearImage(imageView);
      }

      imageView = (ImageView)this.findViewById(ViewIds.leftImage);
      if (imageView != null) {
         this.clearImage(imageView);
      }

      imageView = (ImageView)this.findViewById(ViewIds.rightImage);
      if (imageView != null) {
         this.clearImage(imageView);
      }

      // After this the view receives no new change or download events.
      Notifier.removeValueChangedListener(this);
      Notifier.removePageListener(this);
   }

   @Override
   public void deselect() {
      // Only the border changes, and the cache indexes set by select stay as they were.
      this.selected = false;
      this.updateBorder();
   }

   /**
    * reloadImages points the image cache at this view's pages before the border is redrawn.
    */
   @Override
   public void select() {
      this.selected = true;
      this.reloadImages();
      this.updateBorder();
   }

   /**
    * Read by ThumbnailPagerAdapter.getPageWidth and by alignRight. The value is 0 if no page has
    * been loaded.
    */
   public long getBitmapHeight() {
      return this.bitmapHeight;
   }

   public long getBitmapWidth() {
      return this.bitmapWidth;
   }
}
