/*
 * Gives typed access to a video page's views: a container layout, a back image, a toolbar title, a
 * web view, and a plain View with id webView_touch_view. The inflate overloads create the tree and
 * pass it to bind. Bind looks up five ids in order and throws a NullPointerException naming the
 * first one missing. Unlike the post-detail binding, the container here is found by id among the
 * root's descendants, so it is a different view from getRoot().
 */
package com.privovio.integration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.privovio.integration.R;

/**
 * Binding for R.layout.community_activity_video_detail: one video played in a web page.
 */
public final class CommunityActivityVideoDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A child of the root, located by id in bind, and not the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout videoDetailContainerConstraintLayout;

  @NonNull
  public final ImageView backImageView;

  @NonNull
  public final TextView toolbarTitleTextView;

  @NonNull
  public final WebView webView;

  /**
   * Held only as a View, so any touch or click handling set on it must use View methods.
   */
  @NonNull
  public final View webViewTouchView;

  private CommunityActivityVideoDetailBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout videoDetailContainerConstraintLayout, @NonNull ImageView backImageView, @NonNull TextView toolbarTitleTextView, @NonNull WebView webView, @NonNull View webViewTouchView) {
    this.rootView = rootView;
    this.videoDetailContainerConstraintLayout = videoDetailContainerConstraintLayout;
    this.backImageView = backImageView;
    this.toolbarTitleTextView = toolbarTitleTextView;
    this.webView = webView;
    this.webViewTouchView = webViewTouchView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityActivityVideoDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityActivityVideoDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attach false so layout parameters come from parent, then attaches through
    // addView. Attaching needs parent to be non-null.
    View root = inflater.inflate(R.layout.community_activity_video_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityActivityVideoDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // ViewBindings.findChildViewById skips rootView itself, so this id must sit on a descendant.
      // A root that carries the id but has no such child fails here.
      id = R.id.video_detail_container_constraintLayout;
      ConstraintLayout videoDetailContainerConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoDetailContainerConstraintLayout == null) {
        break missingId;
      }

      id = R.id.back_imageView;
      ImageView backImageView = ViewBindings.findChildViewById(rootView, id);
      if (backImageView == null) {
        break missingId;
      }

      id = R.id.toolbar_title_textView;
      TextView toolbarTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitleTextView == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.webView_touch_view;
      View webViewTouchView = ViewBindings.findChildViewById(rootView, id);
      if (webViewTouchView == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens only after all five lookups pass, so a wrongly typed
      // root surfaces as ClassCastException, not as a missing-view error.
      return new CommunityActivityVideoDetailBinding((ConstraintLayout) rootView, videoDetailContainerConstraintLayout, backImageView, toolbarTitleTextView, webView, webViewTouchView);
    }
    // Names the id of the failed lookup in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
