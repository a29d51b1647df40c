/*
 * Binds a header layout whose ConstraintLayout root holds five named children: three TextViews,
 * one LinearLayout and one ImageView. Both inflate overloads end in bind, which searches the
 * root's descendants for each id in turn. bind stops at the first missing id and throws a
 * NullPointerException with its resource name; when all five are present it casts the root and
 * builds the binding.
 */
package com.privovio.discussblock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.discussblock.R;

public final class ItemAnswerHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView answerCountTextView;

  @NonNull
  public final LinearLayout choiceBestAnswerHintLinearLayout;

  @NonNull
  public final ImageView imageView51;

  @NonNull
  public final TextView textView179;

  @NonNull
  public final TextView textView180;

  /**
   * Arguments arrive in the same order bind looks them up. textView179 and textView180 share a
   * type, so their order in the call decides which field gets which view.
   */
  private ItemAnswerHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView answerCountTextView,
      @NonNull LinearLayout choiceBestAnswerHintLinearLayout, @NonNull ImageView imageView51,
      @NonNull TextView textView179, @NonNull TextView textView180) {
    this.rootView = rootView;
    this.answerCountTextView = answerCountTextView;
    this.choiceBestAnswerHintLinearLayout = choiceBestAnswerHintLinearLayout;
    this.imageView51 = imageView51;
    this.textView179 = textView179;
    this.textView180 = textView180;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAnswerHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAnswerHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the header's own root. addView then attaches it
    // when requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_answer_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAnswerHeaderBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it identifies the missing view. If
    // answer_count_textView is present but choice_best_answer_hint_linearLayout is not, the
    // exception names the latter and the last three ids are never searched.
    int id;
    missingId: {
      id = R.id.answer_count_textView;
      TextView answerCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (answerCountTextView == null) {
        break missingId;
      }

      id = R.id.choice_best_answer_hint_linearLayout;
      LinearLayout choiceBestAnswerHintLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (choiceBestAnswerHintLinearLayout == null) {
        break missingId;
      }

      id = R.id.imageView51;
      ImageView imageView51 = ViewBindings.findChildViewById(rootView, id);
      if (imageView51 == null) {
        break missingId;
      }

      id = R.id.textView179;
      TextView textView179 = ViewBindings.findChildViewById(rootView, id);
      if (textView179 == null) {
        break missingId;
      }

      id = R.id.textView180;
      TextView textView180 = ViewBindings.findChildViewById(rootView, id);
      if (textView180 == null) {
        break missingId;
      }

      return new ItemAnswerHeaderBinding((ConstraintLayout) rootView, answerCountTextView,
          choiceBestAnswerHintLinearLayout, imageView51, textView179, textView180);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
