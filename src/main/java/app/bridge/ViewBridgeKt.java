package app.bridge;

import com.squareup.picasso.r_2;

import pinch.telegraafreader.ui.main.REPMainActivity;

public final class ViewBridgeKt {
    /**
     * Only forwards the given instance to the activity through setPicasso.
     */
    public static final void applyPicassoRequest(REPMainActivity activity, r_2 picasso) {
        activity.setPicasso(picasso);
    }
}
