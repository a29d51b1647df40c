/*
 * Binds the question-article list item: it keeps a typed, final reference to each required child
 * view so callers can fill the item without repeated id lookups. Callers either use an inflate
 * overload, which builds the layout and passes its root to bind, or pass an already inflated root
 * to bind directly. bind looks up every id in a fixed order and wraps the two included sub-layouts
 * in their own binding objects. It then hands everything to the private constructor. If any view
 * is absent, the first missing one stops the lookup and raises an exception, so a returned binding
 * never has a null field.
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

public final class ItemQuestionArticleBinding implements ViewBinding {
  /**
   * Root of the item layout; bind casts it to ConstraintLayout, so a layout whose root is another
   * type cannot produce a binding.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout answerConstraintLayout;

  @NonNull
  public final TextView answerCountTextView;

  @NonNull
  public final ImageView answerImageView;

  @NonNull
  public final TextView articleContentTextView;

  @NonNull
  public final ImageView authorAvatarImageView;

  @NonNull
  public final TextView authorNameTextView;

  /**
   * A ConstraintLayout helper rather than a visible view; it is stored so callers can adjust which
   * views it references.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ConstraintLayout bookmarkConstraintLayout;

  @NonNull
  public final TextView bookmarkCountTextView;

  @NonNull
  public final ImageView bookmarkImageView;

  @NonNull
  public final ImageView coinImageView;

  /**
   * Holds a nested binding, not a plain view: bind finds the view under image_preview_include and
   * passes it to IncludeImagePreviewBinding.bind.
   */
  @NonNull
  public final IncludeImagePreviewBinding imagePreviewInclude;

  @NonNull
  public final ImageView imageView50;

  @NonNull
  public final ConstraintLayout interestedConstraintLayout;

  @NonNull
  public final TextView interestedCountTextView;

  @NonNull
  public final ImageView interestedImageView;

  @NonNull
  public final TextView levelTextView;

  @NonNull
  public final ImageView moreImageView;

  @NonNull
  public final TextView postTimeTextView;

  @NonNull
  public final TextView questionStateTextView;

  @NonNull
  public final FrameLayout tagContainerFrameLayout;

  /**
   * Also a nested binding, built from the view found under video_preview_include.
   */
  @NonNull
  public final IncludeVideoPreviewBinding videoPreviewInclude;

  /**
   * Private, so bind is the only caller and every argument has already been checked for presence;
   * arguments arrive in the same order bind looks them up.
   */
  private ItemQuestionArticleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout answerConstraintLayout, @NonNull TextView answerCountTextView,
      @NonNull ImageView answerImageView, @NonNull TextView articleContentTextView,
      @NonNull ImageView authorAvatarImageView, @NonNull TextView authorNameTextView,
      @NonNull Barrier barrier, @NonNull ConstraintLayout bookmarkConstraintLayout,
      @NonNull TextView bookmarkCountTextView, @NonNull ImageView bookmarkImageView,
      @NonNull ImageView coinImageView, @NonNull IncludeImagePreviewBinding imagePreviewInclude,
      @NonNull ImageView imageView50, @NonNull ConstraintLayout interestedConstraintLayout,
      @NonNull TextView interestedCountTextView, @NonNull ImageView interestedImageView,
      @NonNull TextView levelTextView, @NonNull ImageView moreImageView,
      @NonNull TextView postTimeTextView, @NonNull TextView questionStateTextView,
      @NonNull FrameLayout tagContainerFrameLayout,
      @NonNull IncludeVideoPreviewBinding videoPreviewInclude) {
    this.rootView = rootView;
    this.answerConstraintLayout = answerConstraintLayout;
    this.answerCountTextView = answerCountTextView;
    this.answerImageView = answerImageView;
    this.articleContentTextView = articleContentTextView;
    this.authorAvatarImageView = authorAvatarImageView;
    this.authorNameTextView = authorNameTextView;
    this.barrier = barrier;
    this.bookmarkConstraintLayout = bookmarkConstraintLayout;
    this.bookmarkCountTextView = bookmarkCountTextView;
    this.bookmarkImageView = bookmarkImageView;
    this.coinImageView = coinImageView;
    this.imagePreviewInclude = imagePreviewInclude;
    this.imageView50 = imageView50;
    this.interestedConstraintLayout = interestedConstraintLayout;
    this.interestedCountTextView = interestedCountTextView;
    this.interestedImageView = interestedImageView;
    this.levelTextView = levelTextView;
    this.moreImageView = moreImageView;
    this.postTimeTextView = postTimeTextView;
    this.questionStateTextView = questionStateTextView;
    this.tagContainerFrameLayout = tagContainerFrameLayout;
    this.videoPreviewInclude = videoPreviewInclude;
  }

  /**
   * Returns the same root bind received, already typed as ConstraintLayout so callers need no
   * cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container; the caller must
   * add the view somewhere itself.
   */
  @NonNull
  public static ItemQuestionArticleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuestionArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params can be generated from it; attachment
    // is done separately by addView so that the root view, not the parent, is what bind receives.
    View root = inflater.inflate(R.layout.item_question_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuestionArticleBinding bind(@NonNull View rootView) {
    // Assigned before every lookup, so after a break it still holds the id of the view that was
    // not found.
    int id;
    // Labeled block: a failed lookup breaks out to the error code below, and full success returns
    // from inside, so the code after the block runs only on failure.
    missingId: {
      id = R.id.answer_constraintLayout;
      // findChildViewById searches the root's descendants and returns null when no view has the
      // id; a view of a different type fails at this assignment with a ClassCastException instead.
      ConstraintLayout answerConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (answerConstraintLayout == null) {
        break missingId;
      }

      id = R.id.answer_count_textView;
      TextView answerCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (answerCountTextView == null) {
        break missingId;
      }

      id = R.id.answer_imageView;
      ImageView answerImageView = ViewBindings.findChildViewById(rootView, id);
      if (answerImageView == null) {
        break missingId;
      }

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

      id = R.id.coin_imageView;
      ImageView coinImageView = ViewBindings.findChildViewById(rootView, id);
      if (coinImageView == null) {
        break missingId;
      }

      id = R.id.image_preview_include;
      View imagePreviewInclude = ViewBindings.findChildViewById(rootView, id);
      if (imagePreviewInclude == null) {
        break missingId;
      }
      // If the nested bind throws because the included layout lacks one of its own views, that
      // exception propagates out of this bind unchanged.
      IncludeImagePreviewBinding binding_imagePreviewInclude = IncludeImagePreviewBinding.bind(imagePreviewInclude);

      id = R.id.imageView50;
      ImageView imageView50 = ViewBindings.findChildViewById(rootView, id);
      if (imageView50 == null) {
        break missingId;
      }

      id = R.id.interested_constraintLayout;
      ConstraintLayout interestedConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (interestedConstraintLayout == null) {
        break missingId;
      }

      id = R.id.interested_count_textView;
      TextView interestedCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (interestedCountTextView == null) {
        break missingId;
      }

      id = R.id.interested_imageView;
      ImageView interestedImageView = ViewBindings.findChildViewById(rootView, id);
      if (interestedImageView == null) {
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
      // Same pattern as the image include: only the include's root is checked here, and its
      // children are left to the nested binding.
      IncludeVideoPreviewBinding binding_videoPreviewInclude = IncludeVideoPreviewBinding.bind(videoPreviewInclude);

      // Reached only after all 22 lookups succeed; the cast throws ClassCastException when the
      // layout root is not a ConstraintLayout.
      return new ItemQuestionArticleBinding((ConstraintLayout) rootView, answerConstraintLayout,
          answerCountTextView, answerImageView, articleContentTextView, authorAvatarImageView,
          authorNameTextView, barrier, bookmarkConstraintLayout, bookmarkCountTextView,
          bookmarkImageView, coinImageView, binding_imagePreviewInclude, imageView50,
          interestedConstraintLayout, interestedCountTextView, interestedImageView, levelTextView,
          moreImageView, postTimeTextView, questionStateTextView, tagContainerFrameLayout,
          binding_videoPreviewInclude);
    }
    // Converts the failing id into its full resource name; for example, a missing barrier yields a
    // name ending in id/barrier. Views after the first missing one are never checked, so only one
    // name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    // Surfaces the broken layout immediately at bind time, not later as a null field in the
    // adapter code.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
