/*
 * Interface with one method that receives an Android Context for setup.
 */
package mediation;

import android.content.Context;

public interface ContextInitializer
{
    void initialize(Context context);
}
