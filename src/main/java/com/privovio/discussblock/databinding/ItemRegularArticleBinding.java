/*
 * Binds the regular-article list item, exposing typed final references to its author, content, tag
 * container, preview includes and like, reply and bookmark controls. An inflate overload creates
 * the layout and passes its root to bind, or a caller supplies an existing root to bind directly.
 * bind checks each of 19 ids in a fixed order, turns the two includes into nested binding objects,
 * and passes everything to the private constructor. A missing view stops the process at that id
 * and throws, so an instance is only ever built from a complete layout.
 */
package com.privovio.discussblock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.discussblock.R;

public final class ItemRegularArticleBinding implements ViewBinding {
  /**
   * Root of the item; getRoot returns it, and bind requires it to be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView articleContentTextView;

  @NonNull
  public final ImageView authorAvatarImageView;

  @NonNull
  public final TextView authorNameTextView;

  /**
   * A layout helper whose position follows the views it references, kept here so callers can
   * change those references.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ConstraintLayout bookmarkConstraintLayout;

  @NonNull
  public final TextView bookmarkCountTextView;

  @NonNull
  public final ImageView bookmarkImageView;

  /**
   * Nested binding built by IncludeImagePreviewBinding.bind from the view under
   * image_preview_include, giving access to that layout's own children.
   */
  @NonNull
  public final IncludeImagePreviewBinding imagePreviewInclude;

  @NonNull
  public final TextView levelTextView;

  @NonNull
  public final ConstraintLayout likeConstraintLayout;

  @NonNull
  public final TextView likeCountTextView;

  @NonNull
  public final ImageView likeImageView;

  @NonNull
  public final ImageView moreImageView;

  @NonNull
  public final TextView postTimeTextView;

  @NonNull
  public final ConstraintLayout replyConstraintLayout;

  @NonNull
  public final TextView replyCountTextView;

  @NonNull
  public final ImageView replyImageView;

  @NonNull
  public final FrameLayout tagContainerFrameLayout;

  /**
   * Nested binding for the included video-preview layout, created the same way as the image one.
   */
  @NonNull
  public final IncludeVideoPreviewBinding videoPreviewInclude;

  /**
   * Only bind calls this, after confirming every view exists; parameter order matches bind's
   * lookup order.
   */
  private ItemRegularArticleBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView articleContentTextView, @NonNull ImageView authorAvatarImageView,
      @NonNull TextView authorNameTextView, @NonNull Barrier barrier,
      @NonNull ConstraintLayout bookmarkConstraintLayout, @NonNull TextView bookmarkCountTextView,
      @NonNull ImageView bookmarkImageView,
      @NonNull IncludeImagePreviewBinding imagePreviewInclude, @NonNull TextView levelTextView,
      @NonNull ConstraintLayout likeConstraintLayout, @NonNull TextView likeCountTextView,
      @NonNull ImageView likeImageView, @NonNull ImageView moreImageView,
      @NonNull TextView postTimeTextView, @NonNull ConstraintLayout replyConstraintLayout,
      @NonNull TextView replyCountTextView, @NonNull ImageView replyImageView,
      @NonNull FrameLayout tagContainerFrameLayout,
      @NonNull IncludeVideoPreviewBinding videoPreviewInclude) {
    this.rootView = rootView;
    this.articleContentTextView = articleContentTextView;
    this.authorAvatarImageView = authorAvatarImageView;
    this.authorNameTextView = authorNameTextView;
    this.barrier = barrier;
    this.bookmarkConstraintLayout = bookmarkConstraintLayout;
    this.bookmarkCountTextView = bookmarkCountTextView;
    this.bookmarkImageView = bookmarkImageView;
    this.imagePreviewInclude = imagePreviewInclude;
    this.levelTextView = levelTextView;
    this.likeConstraintLayout = likeConstraintLayout;
    this.likeCountTextView = likeCountTextView;
    this.likeImageView = likeImageView;
    this.moreImageView = moreImageView;
    this.postTimeTextView = postTimeTextView;
    this.replyConstraintLayout = replyConstraintLayout;
    this.replyCountTextView = replyCountTextView;
    this.replyImageView = replyImageView;
    this.tagContainerFrameLayout = tagContainerFrameLayout;
    this.videoPreviewInclude = videoPreviewInclude;
  }

  /**
   * Returns the root given to bind, typed as ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent, so the root's layout params are not resolved against a container and the
   * view stays detached until the caller adds it.
   */
  @NonNull
  public static ItemRegularArticleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRegularArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the item's own root; when attaching is requested,
    // addView does it afterwards, keeping bind's input the same in both cases.
    View root = inflater.inflate(R.layout.item_regular_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRegularArticleBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, once the labeled block is left early, it names the
    // missing view.
    int id;
    // Every failed lookup breaks out of this block to the exception below; the success path
    // returns inside it, so falling out means failure.
    missingId: {
      id = R.id.article_content_textView;
      // Searches the root's descendants by id; a null result means the layout lacks this view and
      // triggers the break.
      TextView articleContentTextView = ViewBindings.findChildViewById(rootView, id);
      if (articleContentTextView == null) {
        break missingId;
      }

      id = R.id.author_avatar_imageView;
      ImageView authorAvatarImageView = ViewBindings.findChildViewById(rootView, id);
      if (authorAvatarImageView == null) {
        break missingId;
      }

      id = R.id.author_name_textView;
      TextView authorNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (authorNameTextView == null) {
        break missingId;
      }

      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.bookmark_constraintLayout;
      ConstraintLayout bookmarkConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkConstraintLayout == null) {
        break missingId;
      }

      id = R.id.bookmark_count_textView;
      TextView bookmarkCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkCountTextView == null) {
        break missingId;
      }

      id = R.id.bookmark_imageView;
      ImageView bookmarkImageView = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkImageView == null) {
        break missingId;
      }

      id = R.id.image_preview_include;
      View imagePreviewInclude = ViewBindings.findChildViewById(rootView, id);
      if (imagePreviewInclude == null) {
        break missingId;
      }
      // The nested bind runs only after the include view is confirmed present, and any exception
      // it throws for its own missing views passes straight through.
      IncludeImagePreviewBinding binding_imagePreviewInclude = IncludeImagePreviewBinding.bind(imagePreviewInclude);

      id = R.id.level_textView;
      TextView levelTextView = ViewBindings.findChildViewById(rootView, id);
      if (levelTextView == null) {
        break missingId;
      }

      id = R.id.like_constraintLayout;
      ConstraintLayout likeConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (likeConstraintLayout == null) {
        break missingId;
      }

      id = R.id.like_count_textView;
      TextView likeCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (likeCountTextView == null) {
        break missingId;
      }

      id = R.id.like_imageView;
      ImageView likeImageView = ViewBindings.findChildViewById(rootView, id);
      if (likeImageView == null) {
        break missingId;
      }

      id = R.id.more_imageView;
      ImageView moreImageView = ViewBindings.findChildViewById(rootView, id);
      if (moreImageView == null) {
        break missingId;
      }

      id = R.id.post_time_textView;
      TextView postTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (postTimeTextView == null) {
        break missingId;
      }

      id = R.id.reply_constraintLayout;
      ConstraintLayout replyConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (replyConstraintLayout == null) {
        break missingId;
      }

      id = R.id.reply_count_textView;
      TextView replyCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (replyCountTextView == null) {
        break missingId;
      }

      id = R.id.reply_imageView;
      ImageView replyImageView = ViewBindings.findChildViewById(rootView, id);
      if (replyImageView == null) {
        break missingId;
      }

      id = R.id.tag_container_frameLayout;
      FrameLayout tagContainerFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagContainerFrameLayout == null) {
        break missingId;
      }

      id = R.id.video_preview_include;
      View videoPreviewInclude = ViewBindings.findChildViewById(rootView, id);
      if (videoPreviewInclude == null) {
        break missingId;
      }
      // Handles the video include the same way: the outer check covers only the include's root.
      IncludeVideoPreviewBinding binding_videoPreviewInclude = IncludeVideoPreviewBinding.bind(videoPreviewInclude);

      // Reached only when all 19 lookups pass; casting rootView throws ClassCastException if the
      // layout root is not a ConstraintLayout.
      return new ItemRegularArticleBinding((ConstraintLayout) rootView, articleContentTextView,
          authorAvatarImageView, authorNameTextView, barrier, bookmarkConstraintLayout,
          bookmarkCountTextView, bookmarkImageView, binding_imagePreviewInclude, levelTextView,
          likeConstraintLayout, likeCountTextView, likeImageView, moreImageView, postTimeTextView,
          replyConstraintLayout, replyCountTextView, replyImageView, tagContainerFrameLayout,
          binding_videoPreviewInclude);
    }
    // Looks up the full resource name of the id that failed; a missing like_count_textView, for
    // instance, gives a name ending in id/like_count_textView. Only that first failure is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    // Makes a mismatched layout fail when the binding is created, before any caller touches a
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
