/*
 * Gives typed access to the group editing layout: a button, its container and a recycler view.
 * Both inflate paths lead to bind. bind resolves the three children in order and throws a
 * NullPointerException naming the first one not found, so every public field of a built instance
 * is non-null.
 */
package com.privovio.integration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.privovio.integration.R;

/**
 * Binding for R.layout.fragment_edit_custom_group_group: the group list and the add button.
 */
public final class FragmentEditCustomGroupGroupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button addGroupButton;

  /**
   * A ConstraintLayout child distinct from the root. bind finds it by its own id instead of
   * reusing the root.
   */
  @NonNull
  public final ConstraintLayout addGroupButtonContainerConstraintLayout;

  @NonNull
  public final RecyclerView editGroupRecyclerView;

  private FragmentEditCustomGroupGroupBinding(@NonNull ConstraintLayout rootView, @NonNull Button addGroupButton, @NonNull ConstraintLayout addGroupButtonContainerConstraintLayout, @NonNull RecyclerView editGroupRecyclerView) {
    this.rootView = rootView;
    this.addGroupButton = addGroupButton;
    this.addGroupButtonContainerConstraintLayout = addGroupButtonContainerConstraintLayout;
    this.editGroupRecyclerView = editGroupRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditCustomGroupGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditCustomGroupGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // A non-null parent only provides layout params here. Attaching waits for the explicit addView
    // below, which fails on a null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_edit_custom_group_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditCustomGroupGroupBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // Lookups run button first, then container, then list. With both the button and the list
      // missing, the message names add_group_button.
      id = R.id.add_group_button;
      Button addGroupButton = ViewBindings.findChildViewById(rootView, id);
      if (addGroupButton == null) {
        break missingId;
      }
      id = R.id.add_group_button_container_constraintLayout;
      ConstraintLayout addGroupButtonContainerConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (addGroupButtonContainerConstraintLayout == null) {
        break missingId;
      }
      id = R.id.edit_group_recyclerView;
      RecyclerView editGroupRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (editGroupRecyclerView == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout throws ClassCastException if the layout root has
      // another type.
      return new FragmentEditCustomGroupGroupBinding((ConstraintLayout) rootView, addGroupButton, addGroupButtonContainerConstraintLayout, editGroupRecyclerView);
    }
    // id still holds the value set just before the failing lookup. getResourceName expands it into
    // the full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
