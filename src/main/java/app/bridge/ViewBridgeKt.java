/*
 * Gives the main activity its Picasso image loader by calling the activity's setter.
 */
package app.bridge;

import com.squareup.picasso.Picasso;

import pinch.telegraafreader.ui.main.REPMainActivity;

public final class ViewBridgeKt {
    public static final void applyPicassoRequest(REPMainActivity activity, Picasso picasso) {
        activity.setPicasso(picasso);
    }
}
