/*
 * Extends the design-library TabLayout with tabs keyed by name. addTabs makes one tab per section
 * name, selectTab looks a tab up by name, and setupWithViewPager builds tabs from the pager's
 * adapter and attaches a listener on each side. The constructor loads a custom font once, from the
 * font name in the app settings, and the overridden a applies it to each tab as it is added. When
 * that font is unavailable, typeface stays null and tabs keep the default font.
 */
package com.valtalia.enews.uicomponent;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.lib.common.fonts.FontSupport;
import app.lib.common.settings.AppSettings;

public class SectionTabLayout extends TabLayout {

    private Typeface typeface = null;

    public SectionTabLayout(Context context, AttributeSet set) {
        super(context, set);
        loadTypeface();
    }

    /**
     * Linear scan that returns the index of the first tab whose e() equals tabName, or -1 when
     * none does.
     */
    private int findTabPosition(String tabName) {
        int tabPosition = -1;
        for (int i = 0; i < getTabCount(); i++) {
            if (getTabAt(i).e().equals(tabName)) {
                tabPosition = i;
                break;

            }
        }
        return tabPosition;
    }


    private void loadTypeface() {
        if (FontSupport.INSTANCE.isFontAvailable(getContext(), AppSettings.INSTANCE.getConfig().getFontName())) {
            // The font file is read from the assets' fonts directory under the configured name.
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + AppSettings.INSTANCE.getConfig().getFontName());
        }
    }

    public void addTabs(Set<String> sections) {
        // Tabs follow the set's iteration order, and each one passes through the overridden a. An
        // empty set adds nothing, and no h call is made.
        List<String> allSections = new ArrayList<>(sections);
        for (final String s : allSections) {
            TabLayout.Tab tabLayout = newTab();
            tabLayout.b(s);
            a(tabLayout);
        }
        if (allSections.size() > 0) {
            getTabAt(0).h();
        }
    }


    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        if (pagerAdapter == null) {
            // Throws when the pager has no adapter. Otherwise tabs come from the adapter, the
            // pager is handed a TabLayoutOnPageChangeListener through a, and a
            // ViewPagerOnTabSelectedListener is set on this layout.
            throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
        } else {
            this.setTabsFromPagerAdapter(pagerAdapter);
            viewPager.a(new TabLayout.TabLayoutOnPageChangeListener(this));
            this.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        }
    }

    public void selectTab(String tabName) {
        // Null or empty names are ignored, as is a name no tab carries. If the currently selected
        // tab already matches, nothing is called.
        if ((tabName != null) && !tabName.isEmpty()) {
            int currentPosition = getSelectedTabPosition();
            if ((currentPosition == -1) || !getTabAt(currentPosition).e().equals(tabName)) {
                int selectedPosition = findTabPosition(tabName);
                if (selectedPosition != -1) {
                    getTabAt(selectedPosition).h();
                }
            }
        }
    }

    // Applies the custom typeface to the text views of the added tab
    @Override
    public void a(TabLayout.Tab tabLayout) {
        super.a(tabLayout);
        if (typeface != null) {
            // Assumes the first child holds one tab view per position. Only that tab view's direct
            // TextView children get the font, with style 0, the normal style.
            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) getChildAt(0)).getChildAt(tabLayout.getPosition());
            int tabChildCount = viewGroup.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                View childView = viewGroup.getChildAt(i);
                if (childView instanceof TextView) {
                    ((TextView) childView).setTypeface(typeface, 0);
                }
            }

        }
    }
}
