/*
 * Binds the guest login layout, whose FrameLayout root holds a single included loading layout.
 * bind finds the include's root by id and wraps it in that layout's own binding class. If that id
 * is absent, it throws with the id's resource name. inflate inflates the layout and hands its root
 * to bind.
 */
package com.privovio.chipkstockholder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.chipkstockholder.R;
import com.privovio.discussblock.databinding.IncludeLoading80000000Binding;

public final class ActivityGuestLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final IncludeLoading80000000Binding loadingInclude;

  private ActivityGuestLoginBinding(@NonNull FrameLayout rootView,
      @NonNull IncludeLoading80000000Binding loadingInclude) {
    this.rootView = rootView;
    this.loadingInclude = loadingInclude;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGuestLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGuestLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_guest_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGuestLoginBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported after the block.
    int id;
    missingId: {
      id = R.id.loading_include;
      View loadingInclude = ViewBindings.findChildViewById(rootView, id);
      if (loadingInclude == null) {
        break missingId;
      }
      // The found view is not stored directly: it becomes the root passed to the included layout's
      // binding, and that binding object is what the field holds, so the include's views are
      // reached through it.
      IncludeLoading80000000Binding binding_loadingInclude = IncludeLoading80000000Binding.bind(loadingInclude);

      // The root is cast to FrameLayout here, so a root of another class throws
      // ClassCastException.
      return new ActivityGuestLoginBinding((FrameLayout) rootView, binding_loadingInclude);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
