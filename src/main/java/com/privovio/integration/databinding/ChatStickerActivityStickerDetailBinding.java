/*
 * Binds the sticker folder detail layout. Under a ConstraintLayout root it resolves a toolbar, the
 * folder's icon, name and description, a download button, a retry image, a progress text, a
 * progress bar and a RecyclerView of stickers. The inflate overloads create the tree and pass it
 * to bind. bind runs nine lookups in a fixed order and calls the private constructor only when all
 * succeed, so every public field is non-null for the instance's life. The first missing id stops
 * binding with a NullPointerException naming it, and no later id is reported, so fixing one
 * missing id can expose the next on the following run.
 */
package com.privovio.integration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.privovio.integration.R;

/**
 * Binding for R.layout.chat_sticker_activity_sticker_detail: one sticker folder of the store.
 */
public final class ChatStickerActivityStickerDetailBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot with its concrete type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar chatStickerDetailToolbar;

  @NonNull
  public final ImageView chatStickerDetailFolderIconImageView;

  @NonNull
  public final TextView chatStickerDetailFolderNameTextView;

  @NonNull
  public final TextView chatStickerDetailFolderDescriptionTextView;

  @NonNull
  public final Button chatStickerDetailDownloadSingleButton;

  @NonNull
  public final ImageView chatStickerDetailDownloadFailedRetryImageView;

  @NonNull
  public final TextView chatStickerDetailDownloadProgressingInfoTextView;

  @NonNull
  public final ProgressBar chatStickerDetailDownloadProgressingProgressBar;

  @NonNull
  public final RecyclerView chatStickerDetailStickersRecyclerView;

  /**
   * Private; its nine view arguments all come from successful lookups in bind, in the same order
   * as the fields.
   */
  private ChatStickerActivityStickerDetailBinding(@NonNull ConstraintLayout rootView, @NonNull Toolbar chatStickerDetailToolbar, @NonNull ImageView chatStickerDetailFolderIconImageView, @NonNull TextView chatStickerDetailFolderNameTextView, @NonNull TextView chatStickerDetailFolderDescriptionTextView, @NonNull Button chatStickerDetailDownloadSingleButton, @NonNull ImageView chatStickerDetailDownloadFailedRetryImageView, @NonNull TextView chatStickerDetailDownloadProgressingInfoTextView, @NonNull ProgressBar chatStickerDetailDownloadProgressingProgressBar, @NonNull RecyclerView chatStickerDetailStickersRecyclerView) {
    this.rootView = rootView;
    this.chatStickerDetailToolbar = chatStickerDetailToolbar;
    this.chatStickerDetailFolderIconImageView = chatStickerDetailFolderIconImageView;
    this.chatStickerDetailFolderNameTextView = chatStickerDetailFolderNameTextView;
    this.chatStickerDetailFolderDescriptionTextView = chatStickerDetailFolderDescriptionTextView;
    this.chatStickerDetailDownloadSingleButton = chatStickerDetailDownloadSingleButton;
    this.chatStickerDetailDownloadFailedRetryImageView = chatStickerDetailDownloadFailedRetryImageView;
    this.chatStickerDetailDownloadProgressingInfoTextView = chatStickerDetailDownloadProgressingInfoTextView;
    this.chatStickerDetailDownloadProgressingProgressBar = chatStickerDetailDownloadProgressingProgressBar;
    this.chatStickerDetailStickersRecyclerView = chatStickerDetailStickersRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatStickerActivityStickerDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate with a null parent and no attach, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatStickerActivityStickerDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation itself never attaches; parent only informs layout params here.
    View root = inflater.inflate(R.layout.chat_sticker_activity_sticker_detail, parent, false);
    // Attaching is done by hand and needs parent non-null; the returned binding is the same either
    // way.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatStickerActivityStickerDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // The nine lookups run in this order, so if the progress bar and the recycler view are both
      // missing, the message names chat_sticker_detail_download_progressing_progressBar, the
      // earlier one.
      id = R.id.chat_sticker_detail_toolbar;
      Toolbar chatStickerDetailToolbar = ViewBindings.findChildViewById(rootView, id);
      if (chatStickerDetailToolbar == null) {
        break missingId;
      }

      id = R.id.chat_sticker_detail_folder_icon_imageView;
      ImageView chatStickerDetailFolderIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (chatStickerDetailFolderIconImageView == null) {
        break missingId;
      }

      id = R.id.chat_sticker_detail_folder_name_textView;
      TextView chatStickerDetailFolderNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (chatStickerDetailFolderNameTextView == null) {
        break missingId;
      }

      id = R.id.chat_sticker_detail_folder_description_textView;
      TextView chatStickerDetailFolderDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (chatStickerDetailFolderDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.chat_sticker_detail_download_single_button;
      // Each found view is cast to its declared type on assignment, so a view of another class
      // under this id, such as a TextView, throws ClassCastException instead of breaking out.
      Button chatStickerDetailDownloadSingleButton = ViewBindings.findChildViewById(rootView, id);
      if (chatStickerDetailDownloadSingleButton == null) {
        break missingId;
      }

      id = R.id.chat_sticker_detail_download_failed_retry_imageView;
      ImageView chatStickerDetailDownloadFailedRetryImageView = ViewBindings.findChildViewById(rootView, id);
      if (chatStickerDetailDownloadFailedRetryImageView == null) {
        break missingId;
      }

      id = R.id.chat_sticker_detail_download_progressing_info_textView;
      TextView chatStickerDetailDownloadProgressingInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (chatStickerDetailDownloadProgressingInfoTextView == null) {
        break missingId;
      }

      id = R.id.chat_sticker_detail_download_progressing_progressBar;
      ProgressBar chatStickerDetailDownloadProgressingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (chatStickerDetailDownloadProgressingProgressBar == null) {
        break missingId;
      }

      id = R.id.chat_sticker_detail_stickers_recyclerView;
      RecyclerView chatStickerDetailStickersRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (chatStickerDetailStickersRecyclerView == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout or this cast fails.
      return new ChatStickerActivityStickerDetailBinding((ConstraintLayout) rootView, chatStickerDetailToolbar, chatStickerDetailFolderIconImageView, chatStickerDetailFolderNameTextView, chatStickerDetailFolderDescriptionTextView, chatStickerDetailDownloadSingleButton, chatStickerDetailDownloadFailedRetryImageView, chatStickerDetailDownloadProgressingInfoTextView, chatStickerDetailDownloadProgressingProgressBar, chatStickerDetailStickersRecyclerView);
    }
    // getResourceName maps the numeric id to its package:type/entry name for the message; it
    // throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws rather than returning null, so callers never see a partly bound screen.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
