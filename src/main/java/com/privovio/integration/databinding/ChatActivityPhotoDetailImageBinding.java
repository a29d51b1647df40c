/*
 * Binds the full-screen picture layout, resolving eight child views under a ConstraintLayout root:
 * a background view, a SwipeDismissFrameLayout, a PhotoView, two gradient views and three image
 * buttons. Either inflate overload creates the tree and passes it to bind, the only path to the
 * private constructor, so once an instance exists all eight public fields are non-null. bind
 * checks the ids in a fixed order and stops at the first one it cannot find, throwing with that
 * id's resource name. The background and gradient fields are typed as plain View.
 */
package com.privovio.integration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.github.chrisbanes.photoview.PhotoView;
import com.privovio.discussblock.view.image.SwipeDismissFrameLayout;
import com.privovio.integration.R;

/**
 * Binding for R.layout.chat_activity_photo_detail_image: a chat picture full screen, with store and share.
 */
public final class ChatActivityPhotoDetailImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View imageBackgroundView;

  @NonNull
  public final SwipeDismissFrameLayout swipeDismissFrameLayout;

  @NonNull
  public final PhotoView photoDetailImageView;

  @NonNull
  public final View gradientTopView;

  @NonNull
  public final View gradientBottomView;

  @NonNull
  public final ImageButton backImageButton;

  @NonNull
  public final ImageButton sendImageButton;

  @NonNull
  public final ImageButton shareImageButton;

  /**
   * Private: each argument has already passed the null checks in bind.
   */
  private ChatActivityPhotoDetailImageBinding(@NonNull ConstraintLayout rootView, @NonNull View imageBackgroundView, @NonNull SwipeDismissFrameLayout swipeDismissFrameLayout, @NonNull PhotoView photoDetailImageView, @NonNull View gradientTopView, @NonNull View gradientBottomView, @NonNull ImageButton backImageButton, @NonNull ImageButton sendImageButton, @NonNull ImageButton shareImageButton) {
    this.rootView = rootView;
    this.imageBackgroundView = imageBackgroundView;
    this.swipeDismissFrameLayout = swipeDismissFrameLayout;
    this.photoDetailImageView = photoDetailImageView;
    this.gradientTopView = gradientTopView;
    this.gradientBottomView = gradientBottomView;
    this.backImageButton = backImageButton;
    this.sendImageButton = sendImageButton;
    this.shareImageButton = shareImageButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatActivityPhotoDetailImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached root with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatActivityPhotoDetailImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Never attaches during inflation; addView just below does the attaching and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.chat_activity_photo_detail_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatActivityPhotoDetailImageBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // The eight lookups run top to bottom, so a layout missing both the send and share buttons
      // reports send_image_button, the earlier one.
      id = R.id.image_background_view;
      View imageBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (imageBackgroundView == null) {
        break missingId;
      }

      id = R.id.swipe_dismiss_frameLayout;
      // The variable's declared type sets what the found view must be; a view of another class
      // under this id fails with ClassCastException on assignment.
      SwipeDismissFrameLayout swipeDismissFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeDismissFrameLayout == null) {
        break missingId;
      }

      id = R.id.photo_detail_imageView;
      PhotoView photoDetailImageView = ViewBindings.findChildViewById(rootView, id);
      if (photoDetailImageView == null) {
        break missingId;
      }

      id = R.id.gradient_top_view;
      View gradientTopView = ViewBindings.findChildViewById(rootView, id);
      if (gradientTopView == null) {
        break missingId;
      }

      id = R.id.gradient_bottom_view;
      View gradientBottomView = ViewBindings.findChildViewById(rootView, id);
      if (gradientBottomView == null) {
        break missingId;
      }

      id = R.id.back_imageButton;
      ImageButton backImageButton = ViewBindings.findChildViewById(rootView, id);
      if (backImageButton == null) {
        break missingId;
      }

      id = R.id.send_image_button;
      ImageButton sendImageButton = ViewBindings.findChildViewById(rootView, id);
      if (sendImageButton == null) {
        break missingId;
      }

      id = R.id.share_image_button;
      ImageButton shareImageButton = ViewBindings.findChildViewById(rootView, id);
      if (shareImageButton == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout or this cast fails.
      return new ChatActivityPhotoDetailImageBinding((ConstraintLayout) rootView, imageBackgroundView, swipeDismissFrameLayout, photoDetailImageView, gradientTopView, gradientBottomView, backImageButton, sendImageButton, shareImageButton);
    }
    // getResourceName gives the package:type/entry form, which keeps the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
