/*
 * Wraps the like animation layout, whose root is a RelativeLayout with no required children. The
 * inflate overloads inflate the layout and hand it to bind. bind only checks for null and casts
 * the root, so it never looks up IDs.
 */
package com.privovio.discussblock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.privovio.discussblock.R;

/**
 * The binding class for the {@code layout_like_animation.xml} layout.
 */
public final class LayoutLikeAnimationBinding implements ViewBinding {
  @NonNull private final RelativeLayout rootView;

  /**
   * The same object as the root, not a separate child.
   */
  @NonNull public final RelativeLayout likeAnimationRelativeLayout;

  private LayoutLikeAnimationBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout likeAnimationRelativeLayout) {
    this.rootView = rootView;
    this.likeAnimationRelativeLayout = likeAnimationRelativeLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLikeAnimationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLikeAnimationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_like_animation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLikeAnimationBinding bind(@NonNull View rootView) {
    // Fails fast with the parameter name as the message instead of failing later on the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not a RelativeLayout.
    RelativeLayout likeAnimationRelativeLayout = (RelativeLayout) rootView;
    return new LayoutLikeAnimationBinding((RelativeLayout) rootView, likeAnimationRelativeLayout);
  }
}
