/*
 * Wraps the activity_app_main layout in typed references to its root and two required children.
 * Either inflate overload inflates the layout, optionally adds it to a parent, and passes the root
 * to bind. bind resolves each child by ID in declaration order and builds the instance. A missing
 * child stops bind with a NullPointerException naming the first absent ID, so a returned binding
 * always holds non-null views.
 */
package com.privovio.chipkstockholder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.chipkstockholder.R;
import com.google.android.material.tabs.TabLayout;

public final class ActivityAppMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout appMainConstraintLayout;

  @NonNull
  public final FragmentContainerView appMainFragmentContainerView;

  @NonNull
  public final TabLayout appMainTabLayout;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private ActivityAppMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout appMainConstraintLayout,
      @NonNull FragmentContainerView appMainFragmentContainerView,
      @NonNull TabLayout appMainTabLayout) {
    this.rootView = rootView;
    this.appMainConstraintLayout = appMainConstraintLayout;
    this.appMainFragmentContainerView = appMainFragmentContainerView;
    this.appMainTabLayout = appMainTabLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so it returns the inflated root itself rather than the
    // parent; attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_app_main, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppMainBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The root doubles as this field, so the layout's root must be a ConstraintLayout or this
      // cast throws ClassCastException before any child lookup.
      ConstraintLayout appMainConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.app_main_fragmentContainerView;
      FragmentContainerView appMainFragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (appMainFragmentContainerView == null) {
        break missingId;
      }

      id = R.id.app_main_tabLayout;
      TabLayout appMainTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (appMainTabLayout == null) {
        break missingId;
      }

      return new ActivityAppMainBinding((ConstraintLayout) rootView,
          appMainConstraintLayout,
          appMainFragmentContainerView,
          appMainTabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
