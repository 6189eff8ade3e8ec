package app.imagedecode;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

/**
 * A simple resource wrapping the given data.
 *
 * @param <T> The type of data in the resource.
 */
public class SimpleResource<T> implements Resource<T> {
    protected final T data;

    public SimpleResource(T data) {
        // The wrapped data is fixed at construction and never replaced.
        this.data = Preconditions.checkNotNull(data);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<T> getResourceClass() {
        // This is the runtime class of data, which may be a subclass of T.
        return (Class<T>) data.getClass();
    }

    @Override
    public final T get() {
        return data;
    }

    @Override
    public final int getSize() {
        // A nominal size of 1, not a byte count.
        return 1;
    }

    @Override
    public void recycle() {
        // Nothing to do
    }
}
