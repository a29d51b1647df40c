/*
 * Gives typed access to the views of the new-post screen: a top bar with cancel and send targets
 * and a title, a text editor, an image list, three image buttons, a frame container, and a nested
 * binding for an included header layout. The inflate overloads build the tree and pass it to bind.
 * Bind checks thirteen ids in a fixed order and stops at the first missing one, throwing a
 * NullPointerException that names it. The root also serves as the container field, so both refer
 * to one ConstraintLayout.
 */
package com.privovio.integration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.privovio.integration.R;

/**
 * Binding for R.layout.community_activity_new_post: the new-post screen.
 */
public final class CommunityActivityNewPostBinding implements ViewBinding {
  /**
   * Returned by getRoot, and the same object as newPostContainerConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up by id: bind casts the root view itself into this field.
   */
  @NonNull
  public final ConstraintLayout newPostContainerConstraintLayout;

  /**
   * Held as a plain View, as is sendTouchButton, so any listener set on it goes through View
   * methods only.
   */
  @NonNull
  public final View cancelTouchView;

  @NonNull
  public final TextView cancelNewPostTextView;

  @NonNull
  public final TextView newPostPageTitleTextView;

  @NonNull
  public final View sendTouchButton;

  @NonNull
  public final TextView sendNewPostTextView;

  @NonNull
  public final ConstraintLayout newPostPageContentConstrainLayout;

  /**
   * A nested binding rather than a view. Bind wraps the view found at newPost_header_include with
   * CommunityLayoutForumPostHeaderBinding.bind, so the header's children are reached through that
   * object's own fields.
   */
  @NonNull
  public final CommunityLayoutForumPostHeaderBinding newPostHeaderInclude;

  @NonNull
  public final EditText newPostTextContentEditText;

  @NonNull
  public final RecyclerView newPostImagesRecyclerView;

  @NonNull
  public final ImageButton communityLabelStockImageButton;

  @NonNull
  public final ImageButton communityPhotoImageButton;

  @NonNull
  public final ImageButton communityCameraImageButton;

  @NonNull
  public final FrameLayout labelStockPageContainerFrameLayout;

  /**
   * Private, so instances come only from bind, which passes every argument only after its lookup
   * has succeeded.
   */
  private CommunityActivityNewPostBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout newPostContainerConstraintLayout, @NonNull View cancelTouchView, @NonNull TextView cancelNewPostTextView, @NonNull TextView newPostPageTitleTextView, @NonNull View sendTouchButton, @NonNull TextView sendNewPostTextView, @NonNull ConstraintLayout newPostPageContentConstrainLayout, @NonNull CommunityLayoutForumPostHeaderBinding newPostHeaderInclude, @NonNull EditText newPostTextContentEditText, @NonNull RecyclerView newPostImagesRecyclerView, @NonNull ImageButton communityLabelStockImageButton, @NonNull ImageButton communityPhotoImageButton, @NonNull ImageButton communityCameraImageButton, @NonNull FrameLayout labelStockPageContainerFrameLayout) {
    this.rootView = rootView;
    this.newPostContainerConstraintLayout = newPostContainerConstraintLayout;
    this.cancelTouchView = cancelTouchView;
    this.cancelNewPostTextView = cancelNewPostTextView;
    this.newPostPageTitleTextView = newPostPageTitleTextView;
    this.sendTouchButton = sendTouchButton;
    this.sendNewPostTextView = sendNewPostTextView;
    this.newPostPageContentConstrainLayout = newPostPageContentConstrainLayout;
    this.newPostHeaderInclude = newPostHeaderInclude;
    this.newPostTextContentEditText = newPostTextContentEditText;
    this.newPostImagesRecyclerView = newPostImagesRecyclerView;
    this.communityLabelStockImageButton = communityLabelStockImageButton;
    this.communityPhotoImageButton = communityPhotoImageButton;
    this.communityCameraImageButton = communityCameraImageButton;
    this.labelStockPageContainerFrameLayout = labelStockPageContainerFrameLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityActivityNewPostBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityActivityNewPostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is always false here, so the parent only supplies layout parameters. Attaching
    // happens through addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.community_activity_new_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityActivityNewPostBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // The root itself fills this field, so no lookup can fail here. A root that is not a
      // ConstraintLayout throws ClassCastException at this cast, before any id is checked.
      ConstraintLayout newPostContainerConstraintLayout = (ConstraintLayout) rootView;

      // Each lookup searches rootView's descendants, not rootView itself, and id holds the current
      // lookup so the code after the block can name it. For example, if send_touch_button is
      // absent, the first three checks pass, id is send_touch_button at the break, and the message
      // ends with its resource name.
      id = R.id.cancel_touch_view;
      View cancelTouchView = ViewBindings.findChildViewById(rootView, id);
      if (cancelTouchView == null) {
        break missingId;
      }

      id = R.id.cancel_newPost_textView;
      TextView cancelNewPostTextView = ViewBindings.findChildViewById(rootView, id);
      if (cancelNewPostTextView == null) {
        break missingId;
      }

      id = R.id.newPost_page_title_textView;
      TextView newPostPageTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (newPostPageTitleTextView == null) {
        break missingId;
      }

      id = R.id.send_touch_button;
      View sendTouchButton = ViewBindings.findChildViewById(rootView, id);
      if (sendTouchButton == null) {
        break missingId;
      }

      id = R.id.send_newPost_textView;
      TextView sendNewPostTextView = ViewBindings.findChildViewById(rootView, id);
      if (sendNewPostTextView == null) {
        break missingId;
      }

      id = R.id.newPost_page_content_constrainLayout;
      ConstraintLayout newPostPageContentConstrainLayout = ViewBindings.findChildViewById(rootView, id);
      if (newPostPageContentConstrainLayout == null) {
        break missingId;
      }

      id = R.id.newPost_header_include;
      View newPostHeaderInclude = ViewBindings.findChildViewById(rootView, id);
      if (newPostHeaderInclude == null) {
        break missingId;
      }
      // The header's own binding is built as soon as its root is found, before the remaining six
      // lookups run.
      CommunityLayoutForumPostHeaderBinding binding_newPostHeaderInclude = CommunityLayoutForumPostHeaderBinding.bind(newPostHeaderInclude);

      id = R.id.newPost_text_content_editText;
      EditText newPostTextContentEditText = ViewBindings.findChildViewById(rootView, id);
      if (newPostTextContentEditText == null) {
        break missingId;
      }

      id = R.id.newPost_images_recyclerView;
      RecyclerView newPostImagesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (newPostImagesRecyclerView == null) {
        break missingId;
      }

      id = R.id.community_label_stock_imageButton;
      ImageButton communityLabelStockImageButton = ViewBindings.findChildViewById(rootView, id);
      if (communityLabelStockImageButton == null) {
        break missingId;
      }

      id = R.id.community_photo_imageButton;
      ImageButton communityPhotoImageButton = ViewBindings.findChildViewById(rootView, id);
      if (communityPhotoImageButton == null) {
        break missingId;
      }

      id = R.id.community_camera_imageButton;
      ImageButton communityCameraImageButton = ViewBindings.findChildViewById(rootView, id);
      if (communityCameraImageButton == null) {
        break missingId;
      }

      id = R.id.label_stock_page_container_frameLayout;
      FrameLayout labelStockPageContainerFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (labelStockPageContainerFrameLayout == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed. rootView is passed twice: once as the
      // private root and once as the container field.
      return new CommunityActivityNewPostBinding((ConstraintLayout) rootView, newPostContainerConstraintLayout, cancelTouchView, cancelNewPostTextView, newPostPageTitleTextView, sendTouchButton, sendNewPostTextView, newPostPageContentConstrainLayout, binding_newPostHeaderInclude, newPostTextContentEditText, newPostImagesRecyclerView, communityLabelStockImageButton, communityPhotoImageButton, communityCameraImageButton, labelStockPageContainerFrameLayout);
    }
    // id still holds the failed lookup, and getResourceName turns it into a readable
    // package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps bind's @NonNull return contract.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
