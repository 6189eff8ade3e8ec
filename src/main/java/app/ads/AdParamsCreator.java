/*
 * Rebuilds AdParams from a Parcel by reading headered fields up to the end position found at the
 * start. Each value is picked by its field id, and the result comes from the package-private
 * AdParams constructor.
 */
package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AdParamsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // These locals hold the defaults, so a field absent from the parcel stays false, 0, 0.0f
        // or null.
        boolean mute = false;
        float volume = 0.0f;
        int retries = 0;
        boolean skip = false;
        boolean clicks = false;
        boolean controls = false;
        String adId = null;
        // parse is passed as testMode and replay as autoPlay in the constructor call below.
        boolean parse = false;
        boolean replay = false;
        int safeParcel = SafeParcelReader.u(parcel);
        // Loops while the read position is before the end position from SafeParcelReader.u, so
        // fields may come in any order and a repeated id keeps its last value.
        while (parcel.dataPosition() < safeParcel) {
            int header = SafeParcelReader.o(parcel);
            switch (SafeParcelReader.l(header)) {
                case 2: {
                    parse = SafeParcelReader.m(parcel, header);
                    break;
                }
                case 3: {
                    replay = SafeParcelReader.m(parcel, header);
                    break;
                }
                case 4: {
                    adId = SafeParcelReader.f(parcel, header);
                    break;
                }
                case 5: {
                    mute = SafeParcelReader.m(parcel, header);
                    break;
                }
                case 6: {
                    volume = SafeParcelReader.n(parcel, header);
                    break;
                }
                case 7: {
                    retries = SafeParcelReader.q(parcel, header);
                    break;
                }
                case 8: {
                    skip = SafeParcelReader.m(parcel, header);
                    break;
                }
                case 9: {
                    controls = SafeParcelReader.m(parcel, header);
                    break;
                }
                case 10: {
                    clicks = SafeParcelReader.m(parcel, header);
                    break;
                }
                // Ids outside 2 to 10 are passed to SafeParcelReader.t instead of being stored.
                default: {
                    SafeParcelReader.t(parcel, header);
                }
            }
        }
        SafeParcelReader.k(parcel, safeParcel);
        return new AdParams(parse, replay, adId, mute, volume, retries, skip, controls, clicks);
    }

    @Override
    public final Object[] newArray(int n) {
        // Returns a typed AdParams array of length n with every slot null.
        return new AdParams[n];
    }
}
