/*
 * Holds typed references to a layout's root ConstraintLayout, its Toolbar and its RecyclerView.
 * inflate inflates the layout without attaching it, optionally adds it to the parent itself, and
 * then calls bind. bind looks up each required child by id and builds the binding only if all of
 * them are found. Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.privovio.integration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.integration.R;

/**
 * Binds R.layout.activity_course_littleschoollibrary: the course toolbar and its unit tree list.
 */
public final class ActivityCourseLittleschoollibraryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar courseToolbar;

  @NonNull
  public final RecyclerView unitRecyclerView;

  private ActivityCourseLittleschoollibraryBinding(@NonNull ConstraintLayout rootView,
      @NonNull Toolbar courseToolbar,
      @NonNull RecyclerView unitRecyclerView) {
    this.rootView = rootView;
    this.courseToolbar = courseToolbar;
    this.unitRecyclerView = unitRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCourseLittleschoollibraryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCourseLittleschoollibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root itself rather than the parent, while the
    // parent still supplies the root's layout params; attaching happens on the next lines.
    View root = inflater.inflate(R.layout.activity_course_littleschoollibrary, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCourseLittleschoollibraryBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding that view's id,
    // which the code after the block turns into a resource name.
    missingId: {
      id = R.id.course_toolbar;
      Toolbar courseToolbar = ViewBindings.findChildViewById(rootView, id);
      if (courseToolbar == null) {
        break missingId;
      }

      id = R.id.unit_recyclerView;
      RecyclerView unitRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (unitRecyclerView == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new ActivityCourseLittleschoollibraryBinding((ConstraintLayout) rootView, courseToolbar, unitRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
