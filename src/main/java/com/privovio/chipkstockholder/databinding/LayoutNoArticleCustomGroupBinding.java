/*
 * Binds the layout_no_article_custom_group layout. Its ConstraintLayout root is exposed twice, as
 * getRoot and as emptyArticleConstraintLayout, next to one TextView child. inflate builds the tree
 * and passes it to bind. bind casts the root, looks up the TextView, and either wraps all three
 * references or throws naming the missing id.
 */
package com.privovio.chipkstockholder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.chipkstockholder.R;

public final class LayoutNoArticleCustomGroupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView, so changing visibility or other properties through this
   * field changes the root.
   */
  @NonNull
  public final ConstraintLayout emptyArticleConstraintLayout;

  @NonNull
  public final TextView forum2NoArticleTextView;

  /**
   * rootView and emptyArticleConstraintLayout arrive as the same view, so the constructor keeps
   * two references to one object.
   */
  private LayoutNoArticleCustomGroupBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout emptyArticleConstraintLayout,
      @NonNull TextView forum2NoArticleTextView) {
    this.rootView = rootView;
    this.emptyArticleConstraintLayout = emptyArticleConstraintLayout;
    this.forum2NoArticleTextView = forum2NoArticleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNoArticleCustomGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNoArticleCustomGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as this layout's root, which bind treats as the empty-article
    // layout.
    View root = inflater.inflate(R.layout.layout_no_article_custom_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNoArticleCustomGroupBinding bind(@NonNull View rootView) {
    // The root view itself is the empty-article layout.
    ConstraintLayout emptyArticleConstraintLayout = (ConstraintLayout) rootView;
    // The root cast happens before this point. A root that is not a ConstraintLayout therefore
    // fails with ClassCastException before any id check.
    int id;
    missingId: {
      id = R.id.forum2_no_article_textView;
      // The search covers views below the root. Only this one child is required.
      TextView forum2NoArticleTextView = ViewBindings.findChildViewById(rootView, id);
      if (forum2NoArticleTextView == null) {
        break missingId;
      }

      // Both ConstraintLayout arguments are the same root view.
      return new LayoutNoArticleCustomGroupBinding((ConstraintLayout) rootView,
          emptyArticleConstraintLayout, forum2NoArticleTextView);
    }
    // Only forum2_no_article_textView can be missing, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
