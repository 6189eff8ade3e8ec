/*
 * Glide decoder that turns a File model into a FileResource wrapping that same file, ignoring the
 * requested width, height and options.
 */
package glide;

import com.bumptech.glide.load.ResourceDecoder;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.file.FileResource;

import java.io.File;

public class FileDecoder implements ResourceDecoder<File, File> {

    public FileDecoder() {
    }

    @Override
    public Resource<File> decode(File model, int width, int height, Options options) {
        return new FileResource(model);
    }

    @Override
    public boolean handles(File model, Options options) {
        // Claims every file regardless of options, so Glide can pick this decoder for any File
        // source.
        return true;
    }
}
