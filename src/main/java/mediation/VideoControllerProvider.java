/*
 * Interface with one method that returns an lx2 from getVideoController.
 */
package mediation;

import com.google.android.gms.internal.ads.lx2;

public interface VideoControllerProvider {
   lx2 getVideoController();
}
