/*
 * Inflates or wraps the search layout and returns its root LinearLayout with typed references to
 * the fragment container, the toolbar and the toolbar's title. Both inflate overloads end in bind.
 * bind resolves every required child by id and is the only caller of the private constructor, so
 * each public field is non-null once an instance exists. A layout lacking any of the three ids
 * fails at once with an exception naming the first missing one.
 */
package com.privovio.integration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.privovio.integration.R;

/**
 * Binding for R.layout.activity_search: the toolbar with its title and the search fragment's container.
 */
public final class ActivitySearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout searchFragmentContainerView;

  @NonNull
  public final Toolbar searchToolbar;

  @NonNull
  public final TextView toolbarTitleTextView;

  /**
   * Private so that instances come only from bind, after every view was found.
   */
  private ActivitySearchBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout searchFragmentContainerView, @NonNull Toolbar searchToolbar, @NonNull TextView toolbarTitleTextView) {
    this.rootView = rootView;
    this.searchFragmentContainerView = searchFragmentContainerView;
    this.searchToolbar = searchToolbar;
    this.toolbarTitleTextView = toolbarTitleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passes parent only so the inflater can build layout params for root. Attaching is done
    // separately below, and that step needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // Lookups run in this order, so if both the toolbar and the title are missing, the message
      // names search_toolbar.
      id = R.id.search_fragmentContainerView;
      FrameLayout searchFragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (searchFragmentContainerView == null) {
        break missingId;
      }
      id = R.id.search_toolbar;
      Toolbar searchToolbar = ViewBindings.findChildViewById(rootView, id);
      if (searchToolbar == null) {
        break missingId;
      }
      id = R.id.toolbar_title_textView;
      TextView toolbarTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitleTextView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayout.
      return new ActivitySearchBinding((LinearLayout) rootView, searchFragmentContainerView, searchToolbar, toolbarTitleTextView);
    }
    // getResourceName yields the package:type/entry name, so the message names the id rather than
    // its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
