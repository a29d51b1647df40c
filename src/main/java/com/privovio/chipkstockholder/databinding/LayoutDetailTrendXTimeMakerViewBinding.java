/*
 * Binds the layout_detail_trend_x_time_maker_view layout: a ConstraintLayout root with a single
 * TextView child. inflate builds that tree, optionally attaches it to a parent, and passes the
 * root to bind. bind checks that the TextView is present and wraps both views, or throws naming
 * the missing id.
 */
package com.privovio.chipkstockholder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.chipkstockholder.R;

public final class LayoutDetailTrendXTimeMakerViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The only child view held. Callers set its text through this field.
   */
  @NonNull
  public final TextView xTimeMakerViewTextView;

  private LayoutDetailTrendXTimeMakerViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView xTimeMakerViewTextView) {
    this.rootView = rootView;
    this.xTimeMakerViewTextView = xTimeMakerViewTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDetailTrendXTimeMakerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDetailTrendXTimeMakerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns this layout's root rather than the parent.
    // Attaching is done separately so bind always receives the right view.
    View root = inflater.inflate(R.layout.layout_detail_trend_x_time_maker_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDetailTrendXTimeMakerViewBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // The id is assigned before the search so that a failed lookup leaves it ready for the error
      // message.
      id = R.id.x_time_makerView_textView;
      // The search covers views below rootView, not the root itself.
      TextView xTimeMakerViewTextView = ViewBindings.findChildViewById(rootView, id);
      if (xTimeMakerViewTextView == null) {
        break missingId;
      }

      // Reached only when the TextView exists. The cast throws ClassCastException if the root is
      // not a ConstraintLayout.
      return new LayoutDetailTrendXTimeMakerViewBinding((ConstraintLayout) rootView,
          xTimeMakerViewTextView);
    }
    // The name comes back as package:id/x_time_makerView_textView, the only id this method checks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
