/*
 * Wraps the activity_first_use layout in typed fields: its ConstraintLayout root, two guidelines,
 * three text views and an image view. inflate creates the tree and passes it to bind. bind looks
 * up each view by ID in a fixed order and either returns a fully populated binding or throws, so
 * it never yields a binding with a missing view.
 */
package com.privovio.chipkstockholder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.privovio.chipkstockholder.R;

public final class ActivityFirstUseBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Guideline appFirstUseBottomGuideline;

  @NonNull
  public final Guideline appFirstUseTopGuideline;

  @NonNull
  public final TextView appGuestGuestLoginTextView;

  @NonNull
  public final TextView appGuestLoginTextView;

  @NonNull
  public final TextView appGuestRegisterTextView;

  /**
   * The same object as rootView. bind assigns the root itself here rather than looking it up by
   * ID.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView imageView;

  public ActivityFirstUseBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline appFirstUseBottomGuideline, @NonNull Guideline appFirstUseTopGuideline,
      @NonNull TextView appGuestGuestLoginTextView, @NonNull TextView appGuestLoginTextView,
      @NonNull TextView appGuestRegisterTextView, @NonNull ConstraintLayout constraintLayout,
      @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.appFirstUseBottomGuideline = appFirstUseBottomGuideline;
    this.appFirstUseTopGuideline = appFirstUseTopGuideline;
    this.appGuestGuestLoginTextView = appGuestGuestLoginTextView;
    this.appGuestLoginTextView = appGuestLoginTextView;
    this.appGuestRegisterTextView = appGuestRegisterTextView;
    this.constraintLayout = constraintLayout;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFirstUseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFirstUseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the parent only supplies layout parameters. attachToParent
    // then adds the view to the parent explicitly.
    View root = inflater.inflate(R.layout.activity_first_use, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFirstUseBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up, so after a break it names the view that was missing.
    int id;
    // Each check breaks out of this block at the first missing view, and the remaining views are
    // not searched.
    missingId: {
      id = R.id.app_first_use_bottom_guideline;
      Guideline appFirstUseBottomGuideline = rootView.findViewById(R.id.app_first_use_bottom_guideline);
      if (appFirstUseBottomGuideline == null) {
        break missingId;
      }

      id = R.id.app_first_use_Top_guideline;
      Guideline appFirstUseTopGuideline = rootView.findViewById(R.id.app_first_use_Top_guideline);
      if (appFirstUseTopGuideline == null) {
        break missingId;
      }

      id = R.id.app_guest_guest_login_textView;
      TextView appGuestGuestLoginTextView = rootView.findViewById(R.id.app_guest_guest_login_textView);
      if (appGuestGuestLoginTextView == null) {
        break missingId;
      }

      id = R.id.app_guest_login_textView;
      TextView appGuestLoginTextView = rootView.findViewById(R.id.app_guest_login_textView);
      if (appGuestLoginTextView == null) {
        break missingId;
      }

      id = R.id.app_guest_register_textView;
      TextView appGuestRegisterTextView = rootView.findViewById(R.id.app_guest_register_textView);
      if (appGuestRegisterTextView == null) {
        break missingId;
      }

      // The ID is not updated here because the root itself serves as this view and cannot be
      // reported missing. A root that is not a ConstraintLayout throws ClassCastException here
      // instead of the missing-view error.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(R.id.imageView);
      if (imageView == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. The first and the seventh are the same
      // root object.
      return new ActivityFirstUseBinding((ConstraintLayout) rootView, appFirstUseBottomGuideline,
          appFirstUseTopGuideline, appGuestGuestLoginTextView, appGuestLoginTextView,
          appGuestRegisterTextView, constraintLayout, imageView);
    }
    // Turns the numeric ID into its full resource name. For example, a missing image view produces
    // a message ending in package:id/imageView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
