/*
 * Configuration type built from a b_2 value and a Bundle; the constructor stores no state.
 */
package mediation;

import android.os.Bundle;

public class MediationAdConfiguration {
   public MediationAdConfiguration(com.google.android.gms.ads.b_2 config, Bundle extras) {
   }
}
