/*
 * Holds typed references to the views of the activity_question layout, whose root is a
 * CoordinatorLayout. Either inflate overload creates that layout and passes its root to bind, or a
 * caller with an already inflated root calls bind directly. bind looks up each required child by
 * id in a fixed order, and only when every one is present does it call the private constructor.
 * Every field is final and set once, so the views it points to are the ones found at bind time.
 */
package com.privovio.discussblock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.discussblock.R;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/**
 * Instances exist only through bind, since the constructor is private, so every field is non-null
 * on any binding a caller holds.
 */
public final class ActivityQuestionBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it typed as CoordinatorLayout rather
   * than the plain View that ViewBinding declares.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout answerHintConstraintLayout;

  @NonNull
  public final EditText answerInputEditText;

  @NonNull
  public final ImageView answerQuestionImageView;

  @NonNull
  public final ImageView backImageView;

  @NonNull
  public final ImageView clearPickImageImageView;

  @NonNull
  public final ConstraintLayout constraintLayout23;

  @NonNull
  public final ConstraintLayout constraintLayout24;

  @NonNull
  public final ExtendedFloatingActionButton goTopFloatingActionButton;

  @NonNull
  public final ImageView imageView52;

  @NonNull
  public final ImageView pickImageImageView;

  @NonNull
  public final ConstraintLayout previewPickedImageConstraintLayout;

  @NonNull
  public final ImageView previewPickedImageImageView;

  @NonNull
  public final RecyclerView questionContentRecyclerView;

  /**
   * Points at the stub itself; once the stub is inflated, Android replaces it in the hierarchy, so
   * this field keeps referring to the removed stub and not to the inflated content.
   */
  @NonNull
  public final ViewStub questionNotFoundViewStub;

  @NonNull
  public final SwipeRefreshLayout questionRefreshSwipeRefreshLayout;

  @NonNull
  public final ImageView questionRuleImageView;

  @NonNull
  public final ImageView shareImageView;

  @NonNull
  public final Space space;

  @NonNull
  public final TextView textView175;

  @NonNull
  public final TextView textView178;

  private ActivityQuestionBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout answerHintConstraintLayout, @NonNull EditText answerInputEditText,
      @NonNull ImageView answerQuestionImageView, @NonNull ImageView backImageView,
      @NonNull ImageView clearPickImageImageView, @NonNull ConstraintLayout constraintLayout23,
      @NonNull ConstraintLayout constraintLayout24,
      @NonNull ExtendedFloatingActionButton goTopFloatingActionButton,
      @NonNull ImageView imageView52, @NonNull ImageView pickImageImageView,
      @NonNull ConstraintLayout previewPickedImageConstraintLayout,
      @NonNull ImageView previewPickedImageImageView,
      @NonNull RecyclerView questionContentRecyclerView,
      @NonNull ViewStub questionNotFoundViewStub,
      @NonNull SwipeRefreshLayout questionRefreshSwipeRefreshLayout,
      @NonNull ImageView questionRuleImageView, @NonNull ImageView shareImageView,
      @NonNull Space space, @NonNull TextView textView175, @NonNull TextView textView178) {
    this.rootView = rootView;
    this.answerHintConstraintLayout = answerHintConstraintLayout;
    this.answerInputEditText = answerInputEditText;
    this.answerQuestionImageView = answerQuestionImageView;
    this.backImageView = backImageView;
    this.clearPickImageImageView = clearPickImageImageView;
    this.constraintLayout23 = constraintLayout23;
    this.constraintLayout24 = constraintLayout24;
    this.goTopFloatingActionButton = goTopFloatingActionButton;
    this.imageView52 = imageView52;
    this.pickImageImageView = pickImageImageView;
    this.previewPickedImageConstraintLayout = previewPickedImageConstraintLayout;
    this.previewPickedImageImageView = previewPickedImageImageView;
    this.questionContentRecyclerView = questionContentRecyclerView;
    this.questionNotFoundViewStub = questionNotFoundViewStub;
    this.questionRefreshSwipeRefreshLayout = questionRefreshSwipeRefreshLayout;
    this.questionRuleImageView = questionRuleImageView;
    this.shareImageView = shareImageView;
    this.space = space;
    this.textView175 = textView175;
    this.textView178 = textView178;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the same root view that was passed to bind, whichever inflate overload led there.
    return rootView;
  }

  @NonNull
  public static ActivityQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): with no parent, no container supplies layout params
    // for the root and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for parent from
    // the root's attributes without adding the view yet; attaching is left to the next step.
    View root = inflater.inflate(R.layout.activity_question, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attaching, so if a child is missing the exception is thrown even
    // though the root may already sit inside parent.
    return bind(root);
  }

  /**
   * Each lookup that returns null breaks out of the labeled block, skipping the constructor and
   * falling through to the error report. Lookups run in a fixed order, so when several views are
   * absent only the first in this order is named. Example: if answer_input_editText is absent, the
   * first lookup passes, the second breaks with id holding answer_input_editText, and the message
   * names it even if later views are missing too.
   */
  @NonNull
  public static ActivityQuestionBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up id so a missing view can be reported by name.
    int id;
    // Labeled block: break missingId jumps to the statement after the block, which is the only
    // path that does not return a binding.
    missingId: {
      id = R.id.answer_hint_constraintLayout;
      // ViewBindings.findChildViewById searches beneath rootView, not rootView itself, and returns
      // null when no such view carries the id.
      ConstraintLayout answerHintConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (answerHintConstraintLayout == null) {
        break missingId;
      }

      id = R.id.answer_input_editText;
      EditText answerInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (answerInputEditText == null) {
        break missingId;
      }

      id = R.id.answer_question_imageView;
      ImageView answerQuestionImageView = ViewBindings.findChildViewById(rootView, id);
      if (answerQuestionImageView == null) {
        break missingId;
      }

      id = R.id.back_imageView;
      ImageView backImageView = ViewBindings.findChildViewById(rootView, id);
      if (backImageView == null) {
        break missingId;
      }

      id = R.id.clear_pick_image_imageView;
      ImageView clearPickImageImageView = ViewBindings.findChildViewById(rootView, id);
      if (clearPickImageImageView == null) {
        break missingId;
      }

      id = R.id.constraintLayout23;
      ConstraintLayout constraintLayout23 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout23 == null) {
        break missingId;
      }

      id = R.id.constraintLayout24;
      ConstraintLayout constraintLayout24 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout24 == null) {
        break missingId;
      }

      id = R.id.go_top_floatingActionButton;
      // The generic result type is taken from the variable, so a view with this id but of another
      // class fails here with ClassCastException rather than at the null check.
      ExtendedFloatingActionButton goTopFloatingActionButton = ViewBindings.findChildViewById(rootView, id);
      if (goTopFloatingActionButton == null) {
        break missingId;
      }

      id = R.id.imageView52;
      ImageView imageView52 = ViewBindings.findChildViewById(rootView, id);
      if (imageView52 == null) {
        break missingId;
      }

      id = R.id.pick_image_imageView;
      ImageView pickImageImageView = ViewBindings.findChildViewById(rootView, id);
      if (pickImageImageView == null) {
        break missingId;
      }

      id = R.id.preview_picked_image_constraintLayout;
      ConstraintLayout previewPickedImageConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (previewPickedImageConstraintLayout == null) {
        break missingId;
      }

      id = R.id.preview_picked_image_imageView;
      ImageView previewPickedImageImageView = ViewBindings.findChildViewById(rootView, id);
      if (previewPickedImageImageView == null) {
        break missingId;
      }

      id = R.id.question_content_recyclerView;
      RecyclerView questionContentRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (questionContentRecyclerView == null) {
        break missingId;
      }

      id = R.id.question_not_found_viewStub;
      ViewStub questionNotFoundViewStub = ViewBindings.findChildViewById(rootView, id);
      if (questionNotFoundViewStub == null) {
        break missingId;
      }

      id = R.id.question_refresh_swipeRefreshLayout;
      SwipeRefreshLayout questionRefreshSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (questionRefreshSwipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.question_rule_imageView;
      ImageView questionRuleImageView = ViewBindings.findChildViewById(rootView, id);
      if (questionRuleImageView == null) {
        break missingId;
      }

      id = R.id.share_imageView;
      ImageView shareImageView = ViewBindings.findChildViewById(rootView, id);
      if (shareImageView == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.textView175;
      TextView textView175 = ViewBindings.findChildViewById(rootView, id);
      if (textView175 == null) {
        break missingId;
      }

      id = R.id.textView178;
      TextView textView178 = ViewBindings.findChildViewById(rootView, id);
      if (textView178 == null) {
        break missingId;
      }

      // The cast assumes the root is a CoordinatorLayout; any other root type passed to bind fails
      // here with ClassCastException, after all lookups have passed.
      return new ActivityQuestionBinding((CoordinatorLayout) rootView, answerHintConstraintLayout,
          answerInputEditText, answerQuestionImageView, backImageView, clearPickImageImageView,
          constraintLayout23, constraintLayout24, goTopFloatingActionButton, imageView52,
          pickImageImageView, previewPickedImageConstraintLayout, previewPickedImageImageView,
          questionContentRecyclerView, questionNotFoundViewStub, questionRefreshSwipeRefreshLayout,
          questionRuleImageView, shareImageView, space, textView175, textView178);
    }
    // id still holds the id whose lookup failed; getResourceName turns it into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers get an exception instead of a binding with a null field, so a partly filled binding
    // never exists.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
