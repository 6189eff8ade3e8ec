package app.transcode;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;

/**
 * An interface for transcoding one type of resource to another.
 *
 * @param <Z> The type of the resource to decode.
 * @param <R> The type of resource to return.
 */
public interface ResourceTranscoder<Z, R> {

  /**
   * Transcodes the given resource to another type.
   *
   * @param toTranscode The resource to be transcoded.
   */
  Resource<R> transcode(Resource<Z> toTranscode, Options options);
}
