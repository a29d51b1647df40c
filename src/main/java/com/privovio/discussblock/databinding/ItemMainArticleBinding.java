/*
 * Holds typed access to the main-article row layout: a ConstraintLayout root whose required
 * children include text, image, barrier, layout and RecyclerView views, plus two included previews
 * that are each kept as their own nested binding. Both inflate overloads inflate the layout and
 * pass the root to bind. bind looks up each child by ID in a fixed order and constructs the
 * binding only after every lookup succeeds. The fields are final and set once in the private
 * constructor, so a binding is only obtained through bind and refers to one view tree for its
 * lifetime.
 */
package com.privovio.discussblock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.discussblock.R;

/**
 * The ViewBinding class for the layout resource item_main_article.xml.
 */
public final class ItemMainArticleBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns the ConstraintLayout type rather than
   * a plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView articleContentTextView;

  @NonNull
  public final ImageView authorAvatarImageView;

  @NonNull
  public final TextView authorNameTextView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ConstraintLayout bookmarkConstraintLayout;

  @NonNull
  public final TextView bookmarkCountTextView;

  @NonNull
  public final ImageView bookmarkImageView;

  @NonNull
  public final TextView followAuthorTextView;

  /**
   * Stores the nested binding built from the included view with ID image_preview_include, not that
   * view itself; videoPreviewInclude below is built the same way.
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
  public final RecyclerView stockTagRecyclerView;

  @NonNull
  public final IncludeVideoPreviewBinding videoPreviewInclude;

  private ItemMainArticleBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView articleContentTextView, @NonNull ImageView authorAvatarImageView,
      @NonNull TextView authorNameTextView, @NonNull Barrier barrier,
      @NonNull ConstraintLayout bookmarkConstraintLayout,
      @NonNull TextView bookmarkCountTextView, @NonNull ImageView bookmarkImageView,
      @NonNull TextView followAuthorTextView, @NonNull IncludeImagePreviewBinding imagePreviewInclude,
      @NonNull TextView levelTextView, @NonNull ConstraintLayout likeConstraintLayout,
      @NonNull TextView likeCountTextView, @NonNull ImageView likeImageView,
      @NonNull ImageView moreImageView, @NonNull TextView postTimeTextView,
      @NonNull RecyclerView stockTagRecyclerView,
      @NonNull IncludeVideoPreviewBinding videoPreviewInclude) {
    this.rootView = rootView;
    this.articleContentTextView = articleContentTextView;
    this.authorAvatarImageView = authorAvatarImageView;
    this.authorNameTextView = authorNameTextView;
    this.barrier = barrier;
    this.bookmarkConstraintLayout = bookmarkConstraintLayout;
    this.bookmarkCountTextView = bookmarkCountTextView;
    this.bookmarkImageView = bookmarkImageView;
    this.followAuthorTextView = followAuthorTextView;
    this.imagePreviewInclude = imagePreviewInclude;
    this.levelTextView = levelTextView;
    this.likeConstraintLayout = likeConstraintLayout;
    this.likeCountTextView = likeCountTextView;
    this.likeImageView = likeImageView;
    this.moreImageView = moreImageView;
    this.postTimeTextView = postTimeTextView;
    this.stockTagRecyclerView = stockTagRecyclerView;
    this.videoPreviewInclude = videoPreviewInclude;
  }

  /**
   * Returns the same root view that bind received and cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMainArticleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMainArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here; when attachToParent is true the root is added by addView below
    // instead, which requires a non-null parent or throws NullPointerException.
    View root = inflater.inflate(R.layout.item_main_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMainArticleBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup below sets id first, so a null result breaks out of this labelled block with id
    // naming the view that was not found. Lookups stop at the first miss, so when several IDs are
    // absent only the earliest in this order, starting with article_content_textView, is reported.
    missingId: {
      id = R.id.article_content_textView;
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

      id = R.id.follow_author_textView;
      TextView followAuthorTextView = ViewBindings.findChildViewById(rootView, id);
      if (followAuthorTextView == null) {
        break missingId;
      }

      id = R.id.image_preview_include;
      // Looked up as a plain View because only its ID is needed here; it is then handed to
      // IncludeImagePreviewBinding.bind, and that result is what the constructor stores.
      View imagePreviewInclude = ViewBindings.findChildViewById(rootView, id);
      if (imagePreviewInclude == null) {
        break missingId;
      }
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

      id = R.id.stock_tag_recyclerView;
      RecyclerView stockTagRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (stockTagRecyclerView == null) {
        break missingId;
      }

      id = R.id.video_preview_include;
      View videoPreviewInclude = ViewBindings.findChildViewById(rootView, id);
      if (videoPreviewInclude == null) {
        break missingId;
      }
      // Same pattern as the image preview: the video include is found as a View and replaced by
      // the binding returned from IncludeVideoPreviewBinding.bind.
      IncludeVideoPreviewBinding binding_videoPreviewInclude = IncludeVideoPreviewBinding.bind(videoPreviewInclude);

      // Reached only when every lookup returned non-null. The cast assumes the root passed to bind
      // is a ConstraintLayout; any other root type fails here with ClassCastException after all
      // children were found.
      return new ItemMainArticleBinding((ConstraintLayout) rootView, articleContentTextView,
          authorAvatarImageView, authorNameTextView, barrier, bookmarkConstraintLayout,
          bookmarkCountTextView, bookmarkImageView, followAuthorTextView, binding_imagePreviewInclude,
          levelTextView, likeConstraintLayout, likeCountTextView, likeImageView, moreImageView,
          postTimeTextView, stockTagRecyclerView, binding_videoPreviewInclude);
    }
    // Turns the numeric id left by the failed lookup into its resource name, so a missing
    // like_imageView, for example, is reported by name in the NullPointerException message rather
    // than as an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
