package app.drawable;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

/**
 * A base {@link Resource} for wrapping resources that
 * are {@link Drawable}s.
 *
 * @param <T> The type of drawable wrapped by this resource.
 */
public abstract class DrawableResource<T extends Drawable> implements Resource<T>, Initializable {
    protected final T drawable;

    /**
     * Null is rejected here, so get() and initialize() can rely on a drawable.
     */
    public DrawableResource(T drawable) {
        this.drawable = Preconditions.checkNotNull(drawable);
    }

    // Hands out a fresh drawable from the constant state when there is one.
    @SuppressWarnings("unchecked")
    @Override
    public final T get() {
        // A constant state gives each caller its own instance, so bounds or alpha set by one user
        // don't reach another. Without one, the shared drawable is returned.
        Drawable.ConstantState constantState = drawable.getConstantState();
        if (constantState == null) {
            return drawable;
        } else {
            return (T) constantState.newDrawable();
        }
    }

    /**
     * Prepares the bitmap, or a GIF's first frame, ahead of the first draw. Other drawable types
     * are left alone.
     */
    @Override
    public void initialize() {
        Drawable current = drawable;
        if (current instanceof BitmapDrawable) {
            ((BitmapDrawable) current).getBitmap().prepareToDraw();
        } else if (current instanceof GifDrawable) {
            ((GifDrawable) current).getFirstFrame().prepareToDraw();
        }
    }
}
