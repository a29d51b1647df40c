/*
 * Gives typed, non-null access to the eight child views of the expanded article input layout and
 * its root. inflate inflates the layout and hands the root to bind. bind resolves each child by
 * ID, stops at the first one missing and reports it by resource name. Unlike the collapsed
 * binding, it has no Group field, so this layout does not need an ask_question_group view.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.discussblock.R;

/**
 * The binding class for the {@code layout_create_article_input_expand.xml} layout.
 */
public final class LayoutCreateArticleInputExpandBinding implements ViewBinding {
  /**
   * Returned by getRoot; the same instance as forumInputConstraintLayout.
   */
  @NonNull private final ConstraintLayout rootView;

  /**
   * 主要的容器
   */
  @NonNull public final ConstraintLayout forumInputConstraintLayout;

  /**
   * The [ImageView] that is used to enter images.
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
   * Required by bind, so it is never null once a binding exists.
   */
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
   * Held as a plain View; any more specific type would need a cast.
   */
  @NonNull public final View view28;

  /**
   * Reached only from bind, which passes the root twice, once as rootView and once as
   * forumInputConstraintLayout.
   */
  private LayoutCreateArticleInputExpandBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout forumInputConstraintLayout, @NonNull ImageView pickImageImageView,
      @NonNull ImageView pickVideoImageView, @NonNull EditText articleInputEditText,
      @NonNull ImageView createArticleImageView, @NonNull TextView askQuestionTextView,
      @NonNull ImageView expandImageView, @NonNull CoordinatorLayout snackbarCoodinatorLayout,
      @NonNull View view28) {
    this.rootView = rootView;
    this.forumInputConstraintLayout = forumInputConstraintLayout;
    this.pickImageImageView = pickImageImageView;
    this.pickVideoImageView = pickVideoImageView;
    this.articleInputEditText = articleInputEditText;
    this.createArticleImageView = createArticleImageView;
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
  public static LayoutCreateArticleInputExpandBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller must add getRoot() to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCreateArticleInputExpandBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; attaching is left to the explicit addView below, so bind
    // receives the inflated root either way.
    View root = inflater.inflate(R.layout.layout_create_article_input_expand, parent, false);
    // When true, parent must not be null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCreateArticleInputExpandBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block skips the return; id then holds the ID whose lookup
    // returned null.
    missingId: {
      id = R.id.article_input_editText;
      EditText articleInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (articleInputEditText == null) {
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

      // This cast happens after four lookups and throws ClassCastException if the root is another
      // view type.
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

      return new LayoutCreateArticleInputExpandBinding((ConstraintLayout) rootView,
          forumInputConstraintLayout, pickImageImageView, pickVideoImageView, articleInputEditText,
          createArticleImageView, askQuestionTextView, expandImageView, snackbarCoodinatorLayout,
          view28);
    }
    // getResourceName turns the numeric ID into its full resource name for the message; for
    // example, a missing view28 yields a name ending in view28.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
