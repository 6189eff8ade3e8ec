/*
 * Binds the list layout's image, recycler view and title, inflating the layout first or starting
 * from an existing root. Views are looked up in the order image, recycler, title, and the first
 * one missing ends binding with a NullPointerException naming that id's resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import app.res.ResourceIdsB;
import app.res.ResourceIdsC;

public final class ListLayoutBinding {
  private final ConstraintLayout rootView;

  public final ImageView image;

  public final RecyclerView recyclerView;

  public final MaterialTextView title;

  private ListLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
      @NonNull RecyclerView recyclerView, @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.image = image;
    this.recyclerView = recyclerView;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false still lets the inflater build layout params for parent;
    // addView then attaches the root only when attachToParent is true, which needs parent
    // non-null.
    View root = inflater.inflate(ResourceIdsC.list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ResourceIdsB.list_image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image != null) {
        // If this lookup finds nothing, id still holds list_recycler when control leaves the
        // labeled block, so the message names the recycler.
        id = ResourceIdsB.list_recycler;
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        if (recyclerView != null) {
          id = ResourceIdsB.list_title;
          MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
          if (title != null) {
            // The root must be a ConstraintLayout, or this cast throws.
            return new ListLayoutBinding((ConstraintLayout) rootView, image, recyclerView, title);
          }
        }
      }
      break missingId;
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
