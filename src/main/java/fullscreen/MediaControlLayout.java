/*
 * Frame layout that hosts either an image pager or a video view, chosen by MediaDisplayFlags, and
 * can add a button toggling fullscreen. The constructor attaches the view; setupMediaControlViews
 * must be called afterwards to add the button. The toggle reads the shared FullScreenManager
 * state.
 */
package fullscreen;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import app.articles.DoubleTapView;
import app.articles.PageSwipeViewPager;

import ui.R;

public class MediaControlLayout extends FrameLayout {

    private final MediaDisplayFlags flags;

    /**
     * Stays null when neither view is attached, and then setupMediaControlViews adds no button.
     */
    TapActionListener mediaControls = null;

    public MediaControlLayout(Context context, MediaDisplayFlags mediaDisplayFlags, final PageSwipeViewPager pageSwipeView, final DoubleTapView doubleTapView) {
        super(context);
        flags = mediaDisplayFlags;
        attachMediaView(pageSwipeView, doubleTapView);
    }

    private void attachMediaView(final PageSwipeViewPager pageSwipeView, final DoubleTapView doubleTapView) {
        // When both flags are set the image pager wins; a null view for the chosen type falls
        // through to the other check.
        if (flags.showImageView && pageSwipeView != null) {
            addView(pageSwipeView);
            mediaControls = pageSwipeView;
        } else if (flags.showVideoView && doubleTapView != null) {
            addView(doubleTapView);
            mediaControls = doubleTapView;
        }
        // A generated id gives every instance its own view id, even when none was attached.
        setId(generateViewId());
    }

    public void setupMediaControlViews(final Context context) {
        if (mediaControls != null) {
            final ImageButton button = new ImageButton(context);
            button.setBackground(context.getResources().getDrawable(R.drawable.enterFullScreen));

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.mediaControlSize),
                    context.getResources().getDimensionPixelSize(R.dimen.mediaControlSize));
            layoutParams.gravity = 53; // right_top
            layoutParams.setMargins(0, 0, 20, 20);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state comes from the global FullScreenManager, not from this button, and
                    // the icon afterwards shows the action the next tap will take.
                    if (FullScreenManager.INSTANCE.isFullScreen()) {
                        mediaControls.exitFullScreen();
                        button.setBackground(context.getResources().getDrawable(R.drawable.enterFullScreen));
                    } else {
                        mediaControls.enterFullScreen();
                        button.setBackground(context.getResources().getDrawable(R.drawable.exitFullScreen));
                    }
                }
            });
            button.setLayoutParams(layoutParams);
            addView(button);
        }
    }

}
