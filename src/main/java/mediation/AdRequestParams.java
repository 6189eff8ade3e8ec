/*
 * Read-only request targeting: tag, child-directed flag, keywords, location, and deprecated
 * birthday, gender and family fields.
 */
package mediation;

import android.location.Location;

import java.util.Date;
import java.util.Set;

public interface AdRequestParams {
   int getTargetingTag();

   @Deprecated
   Date getBirthday();

   @Deprecated
   int getGender();

   boolean isChildDirected();

   Set<String> getKeywords();

   Location getLocation();

   @Deprecated
   boolean isDesignedForFamilies();
}
