/*
 * Binds the views of the activity_image layout into one object, so callers reach each child view
 * through a typed final field instead of looking it up by id. Both inflate overloads create the
 * layout and hand its root to bind. bind resolves every required child and throws if any is
 * absent, so a binding it returns has no null field. getRoot gives back the root ConstraintLayout
 * that the children were found under.
 */
package com.privovio.discussblock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.discussblock.R;
import com.privovio.discussblock.view.image.SwipeDismissFrameLayout;
import com.github.chrisbanes.photoview.PhotoView;

public final class ActivityImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView closeTextView;

  @NonNull
  public final PhotoView contentPhotoView;

  @NonNull
  public final ImageView downloadImageView;

  @NonNull
  public final View imageBackgroundView;

  @NonNull
  public final ConstraintLayout imageOverlayConstraintLayout;

  @NonNull
  public final ImageView shareImageView;

  @NonNull
  public final SwipeDismissFrameLayout swipeDismissFrameLayout;

  /**
   * Private, so bind is the only place an instance is made, and only after every argument was
   * found.
   */
  private ActivityImageBinding(@NonNull ConstraintLayout rootView, @NonNull TextView closeTextView,
      @NonNull PhotoView contentPhotoView, @NonNull ImageView downloadImageView,
      @NonNull View imageBackgroundView, @NonNull ConstraintLayout imageOverlayConstraintLayout,
      @NonNull ImageView shareImageView, @NonNull SwipeDismissFrameLayout swipeDismissFrameLayout) {
    this.rootView = rootView;
    this.closeTextView = closeTextView;
    this.contentPhotoView = contentPhotoView;
    this.downloadImageView = downloadImageView;
    this.imageBackgroundView = imageBackgroundView;
    this.imageOverlayConstraintLayout = imageOverlayConstraintLayout;
    this.shareImageView = shareImageView;
    this.swipeDismissFrameLayout = swipeDismissFrameLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no parent supplies layout params for the root and the view stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the inflated root rather than the parent, and
    // bind needs the root; a non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_image, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null when attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one leaves the block with its id.
    int id;
    // id is declared outside this labeled block so that a break keeps the last id assigned; the
    // return inside is reached only when no break was taken.
    missingId: {
      id = R.id.close_textView;
      TextView closeTextView = ViewBindings.findChildViewById(rootView, id);
      if (closeTextView == null) {
        break missingId;
      }

      id = R.id.content_photoView;
      PhotoView contentPhotoView = ViewBindings.findChildViewById(rootView, id);
      if (contentPhotoView == null) {
        break missingId;
      }

      id = R.id.download_imageView;
      ImageView downloadImageView = ViewBindings.findChildViewById(rootView, id);
      if (downloadImageView == null) {
        break missingId;
      }

      id = R.id.image_background_view;
      View imageBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (imageBackgroundView == null) {
        break missingId;
      }

      id = R.id.image_overlay_constraintLayout;
      ConstraintLayout imageOverlayConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageOverlayConstraintLayout == null) {
        break missingId;
      }

      id = R.id.share_imageView;
      ImageView shareImageView = ViewBindings.findChildViewById(rootView, id);
      if (shareImageView == null) {
        break missingId;
      }

      id = R.id.swipe_dismiss_frameLayout;
      SwipeDismissFrameLayout swipeDismissFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeDismissFrameLayout == null) {
        break missingId;
      }

      // The cast runs only after all seven lookups succeeded; a root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new ActivityImageBinding((ConstraintLayout) rootView, closeTextView, contentPhotoView,
          downloadImageView, imageBackgroundView, imageOverlayConstraintLayout, shareImageView,
          swipeDismissFrameLayout);
    }
    // Reached only by a break. If close_textView resolves but content_photoView does not, id holds
    // R.id.content_photoView and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
