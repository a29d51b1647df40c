/*
 * Holds typed references to a layout's root LinearLayout and three of its children: a FrameLayout
 * container, a TabLayout and a Toolbar. The two inflate overloads inflate the layout detached, add
 * it to the parent only when asked, and hand the root to bind. Because the constructor is private,
 * every instance passes bind's checks. bind looks the children up in a fixed order, container,
 * then tab layout, then toolbar, and returns a binding only when all three exist.
 */
package com.privovio.integration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.tabs.TabLayout;
import com.privovio.integration.R;

/**
 * Binding for R.layout.activity_edit_custom_group: toolbar with the two tabs, and the page container.
 */
public final class ActivityEditCustomGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout editCustomGroupFragmentContainerFrameLayout;

  @NonNull
  public final TabLayout editCustomGroupTabLayout;

  @NonNull
  public final Toolbar editCustomGroupToolbar;

  private ActivityEditCustomGroupBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout editCustomGroupFragmentContainerFrameLayout, @NonNull TabLayout editCustomGroupTabLayout, @NonNull Toolbar editCustomGroupToolbar) {
    this.rootView = rootView;
    this.editCustomGroupFragmentContainerFrameLayout = editCustomGroupFragmentContainerFrameLayout;
    this.editCustomGroupTabLayout = editCustomGroupTabLayout;
    this.editCustomGroupToolbar = editCustomGroupToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, inflation has nothing to build the root's layout params against, so its layout
   * attributes are not applied.
   */
  @NonNull
  public static ActivityEditCustomGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditCustomGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent while not attaching lets the root's layout attributes be read against it, and
    // the call returns the root, not the parent.
    View root = inflater.inflate(R.layout.activity_edit_custom_group, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditCustomGroupBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.edit_customGroup_fragment_container_frameLayout;
      FrameLayout editCustomGroupFragmentContainerFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (editCustomGroupFragmentContainerFrameLayout == null) {
        break missingId;
      }
      id = R.id.edit_customGroup_tabLayout;
      TabLayout editCustomGroupTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (editCustomGroupTabLayout == null) {
        break missingId;
      }
      id = R.id.edit_customGroup_toolbar;
      Toolbar editCustomGroupToolbar = ViewBindings.findChildViewById(rootView, id);
      if (editCustomGroupToolbar == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException.
      return new ActivityEditCustomGroupBinding((LinearLayout) rootView, editCustomGroupFragmentContainerFrameLayout, editCustomGroupTabLayout, editCustomGroupToolbar);
    }
    // getResourceName turns the numeric id into its full resource name. For example, if the tab
    // layout is absent, the message ends with id/edit_customGroup_tabLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
