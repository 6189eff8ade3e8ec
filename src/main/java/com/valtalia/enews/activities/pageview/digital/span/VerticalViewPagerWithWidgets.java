/*
 * Vertical view pager subclass whose constructor hands the context and layout attributes straight
 * to VerticalViewPager, so it can be inflated from layout XML.
 */
package com.valtalia.enews.activities.pageview.digital.span;

import android.content.Context;
import android.util.AttributeSet;

import com.valtalia.enews.activities.pageview.thirdparty.verticalviewpager.VerticalViewPager;

import java.util.HashSet;

public class VerticalViewPagerWithWidgets extends VerticalViewPager {

    public VerticalViewPagerWithWidgets(Context context, AttributeSet attrs) {
        super(context, attrs);
        new HashSet<>(2);
    }
}
