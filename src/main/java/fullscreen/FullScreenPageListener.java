/*
 * Callbacks for fullscreen page selection, display and scrolling, combined with media-status and
 * page-adapter callbacks.
 */
package fullscreen;

import android.view.View;

import app.articles.MediaStatusController;

import adapter.PageAdapterListener;

public interface FullScreenPageListener extends MediaStatusController, PageAdapterListener {

    void onPageSelected(int pageNumber);

    void onFullScreenShown(View view, int pageNumber);

    void onPageScrolled(int position);

}
