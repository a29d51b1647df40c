/*
 * Binds the views of the activity_post layout into one object whose public final fields give typed
 * access to each child, so callers do no id lookups of their own. Both inflate overloads create
 * the layout and pass its root to bind. bind resolves 40 children by id, takes the root itself as
 * one more field, and builds the binding only when all of them exist. A missing child ends bind
 * with a NullPointerException that names its id, so a binding that is returned has no null field.
 * getRoot and rootPostLinearLayout both refer to the root LinearLayout.
 */
package com.privovio.discussblock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.discussblock.R;

public final class ActivityPostBinding implements ViewBinding {
  /**
   * The root handed to bind, cast to LinearLayout; it is returned by getRoot and also stored in
   * rootPostLinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout addImageConstraintLayout;

  @NonNull
  public final ImageView addImageImageView;

  @NonNull
  public final TextView addImageTextView;

  @NonNull
  public final ConstraintLayout addVideoConstraintLayout;

  @NonNull
  public final ImageView addVideoImageView;

  @NonNull
  public final ConstraintLayout addVideoInputConstraintLayout;

  @NonNull
  public final TextView addVideoTextView;

  @NonNull
  public final ImageView backImageView;

  @NonNull
  public final ConstraintLayout bottomOptionsConstraintLayout;

  @NonNull
  public final ImageView clearVideoInputImageView;

  @NonNull
  public final EditText contentEditText;

  @NonNull
  public final TextView copiedTextTextView;

  @NonNull
  public final ConstraintLayout imagePreviewConstraintLayout;

  /**
   * Only its declared type and the id R.id.imageView81 tie this field to the layout; the same
   * holds for textView276, textView37 and view48 to view51.
   */
  @NonNull
  public final ImageView imageView81;

  @NonNull
  public final View lockAddImageView;

  @NonNull
  public final View lockAddVideoView;

  @NonNull
  public final ConstraintLayout pasteCopiedTextConstraintLayout;

  @NonNull
  public final TextView pasteCopiedTextTextView;

  @NonNull
  public final TextView postTextView;

  /**
   * Group is a ConstraintLayout helper that is itself a View, so it is found by id like the other
   * fields; each of the three preview slots pairs a Group with an ImageView.
   */
  @NonNull
  public final Group preview1Group;

  @NonNull
  public final ImageView preview1ImageView;

  @NonNull
  public final Group preview2Group;

  @NonNull
  public final ImageView preview2ImageView;

  @NonNull
  public final Group preview3Group;

  @NonNull
  public final ImageView preview3ImageView;

  @NonNull
  public final ImageView removePreview1ImageView;

  @NonNull
  public final ImageView removePreview2ImageView;

  @NonNull
  public final ImageView removePreview3ImageView;

  @NonNull
  public final ImageView removeVideoImageView;

  /**
   * Not looked up among the children: bind assigns the root itself, so this is the same object
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout rootPostLinearLayout;

  @NonNull
  public final RecyclerView tagRecyclerView;

  @NonNull
  public final TextView textView276;

  @NonNull
  public final TextView textView37;

  @NonNull
  public final EditText videoInputEditText;

  @NonNull
  public final TextView videoInputFinishTextView;

  @NonNull
  public final ConstraintLayout videoPreviewConstraintLayout;

  @NonNull
  public final ImageView videoPreviewImageView;

  @NonNull
  public final View view48;

  @NonNull
  public final View view49;

  @NonNull
  public final View view50;

  @NonNull
  public final View view51;

  /**
   * Private, so bind is the only caller. Its 42 arguments are positional and many share a type, so
   * bind must pass them in this order or views land in the wrong fields with no compile error.
   */
  private ActivityPostBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout addImageConstraintLayout, @NonNull ImageView addImageImageView,
      @NonNull TextView addImageTextView, @NonNull ConstraintLayout addVideoConstraintLayout,
      @NonNull ImageView addVideoImageView,
      @NonNull ConstraintLayout addVideoInputConstraintLayout,
      @NonNull TextView addVideoTextView, @NonNull ImageView backImageView,
      @NonNull ConstraintLayout bottomOptionsConstraintLayout,
      @NonNull ImageView clearVideoInputImageView, @NonNull EditText contentEditText,
      @NonNull TextView copiedTextTextView, @NonNull ConstraintLayout imagePreviewConstraintLayout,
      @NonNull ImageView imageView81, @NonNull View lockAddImageView,
      @NonNull View lockAddVideoView, @NonNull ConstraintLayout pasteCopiedTextConstraintLayout,
      @NonNull TextView pasteCopiedTextTextView, @NonNull TextView postTextView,
      @NonNull Group preview1Group, @NonNull ImageView preview1ImageView,
      @NonNull Group preview2Group, @NonNull ImageView preview2ImageView,
      @NonNull Group preview3Group, @NonNull ImageView preview3ImageView,
      @NonNull ImageView removePreview1ImageView, @NonNull ImageView removePreview2ImageView,
      @NonNull ImageView removePreview3ImageView, @NonNull ImageView removeVideoImageView,
      @NonNull LinearLayout rootPostLinearLayout, @NonNull RecyclerView tagRecyclerView,
      @NonNull TextView textView276, @NonNull TextView textView37,
      @NonNull EditText videoInputEditText, @NonNull TextView videoInputFinishTextView,
      @NonNull ConstraintLayout videoPreviewConstraintLayout,
      @NonNull ImageView videoPreviewImageView, @NonNull View view48, @NonNull View view49,
      @NonNull View view50, @NonNull View view51) {
    this.rootView = rootView;
    this.addImageConstraintLayout = addImageConstraintLayout;
    this.addImageImageView = addImageImageView;
    this.addImageTextView = addImageTextView;
    this.addVideoConstraintLayout = addVideoConstraintLayout;
    this.addVideoImageView = addVideoImageView;
    this.addVideoInputConstraintLayout = addVideoInputConstraintLayout;
    this.addVideoTextView = addVideoTextView;
    this.backImageView = backImageView;
    this.bottomOptionsConstraintLayout = bottomOptionsConstraintLayout;
    this.clearVideoInputImageView = clearVideoInputImageView;
    this.contentEditText = contentEditText;
    this.copiedTextTextView = copiedTextTextView;
    this.imagePreviewConstraintLayout = imagePreviewConstraintLayout;
    this.imageView81 = imageView81;
    this.lockAddImageView = lockAddImageView;
    this.lockAddVideoView = lockAddVideoView;
    this.pasteCopiedTextConstraintLayout = pasteCopiedTextConstraintLayout;
    this.pasteCopiedTextTextView = pasteCopiedTextTextView;
    this.postTextView = postTextView;
    this.preview1Group = preview1Group;
    this.preview1ImageView = preview1ImageView;
    this.preview2Group = preview2Group;
    this.preview2ImageView = preview2ImageView;
    this.preview3Group = preview3Group;
    this.preview3ImageView = preview3ImageView;
    this.removePreview1ImageView = removePreview1ImageView;
    this.removePreview2ImageView = removePreview2ImageView;
    this.removePreview3ImageView = removePreview3ImageView;
    this.removeVideoImageView = removeVideoImageView;
    this.rootPostLinearLayout = rootPostLinearLayout;
    this.tagRecyclerView = tagRecyclerView;
    this.textView276 = textView276;
    this.textView37 = textView37;
    this.videoInputEditText = videoInputEditText;
    this.videoInputFinishTextView = videoInputFinishTextView;
    this.videoPreviewConstraintLayout = videoPreviewConstraintLayout;
    this.videoPreviewImageView = videoPreviewImageView;
    this.view48 = view48;
    this.view49 = view49;
    this.view50 = view50;
    this.view51 = view51;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Same object as rootPostLinearLayout.
    return rootView;
  }

  @NonNull
  public static ActivityPostBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no parent supplies layout params for the root and the view stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the inflated root rather than the parent, which
    // is what bind needs. A non-null parent still supplies layout params, and attaching is done by
    // hand below.
    View root = inflater.inflate(R.layout.activity_post, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null when attachToParent is true, otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPostBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one leaves the block with its id.
    int id;
    // id is declared outside this labeled block so that a break keeps the last id assigned; the
    // return inside the block is reached only when no break was taken.
    missingId: {
      // findChildViewById is generic, so the variable's type sets the expected class. A view with
      // this id but of another class throws ClassCastException on assignment instead of taking the
      // break.
      id = R.id.add_image_constraintLayout;
      ConstraintLayout addImageConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (addImageConstraintLayout == null) {
        break missingId;
      }

      id = R.id.add_image_imageView;
      ImageView addImageImageView = ViewBindings.findChildViewById(rootView, id);
      if (addImageImageView == null) {
        break missingId;
      }

      id = R.id.add_image_textView;
      TextView addImageTextView = ViewBindings.findChildViewById(rootView, id);
      if (addImageTextView == null) {
        break missingId;
      }

      id = R.id.add_video_constraintLayout;
      ConstraintLayout addVideoConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (addVideoConstraintLayout == null) {
        break missingId;
      }

      id = R.id.add_video_imageView;
      ImageView addVideoImageView = ViewBindings.findChildViewById(rootView, id);
      if (addVideoImageView == null) {
        break missingId;
      }

      id = R.id.add_video_input_constraintLayout;
      ConstraintLayout addVideoInputConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (addVideoInputConstraintLayout == null) {
        break missingId;
      }

      id = R.id.add_video_textView;
      TextView addVideoTextView = ViewBindings.findChildViewById(rootView, id);
      if (addVideoTextView == null) {
        break missingId;
      }

      id = R.id.back_imageView;
      ImageView backImageView = ViewBindings.findChildViewById(rootView, id);
      if (backImageView == null) {
        break missingId;
      }

      id = R.id.bottom_options_constraintLayout;
      ConstraintLayout bottomOptionsConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomOptionsConstraintLayout == null) {
        break missingId;
      }

      id = R.id.clear_video_input_imageView;
      ImageView clearVideoInputImageView = ViewBindings.findChildViewById(rootView, id);
      if (clearVideoInputImageView == null) {
        break missingId;
      }

      id = R.id.content_editText;
      EditText contentEditText = ViewBindings.findChildViewById(rootView, id);
      if (contentEditText == null) {
        break missingId;
      }

      id = R.id.copied_text_textView;
      TextView copiedTextTextView = ViewBindings.findChildViewById(rootView, id);
      if (copiedTextTextView == null) {
        break missingId;
      }

      id = R.id.image_preview_constraintLayout;
      ConstraintLayout imagePreviewConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (imagePreviewConstraintLayout == null) {
        break missingId;
      }

      // Checked in the same position as its field, between imagePreviewConstraintLayout and
      // lockAddImageView; the order of lookups decides only which id is reported when several are
      // missing.
      id = R.id.imageView81;
      ImageView imageView81 = ViewBindings.findChildViewById(rootView, id);
      if (imageView81 == null) {
        break missingId;
      }

      id = R.id.lock_add_image_view;
      View lockAddImageView = ViewBindings.findChildViewById(rootView, id);
      if (lockAddImageView == null) {
        break missingId;
      }

      id = R.id.lock_add_video_view;
      View lockAddVideoView = ViewBindings.findChildViewById(rootView, id);
      if (lockAddVideoView == null) {
        break missingId;
      }

      id = R.id.paste_copied_text_constraintLayout;
      ConstraintLayout pasteCopiedTextConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (pasteCopiedTextConstraintLayout == null) {
        break missingId;
      }

      id = R.id.paste_copied_text_textView;
      TextView pasteCopiedTextTextView = ViewBindings.findChildViewById(rootView, id);
      if (pasteCopiedTextTextView == null) {
        break missingId;
      }

      id = R.id.post_textView;
      TextView postTextView = ViewBindings.findChildViewById(rootView, id);
      if (postTextView == null) {
        break missingId;
      }

      // A Group is checked like any other view. If preview1_group is absent, preview1_imageView
      // and every later id are never looked up.
      id = R.id.preview1_group;
      Group preview1Group = ViewBindings.findChildViewById(rootView, id);
      if (preview1Group == null) {
        break missingId;
      }

      id = R.id.preview1_imageView;
      ImageView preview1ImageView = ViewBindings.findChildViewById(rootView, id);
      if (preview1ImageView == null) {
        break missingId;
      }

      id = R.id.preview2_group;
      Group preview2Group = ViewBindings.findChildViewById(rootView, id);
      if (preview2Group == null) {
        break missingId;
      }

      id = R.id.preview2_imageView;
      ImageView preview2ImageView = ViewBindings.findChildViewById(rootView, id);
      if (preview2ImageView == null) {
        break missingId;
      }

      id = R.id.preview3_group;
      Group preview3Group = ViewBindings.findChildViewById(rootView, id);
      if (preview3Group == null) {
        break missingId;
      }

      id = R.id.preview3_imageView;
      ImageView preview3ImageView = ViewBindings.findChildViewById(rootView, id);
      if (preview3ImageView == null) {
        break missingId;
      }

      id = R.id.remove_preview1_imageView;
      ImageView removePreview1ImageView = ViewBindings.findChildViewById(rootView, id);
      if (removePreview1ImageView == null) {
        break missingId;
      }

      id = R.id.remove_preview2_imageView;
      ImageView removePreview2ImageView = ViewBindings.findChildViewById(rootView, id);
      if (removePreview2ImageView == null) {
        break missingId;
      }

      id = R.id.remove_preview3_imageView;
      ImageView removePreview3ImageView = ViewBindings.findChildViewById(rootView, id);
      if (removePreview3ImageView == null) {
        break missingId;
      }

      id = R.id.remove_video_imageView;
      ImageView removeVideoImageView = ViewBindings.findChildViewById(rootView, id);
      if (removeVideoImageView == null) {
        break missingId;
      }

      // Not a lookup: the root itself becomes this field, so id is not reassigned, and the cast
      // throws ClassCastException if the root is not a LinearLayout. That can happen only after
      // the 29 lookups above have succeeded and before the 11 below run.
      LinearLayout rootPostLinearLayout = (LinearLayout) rootView;

      // Lookups resume after the root cast. id still holds R.id.remove_video_imageView until this
      // assignment, but no break can occur in between.
      id = R.id.tag_recyclerView;
      RecyclerView tagRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (tagRecyclerView == null) {
        break missingId;
      }

      id = R.id.textView276;
      TextView textView276 = ViewBindings.findChildViewById(rootView, id);
      if (textView276 == null) {
        break missingId;
      }

      id = R.id.textView37;
      TextView textView37 = ViewBindings.findChildViewById(rootView, id);
      if (textView37 == null) {
        break missingId;
      }

      id = R.id.video_input_editText;
      EditText videoInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (videoInputEditText == null) {
        break missingId;
      }

      id = R.id.video_input_finish_textView;
      TextView videoInputFinishTextView = ViewBindings.findChildViewById(rootView, id);
      if (videoInputFinishTextView == null) {
        break missingId;
      }

      id = R.id.video_preview_constraintLayout;
      ConstraintLayout videoPreviewConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoPreviewConstraintLayout == null) {
        break missingId;
      }

      id = R.id.video_preview_imageView;
      ImageView videoPreviewImageView = ViewBindings.findChildViewById(rootView, id);
      if (videoPreviewImageView == null) {
        break missingId;
      }

      // view48 to view51 are plain View lookups, so only their presence is checked; any view class
      // satisfies them.
      id = R.id.view48;
      View view48 = ViewBindings.findChildViewById(rootView, id);
      if (view48 == null) {
        break missingId;
      }

      id = R.id.view49;
      View view49 = ViewBindings.findChildViewById(rootView, id);
      if (view49 == null) {
        break missingId;
      }

      id = R.id.view50;
      View view50 = ViewBindings.findChildViewById(rootView, id);
      if (view50 == null) {
        break missingId;
      }

      // Last lookup; once this passes, all 40 children are non-null.
      id = R.id.view51;
      View view51 = ViewBindings.findChildViewById(rootView, id);
      if (view51 == null) {
        break missingId;
      }

      // Casts rootView to LinearLayout again for the private root field, so rootView and
      // rootPostLinearLayout receive the same object.
      return new ActivityPostBinding((LinearLayout) rootView, addImageConstraintLayout,
          addImageImageView, addImageTextView, addVideoConstraintLayout, addVideoImageView,
          addVideoInputConstraintLayout, addVideoTextView, backImageView,
          bottomOptionsConstraintLayout, clearVideoInputImageView, contentEditText,
          copiedTextTextView, imagePreviewConstraintLayout, imageView81, lockAddImageView,
          lockAddVideoView, pasteCopiedTextConstraintLayout, pasteCopiedTextTextView, postTextView,
          preview1Group, preview1ImageView, preview2Group, preview2ImageView, preview3Group,
          preview3ImageView, removePreview1ImageView, removePreview2ImageView, removePreview3ImageView,
          removeVideoImageView, rootPostLinearLayout, tagRecyclerView, textView276, textView37,
          videoInputEditText, videoInputFinishTextView, videoPreviewConstraintLayout,
          videoPreviewImageView, view48, view49, view50, view51);
    }
    // Reached only by a break, with id set to the first id that was not found. If the first 29
    // lookups succeed and tag_recyclerView is absent, id is R.id.tag_recyclerView and its full
    // resource name is looked up here.
    String missingId = rootView.getResources().getResourceName(id);
    // concat appends that name to the fixed prefix. Callers that want to handle a broken layout
    // must catch NullPointerException, the only failure bind raises for a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
