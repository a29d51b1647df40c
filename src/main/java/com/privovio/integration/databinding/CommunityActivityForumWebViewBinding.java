/*
 * Wraps an inflated screen layout that holds a back image and a web view, and gives typed
 * references to both. Either inflate overload builds the view tree and hands it to bind, which
 * resolves each child by id and creates the binding. Callers can also call bind directly on a view
 * inflated elsewhere. The root must be a ConstraintLayout, and bind throws a NullPointerException
 * naming the first id it cannot find.
 */
package com.privovio.integration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.privovio.integration.R;

/**
 * Binding for R.layout.community_activity_forum_web_view: a community link opened in a web page.
 */
public final class CommunityActivityForumWebViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backImageView;

  @NonNull
  public final WebView contentWebView;

  private CommunityActivityForumWebViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backImageView, @NonNull WebView contentWebView) {
    this.rootView = rootView;
    this.backImageView = backImageView;
    this.contentWebView = contentWebView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityActivityForumWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityActivityForumWebViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates against parent with attach set to false, so the parent's layout parameters are
    // applied to root, then attaches it by hand below. When attachToParent is true, parent must be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.community_activity_forum_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityActivityForumWebViewBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.back_imageView;
      ImageView backImageView = ViewBindings.findChildViewById(rootView, id);
      if (backImageView == null) {
        break missingId;
      }

      id = R.id.content_webView;
      WebView contentWebView = ViewBindings.findChildViewById(rootView, id);
      if (contentWebView == null) {
        break missingId;
      }

      // Reached only when both lookups succeed. The cast throws ClassCastException if rootView is
      // not a ConstraintLayout, even though both children were found.
      return new CommunityActivityForumWebViewBinding((ConstraintLayout) rootView, backImageView, contentWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
