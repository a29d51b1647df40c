/*
 * Gives typed access to an article page's views: a back image, a content web view, and a reply bar
 * with an editor, a comment button, a comment-count text and a send image. The inflate overloads
 * build the tree and hand it to bind. Bind looks up six ids in order and throws a
 * NullPointerException naming the first one missing. No container field is exposed, so the root
 * ConstraintLayout is reached only through getRoot().
 */
package com.privovio.integration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.privovio.integration.R;

/**
 * Binding for R.layout.community_activity_writing_detail: an article's page with its reply bar.
 */
public final class CommunityActivityWritingDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backImageView;

  @NonNull
  public final WebView contentWebView;

  @NonNull
  public final EditText replyEditText;

  @NonNull
  public final ImageButton replyCommentImageButton;

  /**
   * The binding only holds this view, and the count it shows is whatever text the caller sets.
   */
  @NonNull
  public final TextView replyCommentCountTextView;

  @NonNull
  public final ImageView replySendImageView;

  /**
   * Private, so instances exist only through bind, after every lookup has returned a view.
   */
  private CommunityActivityWritingDetailBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backImageView, @NonNull WebView contentWebView, @NonNull EditText replyEditText, @NonNull ImageButton replyCommentImageButton, @NonNull TextView replyCommentCountTextView, @NonNull ImageView replySendImageView) {
    this.rootView = rootView;
    this.backImageView = backImageView;
    this.contentWebView = contentWebView;
    this.replyEditText = replyEditText;
    this.replyCommentImageButton = replyCommentImageButton;
    this.replyCommentCountTextView = replyCommentCountTextView;
    this.replySendImageView = replySendImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityActivityWritingDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityActivityWritingDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach stays false during inflation. Attaching happens through addView afterwards and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.community_activity_writing_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityActivityWritingDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.back_imageView;
      ImageView backImageView = ViewBindings.findChildViewById(rootView, id);
      if (backImageView == null) {
        break missingId;
      }

      id = R.id.content_webView;
      WebView contentWebView = ViewBindings.findChildViewById(rootView, id);
      if (contentWebView == null) {
        break missingId;
      }

      // The order of checks decides which id is reported when several are missing. For example,
      // with both reply_editText and reply_send_imageView absent, bind stops here and names
      // reply_editText.
      id = R.id.reply_editText;
      EditText replyEditText = ViewBindings.findChildViewById(rootView, id);
      if (replyEditText == null) {
        break missingId;
      }

      id = R.id.reply_comment_imageButton;
      ImageButton replyCommentImageButton = ViewBindings.findChildViewById(rootView, id);
      if (replyCommentImageButton == null) {
        break missingId;
      }

      id = R.id.reply_comment_count_textView;
      TextView replyCommentCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (replyCommentCountTextView == null) {
        break missingId;
      }

      id = R.id.reply_send_imageView;
      ImageView replySendImageView = ViewBindings.findChildViewById(rootView, id);
      if (replySendImageView == null) {
        break missingId;
      }

      // The cast to ConstraintLayout throws ClassCastException if the root has another type, even
      // after all six views were found.
      return new CommunityActivityWritingDetailBinding((ConstraintLayout) rootView, backImageView, contentWebView, replyEditText, replyCommentImageButton, replyCommentCountTextView, replySendImageView);
    }
    // id is still the lookup that failed, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
