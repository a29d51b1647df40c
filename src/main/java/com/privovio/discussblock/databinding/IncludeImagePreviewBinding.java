/*
 * Binds the include_image_preview layout, whose ConstraintLayout root holds three preview
 * ImageViews. bind finds the three image views beneath the root in order, then takes the container
 * from the root itself, so imagePreviewContainerConstraintLayout and getRoot return the same
 * object. Any absent image view stops construction with an exception naming its id.
 */
package com.privovio.discussblock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.discussblock.R;

public final class IncludeImagePreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imagePreview1ImageView;

  @NonNull
  public final ImageView imagePreview2ImageView;

  @NonNull
  public final ImageView imagePreview3ImageView;

  /**
   * Always the same object as rootView, offered under a public field name.
   */
  @NonNull
  public final ConstraintLayout imagePreviewContainerConstraintLayout;

  private IncludeImagePreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imagePreview1ImageView, @NonNull ImageView imagePreview2ImageView,
      @NonNull ImageView imagePreview3ImageView,
      @NonNull ConstraintLayout imagePreviewContainerConstraintLayout) {
    this.rootView = rootView;
    this.imagePreview1ImageView = imagePreview1ImageView;
    this.imagePreview2ImageView = imagePreview2ImageView;
    this.imagePreview3ImageView = imagePreview3ImageView;
    this.imagePreviewContainerConstraintLayout = imagePreviewContainerConstraintLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params; with attachToParent true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.include_image_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeImagePreviewBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up id so a missing view can be reported by name.
    int id;
    // The three image lookups run first; the container needs no lookup, so its id is never the one
    // reported on failure.
    missingId: {
      id = R.id.image_preview1_imageView;
      ImageView imagePreview1ImageView = ViewBindings.findChildViewById(rootView, id);
      if (imagePreview1ImageView == null) {
        break missingId;
      }

      id = R.id.image_preview2_imageView;
      ImageView imagePreview2ImageView = ViewBindings.findChildViewById(rootView, id);
      if (imagePreview2ImageView == null) {
        break missingId;
      }

      id = R.id.image_preview3_imageView;
      ImageView imagePreview3ImageView = ViewBindings.findChildViewById(rootView, id);
      if (imagePreview3ImageView == null) {
        break missingId;
      }

      // The container is the root itself, and findChildViewById searches only beneath the root, so
      // it is taken by casting instead of a lookup; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      ConstraintLayout imagePreviewContainerConstraintLayout = (ConstraintLayout) rootView;

      return new IncludeImagePreviewBinding((ConstraintLayout) rootView, imagePreview1ImageView,
          imagePreview2ImageView, imagePreview3ImageView, imagePreviewContainerConstraintLayout);
    }
    // Example: with image_preview2_imageView absent, the first lookup succeeds, the second breaks,
    // and the message names image_preview2_imageView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
