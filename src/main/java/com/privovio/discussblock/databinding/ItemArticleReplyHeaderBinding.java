/*
 * Binds a layout with a ConstraintLayout root and a single TextView child. inflate creates the
 * layout and passes its root to bind. bind finds the TextView below the root, casts the root and
 * returns both, or throws a NullPointerException naming the id when the TextView is absent.
 */
package com.privovio.discussblock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.discussblock.R;

public final class ItemArticleReplyHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView replyCountTextView;

  private ItemArticleReplyHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView replyCountTextView) {
    this.rootView = rootView;
    this.replyCountTextView = replyCountTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemArticleReplyHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are ignored and the view is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemArticleReplyHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_article_reply_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemArticleReplyHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.reply_count_textView;
      TextView replyCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (replyCountTextView == null) {
        break missingId;
      }

      // The root is cast only after the TextView is found, so a root that is not a
      // ConstraintLayout but does hold the TextView fails with a ClassCastException.
      return new ItemArticleReplyHeaderBinding((ConstraintLayout) rootView, replyCountTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
