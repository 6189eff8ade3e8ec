/*
 * Synchronized holder for a mute flag and a volume level. It also has a static helper that reads
 * the current-to-maximum volume ratio for one audio stream from AudioManager.
 */
package app.ads2;

import android.content.Context;
import android.media.AudioManager;

public final class VolumeState {
    private boolean muted = false;
    private float volume = 1.0F;

    public static float getVolumeRatio(Context ctx) {
        AudioManager amgr = (AudioManager) ctx.getSystemService("audio");
        if (amgr == null) {
            return 0.0F;
        } else {
            int streamMaxVolume = amgr.getStreamMaxVolume(3);
            int streamVolume = amgr.getStreamVolume(3);
            // Ratio of the current to the maximum volume; for example, 5 of 15 gives 0.333. A zero
            // maximum, or no audio service, gives 0 rather than a division.
            return streamMaxVolume == 0 ? 0.0F : (float) streamVolume / (float) streamMaxVolume;
        }
    }

    private final synchronized boolean isVolumeValid() {
        return volume >= 0.0F;
    }

    public final synchronized void setMuted(boolean isMuted) {
        this.muted = isMuted;
    }

    public final synchronized void setVolume(float volume) {
        this.volume = volume;
    }

    public final synchronized float getVolume() {
        // A negative stored volume reads back as 1.0; setVolume itself accepts any value,
        // including negatives.
        return isVolumeValid() ? this.volume : 1.0F;
    }

    public final synchronized boolean isMuted() {
        return this.muted;
    }
}
