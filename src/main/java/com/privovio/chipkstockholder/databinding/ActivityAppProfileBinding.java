/*
 * Wraps the activity_app_profile layout in typed references to its root and eighteen required
 * children: five text views, three image views, two buttons, an edit text, two guidelines and five
 * plain views. Either inflate overload inflates the layout detached, optionally adds it to the
 * parent, and hands the root to bind. bind resolves the eighteen IDs in the same order the fields
 * are declared. The first ID that is not found ends the lookup with a NullPointerException
 * carrying that ID's resource name. Only bind calls the private constructor, so each returned
 * binding has every field set to a found view.
 */
package com.privovio.chipkstockholder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.chipkstockholder.R;

public final class ActivityAppProfileBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot; it is the same object bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView appMoreProfileAccountTextView;

  @NonNull
  public final TextView appMoreProfileAvatarChangeTextView;

  /**
   * Typed as plain View, so any view class at this ID passes the lookup.
   */
  @NonNull
  public final View appMoreProfileAvatarChangeView;

  @NonNull
  public final View appMoreProfileAvatarFrameView;

  @NonNull
  public final ImageView appMoreProfileAvatarImageView;

  @NonNull
  public final ImageView appMoreProfileBackImageView;

  @NonNull
  public final Button appMoreProfileCancelButton;

  @NonNull
  public final View appMoreProfileLineOneView;

  @NonNull
  public final View appMoreProfileLineThreeView;

  @NonNull
  public final View appMoreProfileLineTwoView;

  @NonNull
  public final TextView appMoreProfileLogOut;

  @NonNull
  public final ImageView appMoreProfileNickNameEditImageView;

  @NonNull
  public final EditText appMoreProfileNickNameEditText;

  /**
   * Guidelines are views in the hierarchy too, so they are looked up and required like any other
   * child.
   */
  @NonNull
  public final Guideline appMoreProfileNickNameEditTextEndGuideline;

  @NonNull
  public final TextView appMoreProfileNickNameTextView;

  @NonNull
  public final TextView appMoreProfileNickNameTitleTextView;

  @NonNull
  public final Guideline appMoreProfilePictureBottomGuideline;

  @NonNull
  public final Button appMoreProfileSaveButton;

  /**
   * Takes the root plus all eighteen children in field order; only bind calls it, and only once
   * every lookup has returned a view.
   */
  private ActivityAppProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView appMoreProfileAccountTextView,
      @NonNull TextView appMoreProfileAvatarChangeTextView,
      @NonNull View appMoreProfileAvatarChangeView, @NonNull View appMoreProfileAvatarFrameView,
      @NonNull ImageView appMoreProfileAvatarImageView,
      @NonNull ImageView appMoreProfileBackImageView, @NonNull Button appMoreProfileCancelButton,
      @NonNull View appMoreProfileLineOneView, @NonNull View appMoreProfileLineThreeView,
      @NonNull View appMoreProfileLineTwoView, @NonNull TextView appMoreProfileLogOut,
      @NonNull ImageView appMoreProfileNickNameEditImageView,
      @NonNull EditText appMoreProfileNickNameEditText,
      @NonNull Guideline appMoreProfileNickNameEditTextEndGuideline,
      @NonNull TextView appMoreProfileNickNameTextView,
      @NonNull TextView appMoreProfileNickNameTitleTextView,
      @NonNull Guideline appMoreProfilePictureBottomGuideline,
      @NonNull Button appMoreProfileSaveButton) {
    this.rootView = rootView;
    this.appMoreProfileAccountTextView = appMoreProfileAccountTextView;
    this.appMoreProfileAvatarChangeTextView = appMoreProfileAvatarChangeTextView;
    this.appMoreProfileAvatarChangeView = appMoreProfileAvatarChangeView;
    this.appMoreProfileAvatarFrameView = appMoreProfileAvatarFrameView;
    this.appMoreProfileAvatarImageView = appMoreProfileAvatarImageView;
    this.appMoreProfileBackImageView = appMoreProfileBackImageView;
    this.appMoreProfileCancelButton = appMoreProfileCancelButton;
    this.appMoreProfileLineOneView = appMoreProfileLineOneView;
    this.appMoreProfileLineThreeView = appMoreProfileLineThreeView;
    this.appMoreProfileLineTwoView = appMoreProfileLineTwoView;
    this.appMoreProfileLogOut = appMoreProfileLogOut;
    this.appMoreProfileNickNameEditImageView = appMoreProfileNickNameEditImageView;
    this.appMoreProfileNickNameEditText = appMoreProfileNickNameEditText;
    this.appMoreProfileNickNameEditTextEndGuideline = appMoreProfileNickNameEditTextEndGuideline;
    this.appMoreProfileNickNameTextView = appMoreProfileNickNameTextView;
    this.appMoreProfileNickNameTitleTextView = appMoreProfileNickNameTitleTextView;
    this.appMoreProfilePictureBottomGuideline = appMoreProfilePictureBottomGuideline;
    this.appMoreProfileSaveButton = appMoreProfileSaveButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root passed to the constructor, not the result of a new lookup.
    return rootView;
  }

  @NonNull
  public static ActivityAppProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the result is detached and the root receives no layout
    // parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here, so inflate returns the new root instead of the parent, which is
    // the view bind needs.
    View root = inflater.inflate(R.layout.activity_app_profile, parent, false);
    if (attachToParent) {
      // Attaching happens only after inflation succeeds; a null parent with attachToParent true
      // throws NullPointerException here, before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppProfileBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Suppose the layout lacks app_more_profile_cancel_button. The first six lookups succeed and
    // the seventh returns null. The break leaves this block with id still holding that button's
    // ID, so the message names it, and the later IDs are never checked.
    missingId: {
      id = R.id.app_more_profile_account_textView;
      TextView appMoreProfileAccountTextView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreProfileAccountTextView == null) {
        break missingId;
      }

      // Each step reassigns id before the lookup so that, on failure, id names the view that was
      // just tried.
      id = R.id.app_more_profile_avatar_change_textView;
      TextView appMoreProfileAvatarChangeTextView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreProfileAvatarChangeTextView == null) {
        break missingId;
      }

      id = R.id.app_more_profile_avatar_change_view;
      View appMoreProfileAvatarChangeView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreProfileAvatarChangeView == null) {
        break missingId;
      }

      id = R.id.app_more_profile_avatar_frame_view;
      View appMoreProfileAvatarFrameView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreProfileAvatarFrameView == null) {
        break missingId;
      }

      // Lookups return the first matching descendant, so if the layout repeats an ID, only one of
      // those views is bound.
      id = R.id.app_more_profile_avatar_imageView;
      ImageView appMoreProfileAvatarImageView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreProfileAvatarImageView == null) {
        break missingId;
      }

      id = R.id.app_more_profile_back_imageView;
      ImageView appMoreProfileBackImageView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreProfileBackImageView == null) {
        break missingId;
      }

      // A Button lookup; a view of an unrelated class at this ID fails the assignment with
      // ClassCastException instead of reaching the missing-ID report.
      id = R.id.app_more_profile_cancel_button;
      Button appMoreProfileCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (appMoreProfileCancelButton == null) {
        break missingId;
      }

      id = R.id.app_more_profile_line_one_view;
      View appMoreProfileLineOneView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreProfileLineOneView == null) {
        break missingId;
      }

      // The lookups follow field order, which is alphabetical, so line three is checked before
      // line two; this order decides which ID is reported when several are missing.
      id = R.id.app_more_profile_line_three_view;
      View appMoreProfileLineThreeView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreProfileLineThreeView == null) {
        break missingId;
      }

      id = R.id.app_more_profile_line_two_view;
      View appMoreProfileLineTwoView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreProfileLineTwoView == null) {
        break missingId;
      }

      id = R.id.app_more_profile_log_out;
      TextView appMoreProfileLogOut = ViewBindings.findChildViewById(rootView, id);
      if (appMoreProfileLogOut == null) {
        break missingId;
      }

      id = R.id.app_more_profile_nick_name_edit_imageView;
      ImageView appMoreProfileNickNameEditImageView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreProfileNickNameEditImageView == null) {
        break missingId;
      }

      // The nickname input must be an EditText at this ID; a plain TextView there would fail the
      // cast.
      id = R.id.app_more_profile_nick_name_editText;
      EditText appMoreProfileNickNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (appMoreProfileNickNameEditText == null) {
        break missingId;
      }

      id = R.id.app_more_profile_nick_name_editText_end_guideline;
      Guideline appMoreProfileNickNameEditTextEndGuideline = ViewBindings.findChildViewById(rootView, id);
      if (appMoreProfileNickNameEditTextEndGuideline == null) {
        break missingId;
      }

      id = R.id.app_more_profile_nick_name_textView;
      TextView appMoreProfileNickNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreProfileNickNameTextView == null) {
        break missingId;
      }

      id = R.id.app_more_profile_nick_name_title_textView;
      TextView appMoreProfileNickNameTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreProfileNickNameTitleTextView == null) {
        break missingId;
      }

      id = R.id.app_more_profile_picture_bottom_guideline;
      Guideline appMoreProfilePictureBottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (appMoreProfilePictureBottomGuideline == null) {
        break missingId;
      }

      id = R.id.app_more_profile_save_button;
      // The last of the eighteen lookups; reaching the return below means every field can be
      // filled.
      Button appMoreProfileSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (appMoreProfileSaveButton == null) {
        break missingId;
      }

      // The root cast happens only after all children are found, so a root that is not a
      // ConstraintLayout throws ClassCastException rather than the missing-ID error.
      return new ActivityAppProfileBinding((ConstraintLayout) rootView,
          appMoreProfileAccountTextView, appMoreProfileAvatarChangeTextView,
          appMoreProfileAvatarChangeView, appMoreProfileAvatarFrameView,
          appMoreProfileAvatarImageView, appMoreProfileBackImageView, appMoreProfileCancelButton,
          appMoreProfileLineOneView, appMoreProfileLineThreeView, appMoreProfileLineTwoView,
          appMoreProfileLogOut, appMoreProfileNickNameEditImageView,
          appMoreProfileNickNameEditText, appMoreProfileNickNameEditTextEndGuideline,
          appMoreProfileNickNameTextView, appMoreProfileNickNameTitleTextView,
          appMoreProfilePictureBottomGuideline, appMoreProfileSaveButton);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message; it
    // can itself throw if the ID has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
