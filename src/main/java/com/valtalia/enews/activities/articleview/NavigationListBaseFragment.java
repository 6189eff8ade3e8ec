/*
 * Keeps a visible or hidden flag for the navigation list, stored in the activity's preferences
 * under "navigationListVisible" and visible by default. The flag is shown both as the menu toggle
 * icon and as calls to the host activity. It is read in onCreate, applied when the options menu is
 * built, flipped by toggleNavigationList and saved on every pause.
 */
package com.valtalia.enews.activities.articleview;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import res.DrawableRes;
import res.ViewIds;

/**
 * Fragment that handles the navigation list visibility
 */
public class NavigationListBaseFragment extends Fragment {
    private NavigationVisibilityListener listener;
    private boolean navigationListVisible;
    private MenuItem toggleItem;

    /**
     * Sets the icon and tells the listener together. It needs toggleItem, so it only works after
     * onCreateOptionsMenu has found the TOGGLE_NAVIGATION item.
     */
    private void updateToggleIcon() {
        if (navigationListVisible) {
            toggleItem.setIcon(DrawableRes.ICON_LIST_VISIBLE);
            listener.showNavigationList();
        }
        else {
            toggleItem.setIcon(DrawableRes.ICON_LIST_HIDDEN);
            listener.hideNavigationList();
        }

    }

    protected void toggleNavigationList() {
        // Flips the flag, then applies it at once to the icon and the list.
        navigationListVisible = !navigationListVisible;
        updateToggleIcon();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host activity must implement NavigationVisibilityListener, or this cast throws.
        listener = (NavigationVisibilityListener)getActivity();
        // Defaults to true when nothing has been saved yet.
        navigationListVisible = getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean("navigationListVisible", true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        toggleItem = menu.findItem(ViewIds.TOGGLE_NAVIGATION);
        updateToggleIcon();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPause() {
        super.onPause();

        SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("navigationListVisible", this.navigationListVisible);
        // apply() writes in the background without blocking the pause.
        editor.apply();
    }

    public interface NavigationVisibilityListener {
        void hideNavigationList();
        void showNavigationList();
    }

}
