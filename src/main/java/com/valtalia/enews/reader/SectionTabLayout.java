/*
 * TabLayout for issue sections that can draw its tab labels in a font loaded from the app's
 * assets. The constructor loads the typeface once, when the settings name a section font that
 * CustomFontDetector reports as present. Every tab later passed through addTab gets that font
 * applied to its text views. addTabs builds tabs from names, and setupWithViewPager builds them
 * from a pager's adapter and links the two.
 */
package com.valtalia.enews.reader;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.images.CustomFontDetector;
import app.settings.SettingsHolder;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class SectionTabLayout extends TabLayout {

    private Typeface typeface = null;

    public SectionTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont();
    }

    /**
     * typeface stays null when no custom font is found, which makes addTab leave the default font.
     */
    private void applyCustomFont() {
        /* set custom font for sections */
        if (CustomFontDetector.INSTANCE.hasCustomSectionFont(getContext(), SettingsHolder.INSTANCE.getSettings().getSectionFont())) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + SettingsHolder.INSTANCE.getSettings().getSectionFont());
        }
    }

    public void addTabs(List<String> tabNames) {
        // Each tab gets its name as both text and tag; with an empty list nothing is selected,
        // otherwise the first tab is.
        List<String> mTabNames = new ArrayList<>(tabNames);

        for (String mTabName : mTabNames) {
            addTab(newTab().setText(mTabName).setTag(mTabName));
        }

        if (mTabNames.size() > 0) {
            getTabAt(0).select();
        }
    }

    public void selectTab(int position) {
        // position must be from 0 to the tab count minus one; outside that range getTabAt returns
        // null and select throws.
        getTabAt(position).select();
    }

    @Override
    public void addTab(Tab tab) {
        super.addTab(tab);

        if (typeface != null) {
            // The layout's first child holds one view per tab in tab order, so the tab's position
            // picks its view; every TextView inside it gets the font.
            ViewGroup tabView = (ViewGroup) ((ViewGroup) getChildAt(0)).getChildAt(tab.getPosition());
            int tabsChildCount = tabView.getChildCount();
            for (int i = 0; i < tabsChildCount; i++) {
                View tabViewChild = tabView.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(typeface, Typeface.NORMAL);
                }
            }
        }
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        PagerAdapter adapter = viewPager.getAdapter();

        if (adapter == null) {
            // The tabs are built from the adapter, so a pager without one is rejected before any
            // tab or listener is added.
            throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
        }

        setTabsFromPagerAdapter(adapter);

        // The two listeners keep pager and tabs in step both ways: swiping selects the matching
        // tab, and selecting a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayoutOnPageChangeListener(this));
        addOnTabSelectedListener(new ViewPagerOnTabSelectedListener(viewPager));
    }

}
