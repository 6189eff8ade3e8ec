package app.drawable;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;

/**
 * A simple class that wraps a {@link Drawable} and implements the
 * {@link Resource} interface.
 */
@SuppressWarnings("WeakerAccess")
final class WrappedDrawableResource extends DrawableResource<Drawable> {
    private WrappedDrawableResource(Drawable drawable) {
        super(drawable);
    }

    /**
     * Factory method for wrapping drawables that may or may not be {@code null}.
     *
     * @param drawable The {@link Drawable} to wrap (can be {@code null}).
     * @return A new {@link WrappedDrawableResource} wrapping the given
     * {@link Drawable} or {@code null} if {@link Drawable} is {@code null}.
     */
    static Resource<Drawable> wrap(Drawable drawable) {
        // A null drawable gives a null resource rather than reaching the constructor, which
        // rejects null.
        return drawable == null ? null : new WrappedDrawableResource(drawable);
    }

    @Override
    public void recycle() {
        // Do nothing.
    }

    @Override
    public int getSize() {
        // Estimated at 4 bytes per pixel, e.g. 100x50 gives 20000. Negative intrinsic sizes are
        // raised to 1.
        return Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
    }

    @Override
    public Class<Drawable> getResourceClass() {
        return (Class<Drawable>) drawable.getClass();
    }
}
