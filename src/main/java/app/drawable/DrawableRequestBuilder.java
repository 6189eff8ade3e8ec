/*
 * Glide transition options for drawables: the int given to ofResourceId or setResourceId goes to
 * DrawableCrossFadeFactory.Builder, which Glide reads as the cross-fade duration in milliseconds,
 * and the built factory becomes the transition; each setter returns the same options for chaining.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.TransitionOptions;

import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

public final class DrawableRequestBuilder extends TransitionOptions<DrawableRequestBuilder, Drawable> {
    public static DrawableRequestBuilder ofResourceId(int id) {
        return new DrawableRequestBuilder().setResourceId(id);
    }

    public DrawableRequestBuilder setResourceId(int id) {
        return setFactory(new DrawableCrossFadeFactory.Builder(id));
    }

    public DrawableRequestBuilder setFactory(DrawableCrossFadeFactory.Builder factory) {
        return setTransition(factory.build());
    }

    public DrawableRequestBuilder setTransition(DrawableCrossFadeFactory transition) {
        return transition(transition);
    }
}
