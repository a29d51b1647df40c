/*
 * Binds a video preview layout whose ConstraintLayout root contains an ImageView, and exposes both
 * as typed fields. The inflate methods inflate the layout and pass its root to bind. bind casts
 * the root, looks for the image view among the root's descendants, and throws a
 * NullPointerException naming the id when it is not found.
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

public final class IncludeVideoPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView: bind casts the root into this field instead of looking it
   * up.
   */
  @NonNull
  public final ConstraintLayout videoPreviewContainerConstraintLayout;

  @NonNull
  public final ImageView videoPreviewImageView;

  private IncludeVideoPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout videoPreviewContainerConstraintLayout,
      @NonNull ImageView videoPreviewImageView) {
    this.rootView = rootView;
    this.videoPreviewContainerConstraintLayout = videoPreviewContainerConstraintLayout;
    this.videoPreviewImageView = videoPreviewImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeVideoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes are not applied, since LayoutInflater only
    // builds layout params when a parent is given.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeVideoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_video_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeVideoPreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A root that is not a ConstraintLayout fails here with a ClassCastException, before any id
      // lookup runs.
      ConstraintLayout videoPreviewContainerConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.video_preview_imageView;
      ImageView videoPreviewImageView = ViewBindings.findChildViewById(rootView, id);
      if (videoPreviewImageView == null) {
        break missingId;
      }

      return new IncludeVideoPreviewBinding((ConstraintLayout) rootView,
          videoPreviewContainerConstraintLayout, videoPreviewImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
