/*
 * Computes thumbnail sizes for issue pages and loads each page image scaled to its size.
 * loadThumbnail resolves the page's media path, gets the size from computeThumbnailSize, which
 * scales the page against the base size from computeBaseSize, and then decodes and resizes the
 * bitmap.
 */
package app.drameren;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.issue.IssueModel;
import app.issue.Page2;

import app.render.PageRenderer.Size2;

public class MediaThumbnails {

  /**
   * The height is renderingWidth times the page height over the base height, and the width follows
   * from the aspect ratio. For example, 200 * (1000 / 1000) = 200 high, and an aspect ratio of
   * 0.75 gives 150 wide; both casts truncate.
   */
  public static Size2 computeThumbnailSize(Page2 page, IssueModel issueModel,
      int renderingWidth) {
    final Size2 documentSize = computeBaseSize(issueModel, page);
    int thumbnailHeight =
        (int) (renderingWidth * (((double) page.getHeight()) / documentSize.height));
    int thumbnailWidth =
        (int) (thumbnailHeight * page.getAspectRatio());
    return new Size2(thumbnailWidth, thumbnailHeight);
  }

  /**
   * The model page size wins when the issue has one. Otherwise a single page is its own base, and
   * a spread uses the first page at half width.
   */
  private static Size2 computeBaseSize(IssueModel issueModel, Page2 page) {
    if (issueModel.hasModelSize()) {
      return new Size2(issueModel.getModelPageWidth(),
      issueModel.getModelPageHeight());
    } else {
      if (!page.isSpread()) {
        return new Size2((int) page.getWidth(), (int) page.getHeight());
      } else {
        // In spread mode half the width of the first page is used
        return new Size2(issueModel.getPages().get(0).getWidth() / 2L,
        issueModel.getPages().get(0).getHeight());
      }
    }
  }

  public static Bitmap loadThumbnail(IssueModel issueModel,
      int pageIndex, int renderingWidth) {
    Page2 page = issueModel.getPages().get(pageIndex);

    Uri mediaUri = Uri.parse("file://"
        +issueModel.resolveResource(page.getMediaPath()).getPath());

    Size2 thumbnailSize = computeThumbnailSize(page,
        issueModel, renderingWidth);
    long height = thumbnailSize.height;
    long width = thumbnailSize.width;

     // When the file cannot be decoded, the bitmap is null and the method returns null. Scaling is
     // done without filtering.
     Bitmap bitmap = BitmapFactory.decodeFile(mediaUri.getPath());
     if (bitmap != null) {
      bitmap = Bitmap.createScaledBitmap(bitmap,(int) width, (int) height, false);
      return bitmap;
     }

    return null;
   }

  public static String getMediaPath(IssueModel issueModel, int pageIndex) {
    return issueModel.getPages().get(pageIndex).getMediaPath();
  }
}
