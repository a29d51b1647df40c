/*
 * Gives typed access to a post page's views: a back image, a toolbar title, a list for the post
 * and its replies, a list for reply images, and a reply bar with a photo button, an editor and a
 * send image. Both inflate overloads build the tree and delegate to bind. Bind casts the root to
 * ConstraintLayout, then looks up eight ids in order and throws a NullPointerException naming the
 * first one missing.
 */
package com.privovio.integration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.privovio.integration.R;

/**
 * Binding for R.layout.community_activity_post_detail: a post's page (the post, its replies, the reply box).
 */
public final class CommunityActivityPostDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView. Bind fills it from the cast root, not by id.
   */
  @NonNull
  public final ConstraintLayout postDetailContainerConstrainLayout;

  @NonNull
  public final ImageView backImageView;

  @NonNull
  public final TextView toolbarTitleTextView;

  @NonNull
  public final RecyclerView postDetailRecyclerView;

  @NonNull
  public final RecyclerView replyImagesRecyclerView;

  /**
   * Found by id as a descendant of the root. The reply photo button, editor and send image are
   * also looked up from the root, not from inside this container.
   */
  @NonNull
  public final ConstraintLayout replyContainerConstrainLayout;

  @NonNull
  public final ImageButton replyPhotoImageButton;

  @NonNull
  public final EditText replyEditText;

  @NonNull
  public final ImageView replySendImageView;

  /**
   * Private, so the only way to get an instance is bind, after all eight lookups have succeeded.
   */
  private CommunityActivityPostDetailBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout postDetailContainerConstrainLayout, @NonNull ImageView backImageView, @NonNull TextView toolbarTitleTextView, @NonNull RecyclerView postDetailRecyclerView, @NonNull RecyclerView replyImagesRecyclerView, @NonNull ConstraintLayout replyContainerConstrainLayout, @NonNull ImageButton replyPhotoImageButton, @NonNull EditText replyEditText, @NonNull ImageView replySendImageView) {
    this.rootView = rootView;
    this.postDetailContainerConstrainLayout = postDetailContainerConstrainLayout;
    this.backImageView = backImageView;
    this.toolbarTitleTextView = toolbarTitleTextView;
    this.postDetailRecyclerView = postDetailRecyclerView;
    this.replyImagesRecyclerView = replyImagesRecyclerView;
    this.replyContainerConstrainLayout = replyContainerConstrainLayout;
    this.replyPhotoImageButton = replyPhotoImageButton;
    this.replyEditText = replyEditText;
    this.replySendImageView = replySendImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityActivityPostDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityActivityPostDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is false so parent only supplies layout parameters. A true attachToParent with a null
    // parent makes addView throw.
    View root = inflater.inflate(R.layout.community_activity_post_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityActivityPostDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // The cast runs first, so a root that is not a ConstraintLayout fails with
      // ClassCastException before any id is looked up.
      ConstraintLayout postDetailContainerConstrainLayout = (ConstraintLayout) rootView;

      // Other bindings in this package use the same back_imageView id. Each lookup is scoped to
      // this rootView, so each layout's copy stays distinct.
      id = R.id.back_imageView;
      ImageView backImageView = ViewBindings.findChildViewById(rootView, id);
      if (backImageView == null) {
        break missingId;
      }

      id = R.id.toolbar_title_textView;
      TextView toolbarTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitleTextView == null) {
        break missingId;
      }

      id = R.id.post_detail_recyclerView;
      RecyclerView postDetailRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (postDetailRecyclerView == null) {
        break missingId;
      }

      id = R.id.reply_images_recyclerView;
      RecyclerView replyImagesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (replyImagesRecyclerView == null) {
        break missingId;
      }

      id = R.id.reply_container_constrainLayout;
      ConstraintLayout replyContainerConstrainLayout = ViewBindings.findChildViewById(rootView, id);
      if (replyContainerConstrainLayout == null) {
        break missingId;
      }

      id = R.id.reply_photo_imageButton;
      ImageButton replyPhotoImageButton = ViewBindings.findChildViewById(rootView, id);
      if (replyPhotoImageButton == null) {
        break missingId;
      }

      id = R.id.reply_editText;
      EditText replyEditText = ViewBindings.findChildViewById(rootView, id);
      if (replyEditText == null) {
        break missingId;
      }

      id = R.id.reply_send_imageView;
      ImageView replySendImageView = ViewBindings.findChildViewById(rootView, id);
      if (replySendImageView == null) {
        break missingId;
      }

      // Reached only when all eight views were found, with the root passed both as getRoot's value
      // and as the container field.
      return new CommunityActivityPostDetailBinding((ConstraintLayout) rootView, postDetailContainerConstrainLayout, backImageView, toolbarTitleTextView, postDetailRecyclerView, replyImagesRecyclerView, replyContainerConstrainLayout, replyPhotoImageButton, replyEditText, replySendImageView);
    }
    // Converts the id of the failed lookup into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
