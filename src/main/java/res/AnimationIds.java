package res;

import com.twipemobile.hdc_nhd.R;

/**
 * Animation ids, by the names the article top bar uses.
 */
public final class AnimationIds {

    private AnimationIds() {
    }

    public static final int CLICK_FEEDBACK = R.anim.articles_click_feedback;
}
