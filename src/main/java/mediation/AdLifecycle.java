/*
 * Pause, resume and destroy callbacks, plus a Capabilities holder whose int flags can be exported
 * as a Bundle.
 */
package mediation;

import android.os.Bundle;

public interface AdLifecycle {
   void onDestroy();

   void onPause();

   void onResume();

   public static final class Capabilities {
      private int flags;

      /**
       * Stores the flags under the key capabilities.
       */
      public final Bundle toBundle() {
         Bundle bundle = new Bundle();
         bundle.putInt("capabilities", this.flags);
         return bundle;
      }

      public final AdLifecycle.Capabilities withCapability(int capability) {
         this.flags = 1;
         return this;
      }
   }
}
