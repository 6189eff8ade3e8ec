/*
 * Hosts one vertical pager of digital pages for the span at spanIndex, backed by a
 * DigitalPageAdapter built in initPager. The host (the parent fragment first, else the activity)
 * supplies the page model and receives close, reset, selection and fullscreen calls. Swipes by the
 * user go through the model and are reported to the host; page changes made in code are wrapped in
 * settingPage so the change listener ignores them. A goToPage that arrives before the pager exists
 * is replayed by initPager.
 */
package app.digital.pageview;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.issue.Page2;
import app.pageview2.PanelSizer;
import app.pageview3.PagePoint;
import app.pageview4.DigitalPageListener;
import app.settings.SettingsHolder;

import bookmark.model.Bookmark;

import com.valtalia.enews.activities.pageview.digital.InterstitialPageModel;
import com.valtalia.enews.activities.pageview.digital.span.VerticalViewPagerWithWidgets;

import listener.PageAdapterListener;

import java.lang.ref.WeakReference;

public class    SpanFragment extends Fragment implements PageAdapterListener {

    private DigitalPageAdapter pagerAdapter = null;

    private InterstitialPageModel pageController;



    /**
     * -1 means no page was requested; any other value was stored by goToPage while viewPager was
     * null and is applied by initPager.
     */
    private int pendingPage = -1;

    protected VerticalViewPagerWithWidgets viewPager;

    /**
     * Set by resumeRendering and cleared by releaseAdapter; while false, swipes skip the model and
     * host updates, and initPager leaves the adapter inactive.
     */
    private boolean readyToRender = false;
    private int spanIndex;
    private PanelSizer pageListener;

    // Set while the page is changed from code, so the page change listener ignores it
    private boolean settingPage = false;


    /**
     * Returns null when neither the parent fragment nor the activity implements
     * DigitalPageListener; the callers below use the result directly, so the host must implement
     * it.
     */
    private DigitalPageListener getListener() {
        if (this.getParentFragment() != null && this.getParentFragment() instanceof DigitalPageListener) {
            return (DigitalPageListener) this.getParentFragment();
        } else if (this.getActivity() != null && this.getActivity() instanceof DigitalPageListener) {
            return (DigitalPageListener) this.getActivity();
        } else {
            return null;
        }
    }

    public Bitmap getCurrentBitmap() {
        return pagerAdapter.captureBitmap();
    }

    @Override
    public boolean isReady() {
        Log.d("SpanFragment ", Boolean.toString(pagerAdapter.isReady()));
        return pagerAdapter.isReady();
    }

    public void releaseAdapter() {

        readyToRender = false;
        pagerAdapter.deactivate();
    }

    public void setPageData(InterstitialPageModel interstitialPageModel, int index, PanelSizer pageListener) {
        this.pageController = interstitialPageModel;
        this.spanIndex = index;
        this.pageListener = pageListener;
    }

    public boolean isSpanEnabled() {


        return pagerAdapter.isFitHeight();
    }

    public boolean isSpanVisible() {
        return pagerAdapter.allPagesReady();
    }

    public Bookmark getSpanInfo() {
        return pagerAdapter.createPageSource();
    }


    public void setSpanScale(int scale) {
        pagerAdapter.reloadPage(scale);
    }


    public void refreshPage() {

        pagerAdapter.clearJs();

    }

    protected void initPager() {
        // Replaces any model given to setPageData with the host's current one; the adapter holds
        // the activity only through a WeakReference.
        pageController = getListener().getDigitalPageView();
        pagerAdapter = new DigitalPageAdapter(pageController, this.spanIndex, new WeakReference<>(this.getActivity()));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                if (!settingPage) {

                    if (readyToRender) {
                        getListener().onPageClosed();
                        // The model turns spanIndex, the new position and the portrait flag into a
                        // transition; changed triggers onPageReset, and a non-null position is
                        // reported as the selected vertical page.
                        final InterstitialPageModel.PageTransition pageTransition = pageController.onInterstitialScroll(spanIndex, position,
                                InterstitialPageModel.Orientation.vertical, getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
                        // A frequency of -1 skips the panel update. Otherwise the panel sizer gets
                        // the pending page, and fullscreen follows the user setting unless a page
                        // is pending, in which case that page is selected and fullscreen is turned
                        // off.
                        if (pageController.getSource().getInterstitialsFrequency() != -1) {
                            final PagePoint pp = pageController.getViewedInterstitialPosition(spanIndex, position);
                            final Page2 page = pageController.getPendingPage();
                            pageListener.updatePage(page, pp, true, getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
                            getListener().setFullScreen(SettingsHolder.INSTANCE.getSettings().isFullscreenEnabled());
                            if (page != null) {
                                getListener().onPageSelected(pp.vertical);
                                getListener().setFullScreen(false);
                            }
                        }
                        if (pageTransition.changed) {
                            getListener().onPageReset();
                        }
                        if (pageTransition.position != null) {
                            getListener().onPageSelected(pageTransition.position.vertical);
                        }
                        refreshPage();
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // With nothing pending, the pager opens at the model's viewed count for this span, set
        // under settingPage so it is not handled as a swipe.
        if (pendingPage == -1) {
            settingPage = true;
            viewPager.setCurrentItem(pageController.getViewedCount(spanIndex));
            settingPage = false;
        } else {
            goToPage(pendingPage);
        }
        // Covers resumeRendering having run before the adapter existed, when it could only set the
        // flag.
        if (this.readyToRender) {
            pagerAdapter.activate();
        }


    }

    public void setPagingEnabled(boolean enabled) {

        pagerAdapter.setFitWidth(enabled);

    }


    public void resumeRendering() {
        readyToRender = true;
        if (pagerAdapter != null) {
            pagerAdapter.activate();
        }
    }

    public void pauseRendering() {


        pagerAdapter.toggleFit();
    }

    public void goToPage(int page) {
        if (viewPager != null) {
            if (pageListener != null)
                pageListener.updatePage(null, null, false, false);
            // When the transition carries a position, its spread (horizontal) and page (vertical)
            // give a page index, which getPageState maps to this span's pager item, replacing the
            // requested one.
            final InterstitialPageModel.PageTransition pageTransition = pageController.onPageSelected(spanIndex, page, getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
            if (pageTransition.changed) {
                getListener().onPageReset();
            }
            if (pageTransition.position != null) {
                final int p = pageController.getSource().getSpread(pageTransition.position.horizontal).getPage(pageTransition.position.vertical).getIndex();
                page = pageController.getPageState(spanIndex, p);
            }
            // The pager moves, and the host hears of the selection, only when the item actually
            // differs from the current one.
            if (page != viewPager.getCurrentItem()) {
                settingPage = true;
                viewPager.setCurrentItem(page);
                settingPage = false;
                if (pageTransition.position != null) {
                    getListener().onPageSelected(pageTransition.position.vertical);
                }
            }
        } else {
            // Example: goToPage(3) before onViewChanged stores 3 here, and initPager later calls
            // goToPage(3) instead of opening at the viewed count.
            pendingPage = page;
        }
    }

    public void refreshAdapter() {
        if (pagerAdapter != null) {
            // Flagged so that any page selection caused by the data change is not handled as a
            // user swipe.
            settingPage = true;
            pagerAdapter.notifyDataSetChanged();
            settingPage = false;
        }
    }

    @Override
    public void onDestroy() {
        if (pagerAdapter != null && viewPager != null) {
            pagerAdapter.releaseViews(viewPager);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {

        // Web views pause before the fragment's own pause and resume in onResume before super;
        // both need the adapter built by initPager.
        pagerAdapter.pauseWebViews();
        super.onPause();
    }

    @Override
    public void onResume() {
        pagerAdapter.resumeWebViews();
        super.onResume();
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

}
