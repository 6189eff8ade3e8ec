/*
 * A view group that centres one child inside its bounds and sizes itself from that child, or from
 * the ad size when there is no visible child. The listener, ad size and ad unit id accessors read
 * and write through the delegate field, and onMeasure reads the ad size that way.
 */
package adview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import ads.AdListener;
import ads.AdSize;

import com.google.android.gms.internal.ads.cm;
import com.google.android.gms.internal.ads.vx2;

public final class AdView extends ViewGroup {
  private vx2 delegate;
  public final AdListener getAdListener() {
    return this.delegate.b();
  }
  public final AdSize getAdSize() {
    return this.delegate.c();
  }
  public final String getAdUnitId() {
    return this.delegate.e();
  }


  /**
   * Only the first child is placed, centred in the space between l and r and between t and b; a
   * missing or GONE child leaves nothing to lay out.
   */
  @Override
  protected final void onLayout(boolean changed, int l, int t, int r, int b) {
    View child = getChildAt(0);
    if (child == null || child.getVisibility() == GONE) {
      return;
    }
    int width = child.getMeasuredWidth();
    int height = child.getMeasuredHeight();
    // For example, with r - l = 320 and a child 300 wide, childLeft is 10, leaving 10 pixels on
    // each side.
    int childLeft = (r - l - width) / 2;
    int childTop = (b - t - height) / 2;
    child.layout(childLeft, childTop, childLeft + width, childTop + height);
  }

  /**
   * With no visible child, the ad size in pixels gives the size; a NullPointerException while
   * reading it is logged, and 0 by 0 is used instead.
   */
  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width;
    int height;
    View child = getChildAt(0);
    if (child == null || child.getVisibility() == GONE) {
      AdSize adSize = null;
      try {
        adSize = getAdSize();
      } catch (NullPointerException e) {
        cm.c("Unable to retrieve ad size.", e);
      }
      if (adSize != null) {
        Context context = getContext();
        width = adSize.getWidthInPixels(context);
        height = adSize.getHeightInPixels(context);
      } else {
        width = 0;
        height = 0;
      }
    } else {
      measureChild(child, widthMeasureSpec, heightMeasureSpec);
      width = child.getMeasuredWidth();
      height = child.getMeasuredHeight();
    }
    // Each dimension is raised to at least the suggested minimum, and resolveSize then fits it to
    // the parent's measure spec.
    setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec), resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
  }

  public final void setAdListener(AdListener adListener) {
    this.delegate.m(adListener);
  }
  public final void setAdSize(AdSize adSize) {
    this.delegate.n(adSize);
  }
  public final void setAdUnitId(String adUnitId) {
    this.delegate.o(adUnitId);
  }

  protected AdView() {
    super(null);
  }
}
