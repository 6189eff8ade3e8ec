/*
 * Holds four ad component references that are set once in the constructor. sessionComponent and
 * loaderComponent are public final fields that callers read directly, while eventComponent and
 * trackerComponent are private and have no accessor in this class.
 */
package app.ads;

import com.google.android.gms.internal.ads.k1_2;
import com.google.android.gms.internal.ads.lq;
import com.google.android.gms.internal.ads.nf;
import com.google.android.gms.internal.ads.or2;
import com.google.android.gms.internal.ads.sn;
import com.google.android.gms.internal.ads.vj;

public final class AdComponents {
    public final lq sessionComponent;
    public final sn loaderComponent;
    private final nf eventComponent;
    private final k1_2 trackerComponent;

    /**
     * Each stored field is assigned straight from its argument, with no null check.
     */
    public AdComponents(
            final lq sessionComponent,
            final sn loaderComponent,
            final vj containerComponent,
            final or2 navigationComponent,
            final nf eventComponent,
            final k1_2 trackerComponent) {

        this.sessionComponent = sessionComponent;
        this.loaderComponent = loaderComponent;
        this.eventComponent = eventComponent;
        this.trackerComponent = trackerComponent;
    }
}
