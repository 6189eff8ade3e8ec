/*
 * Binds the header row layout to its label and divider views, either after inflating it or from an
 * existing root. A missing view raises a NullPointerException with its resource name.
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

public final class HeaderRowBinding {
  private final ConstraintLayout rootView;

  public final MaterialTextView label;

  public final View divider;

  private HeaderRowBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialTextView label,
      @NonNull View divider) {
    this.rootView = rootView;
    this.label = label;
    this.divider = divider;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates the row unattached and adds it to parent only when attachToParent is true, which
    // then needs a non-null parent.
    View root = inflater.inflate(ResourceIdsC.header_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderRowBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress; if header_label is found but header_divider is not, the
    // error names header_divider.
    missingId: {
      id = ResourceIdsB.header_label;
      MaterialTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label != null) {
        id = ResourceIdsB.header_divider;
        View divider = ViewBindings.findChildViewById(rootView, id);
        if (divider != null) {
          // The root is cast to ConstraintLayout, so binding any other root type throws
          // ClassCastException.
          return new HeaderRowBinding((ConstraintLayout) rootView, label, divider);
        }
      }
      break missingId;
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
