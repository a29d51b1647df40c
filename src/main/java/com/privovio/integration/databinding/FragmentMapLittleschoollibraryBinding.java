/*
 * Binds the map layout, whose ConstraintLayout root holds one required RecyclerView. inflate
 * builds the tree and passes it to bind. bind finds the list by id and either returns the instance
 * or throws a NullPointerException naming the missing id.
 */
package com.privovio.integration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.integration.R;

/**
 * Binds R.layout.fragment_map_littleschoollibrary: the learning map list.
 */
public final class FragmentMapLittleschoollibraryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView mapRecyclerView;

  private FragmentMapLittleschoollibraryBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView mapRecyclerView) {
    this.rootView = rootView;
    this.mapRecyclerView = mapRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapLittleschoollibraryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMapLittleschoollibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view. When attachToParent is true, addView does it below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_map_littleschoollibrary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapLittleschoollibraryBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the failure path after it can still read the id.
    int id;
    missingId: {
      id = R.id.map_recyclerView;
      RecyclerView mapRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mapRecyclerView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FragmentMapLittleschoollibraryBinding((ConstraintLayout) rootView, mapRecyclerView);
    }
    // Reached only when the list lookup returned null, so the message names map_recyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
