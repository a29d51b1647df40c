/*
 * Wraps the single web view of the access web layout in a typed binding. inflate creates the tree
 * and hands it to bind. bind checks that the web view exists and casts the root to
 * ConstraintLayout before building the instance.
 */
package com.privovio.integration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.integration.R;

/**
 * Binds R.layout.fragment_access_web_accessweb: the web view that shows the accessed page.
 */
public final class FragmentAccessWebAccesswebBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView accessTokenWebView;

  private FragmentAccessWebAccesswebBinding(@NonNull ConstraintLayout rootView,
      @NonNull WebView accessTokenWebView) {
    this.rootView = rootView;
    this.accessTokenWebView = accessTokenWebView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccessWebAccesswebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccessWebAccesswebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so the returned view is the layout root.
    // Attaching, when asked for, happens next through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_access_web_accessweb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccessWebAccesswebBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the code after the block can still read the id of the
    // view that was not found and name it in the error.
    int id;
    missingId: {
      id = R.id.accessToken_webView;
      WebView accessTokenWebView = ViewBindings.findChildViewById(rootView, id);
      if (accessTokenWebView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FragmentAccessWebAccesswebBinding((ConstraintLayout) rootView, accessTokenWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
