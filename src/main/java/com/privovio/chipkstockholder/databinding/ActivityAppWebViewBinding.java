/*
 * Holds typed references to the two views of the web view layout, a fragment container and an
 * AppCompat toolbar, on a ConstraintLayout root. inflate inflates the layout and passes the root
 * to bind. bind looks up both ids in order and throws with the name of the first one missing. The
 * private constructor only stores what bind found.
 */
package com.privovio.chipkstockholder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.chipkstockholder.R;

public final class ActivityAppWebViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView appWebViewFragmentContainerView;

  @NonNull
  public final Toolbar appWebViewToolbar;

  private ActivityAppWebViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView appWebViewFragmentContainerView,
      @NonNull Toolbar appWebViewToolbar) {
    this.rootView = rootView;
    this.appWebViewFragmentContainerView = appWebViewFragmentContainerView;
    this.appWebViewToolbar = appWebViewToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root rather than parent, so bind
    // searches the right view; addView then attaches it when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_app_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppWebViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported after the block.
    int id;
    missingId: {
      // The container is checked before the toolbar, so if both are absent, only the container's
      // id is reported.
      id = R.id.app_web_view_fragmentContainerView;
      FragmentContainerView appWebViewFragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (appWebViewFragmentContainerView == null) {
        break missingId;
      }

      id = R.id.app_web_view_toolbar;
      Toolbar appWebViewToolbar = ViewBindings.findChildViewById(rootView, id);
      if (appWebViewToolbar == null) {
        break missingId;
      }

      // Unlike the stock detail binding, no field reuses the root; the cast to ConstraintLayout
      // throws if the root is of another class.
      return new ActivityAppWebViewBinding((ConstraintLayout) rootView,
          appWebViewFragmentContainerView, appWebViewToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
