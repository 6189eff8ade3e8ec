/*
 * Immutable ad playback settings that travel through a Parcel. writeToParcel writes each field
 * under a fixed numeric id, and AdParamsCreator reads those same ids back to rebuild the object.
 */
package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelWriter;
import app.parcel.ParcelableBase;

public final class AdParams extends ParcelableBase {

  public static final Parcelable.Creator<AdParams> CREATOR = new AdParamsCreator();

  public final float volume;

  public final int maxRetries;

  public final boolean allowSkip;

  public final boolean showControls;

  public final boolean trackClicks;

  public final boolean testMode;
  public final boolean autoPlay;
  /**
   * Only the package-private constructor can set this; the public constructor leaves it null.
   */
  private final String adUnitId;
  public final boolean muted;

  public AdParams(boolean testMode, boolean autoPlay, boolean muted, float volume, int maxRetries, boolean allowSkip, boolean showControls, boolean trackClicks) {
    this(testMode, autoPlay, null, muted, volume, maxRetries, allowSkip, showControls, trackClicks);
  }

  /**
   * Takes adUnitId in third place, which is the order AdParamsCreator uses when it rebuilds an
   * instance.
   */
  AdParams(boolean testMode, boolean autoPlay, String adUnitId, boolean muted, float volume, int maxRetries, boolean allowSkip, boolean showControls, boolean trackClicks) {
    this.testMode = testMode;
    this.autoPlay = autoPlay;
    this.adUnitId = adUnitId;
    this.muted = muted;
    this.volume = volume;

    this.maxRetries = maxRetries;
    this.allowSkip = allowSkip;
    this.showControls = showControls;
    this.trackClicks = trackClicks;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int n) {
    // The incoming flags argument is overwritten. The value from beginHeader is kept and handed to
    // finishHeader after the last field, so these two calls must bracket every write.
    n = ParcelWriter.beginHeader(parcel);
    // Ids 2 to 10 must stay in step with the cases in AdParamsCreator; changing one side alone
    // makes that field come back as its default when read.
    ParcelWriter.writeBoolean(parcel, 2, this.testMode);
    ParcelWriter.writeBoolean(parcel, 3, this.autoPlay);
    ParcelWriter.writeString(parcel, 4, this.adUnitId, false);
    ParcelWriter.writeBoolean(parcel, 5, this.muted);
    ParcelWriter.writeFloat(parcel, 6, this.volume);
    ParcelWriter.writeInt(parcel, 7, this.maxRetries);
    ParcelWriter.writeBoolean(parcel, 8, this.allowSkip);
    ParcelWriter.writeBoolean(parcel, 9, this.showControls);
    ParcelWriter.writeBoolean(parcel, 10, this.trackClicks);
    ParcelWriter.finishHeader(parcel, n);
  }
}
