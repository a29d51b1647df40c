/*
 * Wraps the dialog_announcement layout in typed fields: its ConstraintLayout root, two guidelines,
 * a plain bottom view, an image view and negative and positive text views. inflate builds the tree
 * and hands it to bind. bind resolves the views by ID in a fixed order and either returns a
 * complete binding or throws an exception naming the first ID it could not find.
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

public final class DialogAnnouncementBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Guideline appAnnouncementBottomGuideline;

  /**
   * Typed as a plain View, so whatever widget carries this ID in the layout is accepted.
   */
  @NonNull
  public final View appAnnouncementBottomView;

  @NonNull
  public final Guideline appAnnouncementCenterGuideline;

  /**
   * The same object as rootView. bind fills it with the root rather than looking it up by ID.
   */
  @NonNull
  public final ConstraintLayout appAnnouncementConstraintLayout;

  @NonNull
  public final ImageView appAnnouncementImageView;

  @NonNull
  public final TextView appAnnouncementNegativeTextView;

  @NonNull
  public final TextView appAnnouncementPositiveTextView;

  public DialogAnnouncementBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline appAnnouncementBottomGuideline, @NonNull View appAnnouncementBottomView,
      @NonNull Guideline appAnnouncementCenterGuideline,
      @NonNull ConstraintLayout appAnnouncementConstraintLayout,
      @NonNull ImageView appAnnouncementImageView, @NonNull TextView appAnnouncementNegativeTextView,
      @NonNull TextView appAnnouncementPositiveTextView) {
    this.rootView = rootView;
    this.appAnnouncementBottomGuideline = appAnnouncementBottomGuideline;
    this.appAnnouncementBottomView = appAnnouncementBottomView;
    this.appAnnouncementCenterGuideline = appAnnouncementCenterGuideline;
    this.appAnnouncementConstraintLayout = appAnnouncementConstraintLayout;
    this.appAnnouncementImageView = appAnnouncementImageView;
    this.appAnnouncementNegativeTextView = appAnnouncementNegativeTextView;
    this.appAnnouncementPositiveTextView = appAnnouncementPositiveTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAnnouncementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAnnouncementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the parent only supplies layout parameters. A true
    // attachToParent adds the view to the parent afterwards.
    View root = inflater.inflate(R.layout.dialog_announcement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAnnouncementBinding bind(@NonNull View rootView) {
    // Records the ID being looked up, so that after a break it identifies the view that was
    // missing.
    int id;
    // The first null lookup breaks out of this block, so views later in the order are never
    // checked.
    missingId: {
      id = R.id.app_announcement_bottom_guideline;
      Guideline appAnnouncementBottomGuideline = rootView.findViewById(R.id.app_announcement_bottom_guideline);
      if (appAnnouncementBottomGuideline == null) {
        break missingId;
      }

      id = R.id.app_announcement_bottom_view;
      View appAnnouncementBottomView = rootView.findViewById(R.id.app_announcement_bottom_view);
      if (appAnnouncementBottomView == null) {
        break missingId;
      }

      id = R.id.app_announcement_center_guideline;
      Guideline appAnnouncementCenterGuideline = rootView.findViewById(R.id.app_announcement_center_guideline);
      if (appAnnouncementCenterGuideline == null) {
        break missingId;
      }

      // The ID is left unchanged because the root itself serves as this view. A root that is not a
      // ConstraintLayout throws ClassCastException here rather than the missing-view error.
      ConstraintLayout appAnnouncementConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.app_announcement_imageView;
      ImageView appAnnouncementImageView = rootView.findViewById(R.id.app_announcement_imageView);
      if (appAnnouncementImageView == null) {
        break missingId;
      }

      id = R.id.app_announcement_negative_textView;
      TextView appAnnouncementNegativeTextView = rootView.findViewById(R.id.app_announcement_negative_textView);
      if (appAnnouncementNegativeTextView == null) {
        break missingId;
      }

      id = R.id.app_announcement_positive_textView;
      TextView appAnnouncementPositiveTextView = rootView.findViewById(R.id.app_announcement_positive_textView);
      if (appAnnouncementPositiveTextView == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameters. The first and the fifth arguments
      // are the same root object.
      return new DialogAnnouncementBinding((ConstraintLayout) rootView, appAnnouncementBottomGuideline,
          appAnnouncementBottomView, appAnnouncementCenterGuideline,
          appAnnouncementConstraintLayout, appAnnouncementImageView,
          appAnnouncementNegativeTextView, appAnnouncementPositiveTextView);
    }
    // Converts the numeric ID into its full resource name. For example, a missing positive text
    // view yields a message ending in package:id/app_announcement_positive_textView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
