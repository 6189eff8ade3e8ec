/*
 * Loads a drawable by resource id, trying AppCompat's loader first, wrapped in the theme when one
 * is given, then falling back to ResourcesCompat. A process-wide volatile flag records that the
 * AppCompat path is missing at runtime, so after the first NoClassDefFoundError every later call
 * goes straight to the fallback. getDrawable loads from the caller's own context, while
 * getDrawableNoTheme takes resources from a second context without a theme.
 */
package app.drawable;

import androidx.core.content.res.ResourcesCompat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.ContextThemeWrapper;

/**
 * Drawable loading that falls back to other loaders when one fails.
 */
public final class ResourceDrawables {
    // Cleared once the themed loader turns out to be unavailable.
    private static volatile boolean useVectorResources = true;

    public static Drawable getDrawable(Context callerContext, int resourceId, Resources.Theme theme) {
        Context drawableContext = callerContext;
        return loadDrawable(callerContext, drawableContext, resourceId, theme);
    }

    public static Drawable getDrawableNoTheme(Context callerContext, Context drawableContext, int resourceId) {
        return loadDrawable(callerContext, drawableContext, resourceId, null);
    }

    private static Drawable loadDrawable(Context callerContext, Context resourceContext, int drawableId, Resources.Theme theme) {
        if (useVectorResources) {
            try {
                return loadVectorDrawable(resourceContext, drawableId, theme);
            } catch (NoClassDefFoundError ignored) {
                useVectorResources = false;
            } catch (IllegalStateException resourceContextExternal) {
                if (callerContext.getPackageName().equals(resourceContext.getPackageName())) {
                    throw resourceContextExternal;
                }
                return ContextCompat.getDrawable(resourceContext, drawableId);
            } catch (Resources.NotFoundException exception) {
                // Fall back to loading from the resources below.
            }
        }

        // A null theme is replaced by the resource context's own theme, so the fallback always
        // resolves theme attributes against some theme.
        return loadSupportDrawable(resourceContext, drawableId, theme == null ? resourceContext.getTheme() : theme);
    }

    private static Drawable loadSupportDrawable(Context context, int drawableId, Resources.Theme theme) {
        return ResourcesCompat.getDrawable(context.getResources(), drawableId, theme);
    }

    private static Drawable loadVectorDrawable(Context context, int drawableId, Resources.Theme theme) {
        Context contextToUse = theme != null ? new ContextThemeWrapper(context, theme) : context;

        return AppCompatResources.getDrawable(contextToUse, drawableId);
    }
}
