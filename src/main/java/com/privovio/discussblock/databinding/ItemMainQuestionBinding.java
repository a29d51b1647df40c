/*
 * Gives typed access to the main-question row layout, a ConstraintLayout root whose required
 * children include author and post text, several images, a clickable collect area, a barrier, a
 * RecyclerView and two included previews held as nested bindings. Callers get an instance from
 * either inflate overload, which inflates the layout and then delegates to bind, or from bind
 * directly on an existing root. bind resolves every child by ID before calling the private
 * constructor, so no field of a returned binding is left unresolved.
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
 * The ViewBinding class for the layout resource item_main_question.xml.
 */
public final class ItemMainQuestionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView articleContentTextView;

  @NonNull
  public final ImageView authorAvatarImageView;

  @NonNull
  public final TextView authorNameTextView;

  @NonNull
  public final Barrier barrier29;

  @NonNull
  public final ImageView coinImageView;

  /**
   * Kept as a plain View; bind looks it up by the collect_click_view ID without narrowing it to a
   * widget type.
   */
  @NonNull
  public final View collectClickView;

  @NonNull
  public final TextView collectCountTextView;

  @NonNull
  public final ImageView collectImageView;

  @NonNull
  public final TextView followAuthorTextView;

  /**
   * Holds the nested binding that bind builds from the image_preview_include view rather than the
   * view itself.
   */
  @NonNull
  public final IncludeImagePreviewBinding imagePreviewInclude;

  @NonNull
  public final ImageView imageView50;

  @NonNull
  public final TextView levelTextView;

  @NonNull
  public final ImageView moreImageView;

  @NonNull
  public final TextView postTimeTextView;

  @NonNull
  public final TextView questionStateTextView;

  @NonNull
  public final RecyclerView stockTagRecyclerView;

  @NonNull
  public final IncludeVideoPreviewBinding videoPreviewInclude;

  private ItemMainQuestionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView articleContentTextView, @NonNull ImageView authorAvatarImageView,
      @NonNull TextView authorNameTextView, @NonNull Barrier barrier29,
      @NonNull ImageView coinImageView, @NonNull View collectClickView,
      @NonNull TextView collectCountTextView, @NonNull ImageView collectImageView,
      @NonNull TextView followAuthorTextView, @NonNull IncludeImagePreviewBinding imagePreviewInclude,
      @NonNull ImageView imageView50, @NonNull TextView levelTextView,
      @NonNull ImageView moreImageView, @NonNull TextView postTimeTextView,
      @NonNull TextView questionStateTextView, @NonNull RecyclerView stockTagRecyclerView,
      @NonNull IncludeVideoPreviewBinding videoPreviewInclude) {
    this.rootView = rootView;
    this.articleContentTextView = articleContentTextView;
    this.authorAvatarImageView = authorAvatarImageView;
    this.authorNameTextView = authorNameTextView;
    this.barrier29 = barrier29;
    this.coinImageView = coinImageView;
    this.collectClickView = collectClickView;
    this.collectCountTextView = collectCountTextView;
    this.collectImageView = collectImageView;
    this.followAuthorTextView = followAuthorTextView;
    this.imagePreviewInclude = imagePreviewInclude;
    this.imageView50 = imageView50;
    this.levelTextView = levelTextView;
    this.moreImageView = moreImageView;
    this.postTimeTextView = postTimeTextView;
    this.questionStateTextView = questionStateTextView;
    this.stockTagRecyclerView = stockTagRecyclerView;
    this.videoPreviewInclude = videoPreviewInclude;
  }

  /**
   * Returns the root view passed to bind, typed as ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMainQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root is detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMainQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only consulted for layout params. Adding is done separately below, and only
    // when attachToParent is true, in which case a null parent throws NullPointerException from
    // addView.
    View root = inflater.inflate(R.layout.item_main_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any root; the lookups search beneath it by ID, and success depends on the layout
   * containing all seventeen required IDs.
   */
  @NonNull
  public static ItemMainQuestionBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block acts as a shared failure exit: each check breaks out with id still set to
    // the ID just searched. The order matters for the error message only; if both barrier29 and
    // coin_imageView were absent, the error would name barrier29 because it is checked first.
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

      id = R.id.barrier29;
      Barrier barrier29 = ViewBindings.findChildViewById(rootView, id);
      if (barrier29 == null) {
        break missingId;
      }

      id = R.id.coin_imageView;
      ImageView coinImageView = ViewBindings.findChildViewById(rootView, id);
      if (coinImageView == null) {
        break missingId;
      }

      id = R.id.collect_click_view;
      View collectClickView = ViewBindings.findChildViewById(rootView, id);
      if (collectClickView == null) {
        break missingId;
      }

      id = R.id.collect_count_textView;
      TextView collectCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (collectCountTextView == null) {
        break missingId;
      }

      id = R.id.collect_imageView;
      ImageView collectImageView = ViewBindings.findChildViewById(rootView, id);
      if (collectImageView == null) {
        break missingId;
      }

      id = R.id.follow_author_textView;
      TextView followAuthorTextView = ViewBindings.findChildViewById(rootView, id);
      if (followAuthorTextView == null) {
        break missingId;
      }

      id = R.id.image_preview_include;
      // Found as an untyped View, then passed to IncludeImagePreviewBinding.bind; the returned
      // binding, not this view, goes to the constructor.
      View imagePreviewInclude = ViewBindings.findChildViewById(rootView, id);
      if (imagePreviewInclude == null) {
        break missingId;
      }
      IncludeImagePreviewBinding binding_imagePreviewInclude = IncludeImagePreviewBinding.bind(imagePreviewInclude);

      id = R.id.imageView50;
      ImageView imageView50 = ViewBindings.findChildViewById(rootView, id);
      if (imageView50 == null) {
        break missingId;
      }

      id = R.id.level_textView;
      TextView levelTextView = ViewBindings.findChildViewById(rootView, id);
      if (levelTextView == null) {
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

      id = R.id.question_state_textView;
      TextView questionStateTextView = ViewBindings.findChildViewById(rootView, id);
      if (questionStateTextView == null) {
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
      // The video include follows the same path, ending in the binding that
      // IncludeVideoPreviewBinding.bind returns.
      IncludeVideoPreviewBinding binding_videoPreviewInclude = IncludeVideoPreviewBinding.bind(videoPreviewInclude);

      // Runs only after all lookups succeeded. The root cast to ConstraintLayout is unchecked, so
      // binding a root of another type passes every child lookup and then throws
      // ClassCastException here.
      return new ItemMainQuestionBinding((ConstraintLayout) rootView, articleContentTextView,
          authorAvatarImageView, authorNameTextView, barrier29, coinImageView, collectClickView,
          collectCountTextView, collectImageView, followAuthorTextView, binding_imagePreviewInclude,
          imageView50, levelTextView, moreImageView, postTimeTextView, questionStateTextView,
          stockTagRecyclerView, binding_videoPreviewInclude);
    }
    // Converts the numeric ID left by the failing step into its resource name for the exception
    // message, so the log shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
