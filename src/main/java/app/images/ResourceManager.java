package app.images;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.lang.ref.WeakReference;

public class ResourceManager {

    public static final String TAG = "i4.f";
    private static ResourceManager instance;
    /**
     * Held weakly so the Context can be collected. isInitialised checks only that a reference was
     * set, so callers must keep the Context alive while resources are read.
     */
    WeakReference<Context> context;

    private ResourceManager() {
    }

    /**
     * Get the only existing instance of the resource manager.
     */
    public static synchronized ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    /**
     * Check if resource manager is initialised and ready to use.
     *
     * @return True if ready to use, else false.
     */
    private boolean isInitialised() {
        return context != null;
    }

    /**
     * Returns the Context.
     *
     * @return A reference to Context.
     */
    public WeakReference<Context> getContext() {
        return context;
    }

    /**
     * Retrieves string resource matching name.
     *
     * @param param Format argument for the string. Use null if there is no param
     * @return String matching name, or null if the manager is not initialised
     * or the name is empty.
     */
    public String getStringResource(String resourceName, String param)
            throws Resources.NotFoundException {

        // The name is resolved as a string resource of the Context's own package. An unknown name
        // resolves to identifier 0, and getString rejects that with Resources.NotFoundException.
        if (this.isInitialised()) {
            if (resourceName == null || resourceName.isEmpty()) {
                return null;
            } else if (param == null) {
                return context.get().getResources().getString(context.get().getResources()
                        .getIdentifier(resourceName, "string", context.get().getPackageName()));
            } else {
                // param fills the string's single format argument.
                return context.get().getResources()
                        .getString(context.get().getResources().getIdentifier(resourceName,
                                        "string", context.get().getPackageName()), param);
            }
        } else {
            Log.e(TAG,
                    "CCIeNewsAndroidResourceManager is not initialised, need to initialise before using");
            return null;
        }
    }

    /**
     * Sets the Context.
     */
    public void setContext(WeakReference<Context> context) {
        this.context = context;
    }

}
