/*
 * Holds typed references to the avatar editing layout's views: a cancel image, done and
 * select-again text views, and a frame layout, all on a ConstraintLayout root. inflate inflates
 * the layout and hands its root to bind. bind looks up the four ids in a fixed order and throws
 * with the name of the first one missing. Otherwise it passes them to the private constructor,
 * which stores them in final fields. Fields are set once and are never null after bind returns.
 */
package com.privovio.chipkstockholder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.chipkstockholder.R;

public final class ActivityEditAvatarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView appMoreProfileEditAvatarCancelImageView;

  @NonNull
  public final TextView appMoreProfileEditAvatarDoneTextView;

  @NonNull
  public final TextView appMoreProfileEditAvatarSelectAgainTextView;

  @NonNull
  public final FrameLayout ucropReplaceFrameLayout;

  /**
   * Assigns only; the two TextView parameters are adjacent and share a type, so swapping them in
   * bind's call would compile yet bind the done and select-again fields to each other's views.
   */
  private ActivityEditAvatarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView appMoreProfileEditAvatarCancelImageView,
      @NonNull TextView appMoreProfileEditAvatarDoneTextView,
      @NonNull TextView appMoreProfileEditAvatarSelectAgainTextView,
      @NonNull FrameLayout ucropReplaceFrameLayout) {
    this.rootView = rootView;
    this.appMoreProfileEditAvatarCancelImageView = appMoreProfileEditAvatarCancelImageView;
    this.appMoreProfileEditAvatarDoneTextView = appMoreProfileEditAvatarDoneTextView;
    this.appMoreProfileEditAvatarSelectAgainTextView = appMoreProfileEditAvatarSelectAgainTextView;
    this.ucropReplaceFrameLayout = ucropReplaceFrameLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root; when attachToParent is
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_edit_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditAvatarBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported after the block.
    int id;
    missingId: {
      // Ids are tried in field order and the block is left at the first miss, leaving id set to
      // that one for the error message.
      id = R.id.app_more_profile_edit_avatar_cancel_imageView;
      ImageView appMoreProfileEditAvatarCancelImageView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreProfileEditAvatarCancelImageView == null) {
        break missingId;
      }

      id = R.id.app_more_profile_edit_avatar_done_textView;
      TextView appMoreProfileEditAvatarDoneTextView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreProfileEditAvatarDoneTextView == null) {
        break missingId;
      }

      id = R.id.app_more_profile_edit_avatar_select_again_textView;
      TextView appMoreProfileEditAvatarSelectAgainTextView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreProfileEditAvatarSelectAgainTextView == null) {
        break missingId;
      }

      id = R.id.ucrop_replace_frameLayout;
      FrameLayout ucropReplaceFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (ucropReplaceFrameLayout == null) {
        break missingId;
      }

      return new ActivityEditAvatarBinding((ConstraintLayout) rootView,
          appMoreProfileEditAvatarCancelImageView, appMoreProfileEditAvatarDoneTextView,
          appMoreProfileEditAvatarSelectAgainTextView, ucropReplaceFrameLayout);
    }
    // getResourceName expands the failed id to its full resource name, so the exception names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
