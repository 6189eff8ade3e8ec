/*
 * Binds the action row layout, either by inflating it or from an existing root. It looks up a
 * label and two dividers by id and keeps them as final fields. The first view that is missing
 * stops binding with a NullPointerException that names its resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import app.res.ResourceIdsB;
import app.res.ResourceIdsC;

public final class ActionRowBinding {
  private final ConstraintLayout rootView;

  public final MaterialTextView label;

  public final View topDivider;

  public final View bottomDivider;

  private ActionRowBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialTextView label,
      @NonNull View topDivider, @NonNull View bottomDivider) {
    this.rootView = rootView;
    this.label = label;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates the row unattached, then adds it by hand when asked, so bind gets the row root
    // itself; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(ResourceIdsC.action_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionRowBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so on leaving the block it holds the id that was not
    // found. Example: label present and top divider missing gives action_top_divider's name.
    missingId: {
      id = ResourceIdsB.action_label;
      MaterialTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label != null) {
        id = ResourceIdsB.action_top_divider;
        View topDivider = ViewBindings.findChildViewById(rootView, id);
        if (topDivider != null) {
          id = ResourceIdsB.action_bottom_divider;
          View bottomDivider = ViewBindings.findChildViewById(rootView, id);
          if (bottomDivider != null) {
            return new ActionRowBinding((ConstraintLayout) rootView, label, topDivider, bottomDivider);
          }
        }
      }
      break missingId;
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
