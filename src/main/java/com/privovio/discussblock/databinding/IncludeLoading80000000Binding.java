/*
 * Wraps a loading layout whose FrameLayout root holds a ProgressBar, giving typed references to
 * both. Both inflate overloads end in bind, and bind can also be called on a view the caller
 * already has. bind finds the ProgressBar among the root's descendants, or throws a
 * NullPointerException naming the missing id.
 */
package com.privovio.discussblock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.discussblock.R;

public final class IncludeLoading80000000Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout root;

  private IncludeLoading80000000Binding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull FrameLayout root) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    // root and rootView hold the same object, because bind passes its single cast root view for
    // both.
    this.root = root;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeLoading80000000Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeLoading80000000Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the new root rather than the parent, so bind
    // receives the FrameLayout itself. A true attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.include_loading_80000000, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeLoading80000000Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      FrameLayout root = (FrameLayout) rootView;

      return new IncludeLoading80000000Binding((FrameLayout) rootView, progressBar, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
