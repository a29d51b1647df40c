/*
 * Binds the item_stock_tag layout, whose root is a LinearLayout holding an image view and a text
 * view. bind looks up those two children by id and throws a NullPointerException naming the first
 * one missing. The root is exposed twice, through getRoot and as tagLinearLayout.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.discussblock.R;

public final class ItemStockTagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView tagImageView;

  /**
   * The same object as rootView, not a separate child view.
   */
  @NonNull
  public final LinearLayout tagLinearLayout;

  @NonNull
  public final TextView tagTextView;

  private ItemStockTagBinding(@NonNull LinearLayout rootView, @NonNull ImageView tagImageView,
      @NonNull LinearLayout tagLinearLayout, @NonNull TextView tagTextView) {
    this.rootView = rootView;
    this.tagImageView = tagImageView;
    this.tagLinearLayout = tagLinearLayout;
    this.tagTextView = tagTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStockTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true calls addView on the parent, so it needs a non-null parent.
   */
  @NonNull
  public static ItemStockTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_stock_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStockTagBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.tag_imageView;
      ImageView tagImageView = ViewBindings.findChildViewById(rootView, id);
      if (tagImageView == null) {
        break missingId;
      }

      // No id lookup is made here, so this entry can never be the one reported missing; the cast
      // throws ClassCastException if the root is not a LinearLayout.
      LinearLayout tagLinearLayout = (LinearLayout) rootView;

      id = R.id.tag_textView;
      TextView tagTextView = ViewBindings.findChildViewById(rootView, id);
      if (tagTextView == null) {
        break missingId;
      }

      return new ItemStockTagBinding((LinearLayout) rootView, tagImageView, tagLinearLayout,
          tagTextView);
    }
    // getResourceName turns the failed id into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
