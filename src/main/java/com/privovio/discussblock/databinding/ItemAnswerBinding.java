/*
 * Holds typed references to every named view in a layout rooted at a ConstraintLayout: 25 child
 * views, ranging from text and image views to a Barrier, a Group, a Space and plain Views. The
 * inflate methods create the layout and route its root into bind. bind looks each view up among
 * the root's descendants in a fixed order, keeping the id being tried in one shared local. The
 * first lookup that returns null ends the search and is reported by resource name in a
 * NullPointerException; only if all 25 succeed is the constructor called with them in the same
 * order.
 */
package com.privovio.discussblock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.discussblock.R;

public final class ItemAnswerBinding implements ViewBinding {
  /**
   * This is the view bind was given and getRoot returns; unlike the public fields, it is cast
   * rather than looked up.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout answerContentConstraintLayout;

  @NonNull
  public final TextView articleContentTextView;

  @NonNull
  public final ImageView authorAvatarImageView;

  @NonNull
  public final TextView authorNameTextView;

  /**
   * The Barrier and the Group are required like every other view, so a layout without them fails
   * bind just as a missing text view does.
   */
  @NonNull
  public final Barrier barrier13;

  /**
   * Declared as a plain View, so the lookup accepts any view type that carries this id. The
   * ImageView and TextView fields instead fail with a ClassCastException if their id sits on
   * another type.
   */
  @NonNull
  public final View bestAnswerBackgroundView;

  @NonNull
  public final Group bestAnswerGroup;

  @NonNull
  public final ImageView blurView;

  @NonNull
  public final ConstraintLayout constraintLayout25;

  @NonNull
  public final ConstraintLayout containerContentImageConstraintLayout;

  @NonNull
  public final ImageView contentImage1ImageView;

  @NonNull
  public final ImageView contentImage2ImageView;

  @NonNull
  public final ImageView contentImage3ImageView;

  @NonNull
  public final ImageView imageView53;

  @NonNull
  public final ImageView imageView54;

  @NonNull
  public final LinearLayout interestedLinearLayout;

  @NonNull
  public final TextView levelTextView;

  @NonNull
  public final View likeClickView;

  @NonNull
  public final TextView likeCountTextView;

  @NonNull
  public final ImageView likeImageView;

  @NonNull
  public final ImageView moreImageView;

  @NonNull
  public final TextView postTimeTextView;

  @NonNull
  public final Space space2;

  @NonNull
  public final TextView textView181;

  @NonNull
  public final TextView textView182;

  /**
   * Parameters are positional and several share a type, such as the three content image views, so
   * swapping two same-typed arguments in bind compiles yet binds the wrong views.
   */
  private ItemAnswerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout answerContentConstraintLayout,
      @NonNull TextView articleContentTextView, @NonNull ImageView authorAvatarImageView,
      @NonNull TextView authorNameTextView, @NonNull Barrier barrier13,
      @NonNull View bestAnswerBackgroundView, @NonNull Group bestAnswerGroup,
      @NonNull ImageView blurView, @NonNull ConstraintLayout constraintLayout25,
      @NonNull ConstraintLayout containerContentImageConstraintLayout,
      @NonNull ImageView contentImage1ImageView, @NonNull ImageView contentImage2ImageView,
      @NonNull ImageView contentImage3ImageView, @NonNull ImageView imageView53,
      @NonNull ImageView imageView54, @NonNull LinearLayout interestedLinearLayout,
      @NonNull TextView levelTextView, @NonNull View likeClickView,
      @NonNull TextView likeCountTextView, @NonNull ImageView likeImageView,
      @NonNull ImageView moreImageView, @NonNull TextView postTimeTextView,
      @NonNull Space space2, @NonNull TextView textView181, @NonNull TextView textView182) {
    this.rootView = rootView;
    this.answerContentConstraintLayout = answerContentConstraintLayout;
    this.articleContentTextView = articleContentTextView;
    this.authorAvatarImageView = authorAvatarImageView;
    this.authorNameTextView = authorNameTextView;
    this.barrier13 = barrier13;
    this.bestAnswerBackgroundView = bestAnswerBackgroundView;
    this.bestAnswerGroup = bestAnswerGroup;
    this.blurView = blurView;
    this.constraintLayout25 = constraintLayout25;
    this.containerContentImageConstraintLayout = containerContentImageConstraintLayout;
    this.contentImage1ImageView = contentImage1ImageView;
    this.contentImage2ImageView = contentImage2ImageView;
    this.contentImage3ImageView = contentImage3ImageView;
    this.imageView53 = imageView53;
    this.imageView54 = imageView54;
    this.interestedLinearLayout = interestedLinearLayout;
    this.levelTextView = levelTextView;
    this.likeClickView = likeClickView;
    this.likeCountTextView = likeCountTextView;
    this.likeImageView = likeImageView;
    this.moreImageView = moreImageView;
    this.postTimeTextView = postTimeTextView;
    this.space2 = space2;
    this.textView181 = textView181;
    this.textView182 = textView182;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root's layout_ attributes are dropped and
    // the caller must supply layout params or add the view to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from the parent while still
    // returning the layout's root. Attaching afterwards with addView keeps the returned view as
    // the root rather than the parent, which bind needs in order to cast it to ConstraintLayout.
    View root = inflater.inflate(R.layout.item_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every lookup searches below rootView, so a view with one of these ids that is the root itself
   * would not be found.
   */
  @NonNull
  public static ItemAnswerBinding bind(@NonNull View rootView) {
    // Each step assigns id before its lookup, so on break id names exactly the view that was
    // missing, and nothing after that point is checked. For example, if both level_textView and
    // space2 are absent, level_textView is reported because it is looked up earlier.
    int id;
    missingId: {
      id = R.id.answer_content_constraintLayout;
      ConstraintLayout answerContentConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (answerContentConstraintLayout == null) {
        break missingId;
      }

      // The search reaches any depth, so views nested inside the inner ConstraintLayouts are found
      // the same way as direct children of the root.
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

      id = R.id.barrier13;
      Barrier barrier13 = ViewBindings.findChildViewById(rootView, id);
      if (barrier13 == null) {
        break missingId;
      }

      id = R.id.best_answer_background_view;
      View bestAnswerBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (bestAnswerBackgroundView == null) {
        break missingId;
      }

      id = R.id.best_answer_group;
      Group bestAnswerGroup = ViewBindings.findChildViewById(rootView, id);
      if (bestAnswerGroup == null) {
        break missingId;
      }

      id = R.id.blur_view;
      ImageView blurView = ViewBindings.findChildViewById(rootView, id);
      if (blurView == null) {
        break missingId;
      }

      id = R.id.constraintLayout25;
      ConstraintLayout constraintLayout25 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout25 == null) {
        break missingId;
      }

      id = R.id.container_content_image_constraintLayout;
      ConstraintLayout containerContentImageConstraintLayout =
          ViewBindings.findChildViewById(rootView, id);
      if (containerContentImageConstraintLayout == null) {
        break missingId;
      }

      id = R.id.content_image1_imageView;
      ImageView contentImage1ImageView = ViewBindings.findChildViewById(rootView, id);
      if (contentImage1ImageView == null) {
        break missingId;
      }

      id = R.id.content_image2_imageView;
      ImageView contentImage2ImageView = ViewBindings.findChildViewById(rootView, id);
      if (contentImage2ImageView == null) {
        break missingId;
      }

      id = R.id.content_image3_imageView;
      ImageView contentImage3ImageView = ViewBindings.findChildViewById(rootView, id);
      if (contentImage3ImageView == null) {
        break missingId;
      }

      id = R.id.imageView53;
      ImageView imageView53 = ViewBindings.findChildViewById(rootView, id);
      if (imageView53 == null) {
        break missingId;
      }

      id = R.id.imageView54;
      ImageView imageView54 = ViewBindings.findChildViewById(rootView, id);
      if (imageView54 == null) {
        break missingId;
      }

      id = R.id.interested_linearLayout;
      LinearLayout interestedLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (interestedLinearLayout == null) {
        break missingId;
      }

      id = R.id.level_textView;
      TextView levelTextView = ViewBindings.findChildViewById(rootView, id);
      if (levelTextView == null) {
        break missingId;
      }

      id = R.id.like_click_view;
      View likeClickView = ViewBindings.findChildViewById(rootView, id);
      if (likeClickView == null) {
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

      id = R.id.space2;
      Space space2 = ViewBindings.findChildViewById(rootView, id);
      if (space2 == null) {
        break missingId;
      }

      id = R.id.textView181;
      TextView textView181 = ViewBindings.findChildViewById(rootView, id);
      if (textView181 == null) {
        break missingId;
      }

      id = R.id.textView182;
      TextView textView182 = ViewBindings.findChildViewById(rootView, id);
      if (textView182 == null) {
        break missingId;
      }

      // Reached only when all 25 lookups returned non-null. The root is cast here, after the
      // lookups, so a root of the wrong type fails with a ClassCastException only once every child
      // has been found.
      return new ItemAnswerBinding((ConstraintLayout) rootView, answerContentConstraintLayout,
          articleContentTextView, authorAvatarImageView, authorNameTextView, barrier13,
          bestAnswerBackgroundView, bestAnswerGroup, blurView, constraintLayout25,
          containerContentImageConstraintLayout, contentImage1ImageView, contentImage2ImageView,
          contentImage3ImageView, imageView53, imageView54, interestedLinearLayout, levelTextView,
          likeClickView, likeCountTextView, likeImageView, moreImageView, postTimeTextView, space2,
          textView181, textView182);
    }
    // getResourceName turns the numeric id into its package:type/name form, and throws
    // Resources.NotFoundException if the id is unknown to those resources.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception carries the resource name, so a mismatch between the layout and this class
    // shows up at bind time rather than on first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
