/*
 * Binds the item row layout to an image, primary and secondary texts and a divider, starting from
 * a fresh inflation or an existing root. The four lookups run in order and stop at the first view
 * that is absent, throwing a NullPointerException that names it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import app.res.ResourceIdsB;
import app.res.ResourceIdsC;

public final class ItemRowBinding {
  private final ConstraintLayout rootView;

  public final ImageView image;

  public final MaterialTextView primaryText;

  public final MaterialTextView secondaryText;

  public final View divider;

  private ItemRowBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
      @NonNull MaterialTextView primaryText, @NonNull MaterialTextView secondaryText,
      @NonNull View divider) {
    this.rootView = rootView;
    this.image = image;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.divider = divider;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but unattached lets the inflater build layout params for parent while
    // bind still gets the row root; the row is added only on request.
    View root = inflater.inflate(ResourceIdsC.item_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRowBinding bind(@NonNull View rootView) {
    int id;
    // Example: image and primary text found but secondary text missing leaves id at
    // item_secondary_text, and that resource name ends up in the message.
    missingId: {
      id = ResourceIdsB.item_image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image != null) {
        id = ResourceIdsB.item_primary_text;
        MaterialTextView primaryText = ViewBindings.findChildViewById(rootView, id);
        if (primaryText != null) {
          id = ResourceIdsB.item_secondary_text;
          MaterialTextView secondaryText = ViewBindings.findChildViewById(rootView, id);
          if (secondaryText != null) {
            id = ResourceIdsB.item_divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider != null) {
              // The root must be a ConstraintLayout for this cast, or a ClassCastException is
              // thrown.
              return new ItemRowBinding((ConstraintLayout) rootView, image, primaryText, secondaryText, divider);
            }
          }
        }
      }
      break missingId;
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name looked up through the root's Resources.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
