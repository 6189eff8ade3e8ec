package com.valtalia.enews.activities.pageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.artifex.mupdf.viewer.ReaderView;

import fullscreen.FullScreenManager;

public class NonInterceptingViewPager
extends ViewPager {

   public NonInterceptingViewPager(Context context) {
      super(context);
   }

   public NonInterceptingViewPager(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   // The page view keeps the drag unless it is at an edge; in full screen the pager never takes it.
   @Override
   protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {

      // Reports the child as scrollable only if its first page view, moved by dx, still spans the whole view. For
      // example, width 1000, left -200, right 1300 and dx 150 give -50 and 1450, so the result is
      // true.
      if (v instanceof ReaderView) {
         return ((ReaderView) v).getPageView(0).getLeft() + dx <= 0 && ((ReaderView) v).getPageView(0).getRight() + dx >= v.getWidth();
      }else{
         if (FullScreenManager.INSTANCE.isFullScreen()) {
            return true;
         }
         return super.canScroll(v, checkV, dx, x, y);
      }
   }

   @Override
   public void setAdapter(PagerAdapter adapter) {
      super.setAdapter(adapter);
   }

}
