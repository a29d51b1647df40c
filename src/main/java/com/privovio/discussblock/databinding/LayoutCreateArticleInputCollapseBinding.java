/*
 * Gives typed, non-null access to the nine child views of the collapsed article input layout plus
 * its root. Both inflate overloads inflate the layout and pass the root to bind. bind looks up
 * each child by ID and builds the binding only if every one is found; otherwise it throws, naming
 * the missing resource. The root is cast to ConstraintLayout and also serves as
 * forumInputConstraintLayout.
 */
package com.privovio.discussblock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.discussblock.R;

/**
 * The binding class for the {@code layout_create_article_input_collapse.xml} layout.
 */
public final class LayoutCreateArticleInputCollapseBinding implements ViewBinding {
  /**
   * The same object as forumInputConstraintLayout, exposed through getRoot.
   */
  @NonNull private final ConstraintLayout rootView;

  /**
   * Not looked up by ID: bind casts the root itself, so this is the outermost container of the
   * inflated layout.
   */
  @NonNull public final ConstraintLayout forumInputConstraintLayout;

  /**
   * The {@link ImageView} that is used to enter images.
   */
  @NonNull public final ImageView pickImageImageView;

  /**
   * 輸入影片的[ImageView]
   */
  @NonNull public final ImageView pickVideoImageView;

  /**
   * Textfield, which entry content.
   */
  @NonNull public final EditText articleInputEditText;

  /**
   * 發送文章按鈕
   */
  @NonNull public final ImageView createArticleImageView;

  /**
   * A ConstraintLayout Group, so setting its visibility changes all the views it references at
   * once; bind fails if the layout lacks it.
   */
  @NonNull public final Group askQuestionGroup;

  @NonNull public final TextView askQuestionTextView;

  /**
   * 收起/展開
   */
  @NonNull public final ImageView expandImageView;

  /**
   * [CoordinatorLayout] for Snackbar
   */
  @NonNull public final CoordinatorLayout snackbarCoodinatorLayout;

  /**
   * Typed as a plain View, so only View members are available without a cast.
   */
  @NonNull public final View view28;

  /**
   * Private, so an instance can only come from bind after every lookup has succeeded.
   */
  private LayoutCreateArticleInputCollapseBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout forumInputConstraintLayout, @NonNull ImageView pickImageImageView,
      @NonNull ImageView pickVideoImageView, @NonNull EditText articleInputEditText,
      @NonNull ImageView createArticleImageView, @NonNull Group askQuestionGroup,
      @NonNull TextView askQuestionTextView, @NonNull ImageView expandImageView,
      @NonNull CoordinatorLayout snackbarCoodinatorLayout, @NonNull View view28) {
    this.rootView = rootView;
    this.forumInputConstraintLayout = forumInputConstraintLayout;
    this.pickImageImageView = pickImageImageView;
    this.pickVideoImageView = pickVideoImageView;
    this.articleInputEditText = articleInputEditText;
    this.createArticleImageView = createArticleImageView;
    this.askQuestionGroup = askQuestionGroup;
    this.askQuestionTextView = askQuestionTextView;
    this.expandImageView = expandImageView;
    this.snackbarCoodinatorLayout = snackbarCoodinatorLayout;
    this.view28 = view28;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCreateArticleInputCollapseBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes have no container to build LayoutParams
    // from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCreateArticleInputCollapseBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build LayoutParams without adding
    // the view; adding is done separately below.
    View root = inflater.inflate(R.layout.layout_create_article_input_collapse, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCreateArticleInputCollapseBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching, so a break leaves id holding the first
    // missing view's ID in lookup order.
    missingId: {
      id = R.id.article_input_editText;
      EditText articleInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (articleInputEditText == null) {
        break missingId;
      }

      id = R.id.ask_question_group;
      Group askQuestionGroup = ViewBindings.findChildViewById(rootView, id);
      if (askQuestionGroup == null) {
        break missingId;
      }

      id = R.id.ask_question_textView;
      TextView askQuestionTextView = ViewBindings.findChildViewById(rootView, id);
      if (askQuestionTextView == null) {
        break missingId;
      }

      id = R.id.create_article_imageView;
      ImageView createArticleImageView = ViewBindings.findChildViewById(rootView, id);
      if (createArticleImageView == null) {
        break missingId;
      }

      id = R.id.expand_imageView;
      ImageView expandImageView = ViewBindings.findChildViewById(rootView, id);
      if (expandImageView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout; runs only after the first
      // five lookups succeed.
      ConstraintLayout forumInputConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.pick_image_imageView;
      ImageView pickImageImageView = ViewBindings.findChildViewById(rootView, id);
      if (pickImageImageView == null) {
        break missingId;
      }

      id = R.id.pick_video_imageView;
      ImageView pickVideoImageView = ViewBindings.findChildViewById(rootView, id);
      if (pickVideoImageView == null) {
        break missingId;
      }

      id = R.id.snackbar_coodinatorLayout;
      CoordinatorLayout snackbarCoodinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (snackbarCoodinatorLayout == null) {
        break missingId;
      }

      id = R.id.view28;
      View view28 = ViewBindings.findChildViewById(rootView, id);
      if (view28 == null) {
        break missingId;
      }

      return new LayoutCreateArticleInputCollapseBinding((ConstraintLayout) rootView,
          forumInputConstraintLayout, pickImageImageView, pickVideoImageView, articleInputEditText,
          createArticleImageView, askQuestionGroup, askQuestionTextView, expandImageView,
          snackbarCoodinatorLayout, view28);
    }
    // Reached only through a break. For example, if ask_question_group is absent, id still equals
    // R.id.ask_question_group and the message names that resource, even if later views are also
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
