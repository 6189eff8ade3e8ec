/*
 * Wraps a non-null byte array as a Glide Resource whose size is the array length and whose get()
 * returns that same array.
 */
package bytes;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;

public class ByteArrayResource implements Resource<byte[]> {

    private final byte[] data;

    public ByteArrayResource(byte[] data) {
        this.data = Preconditions.checkNotNull(data);
    }

    @Override public int getSize() {
        return data.length;
    }

    @Override public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override public byte[] get() {
        return data;
    }

    /**
     * Releases nothing, and the array stays reachable through get().
     */
    @Override public void recycle() {
    }
}
