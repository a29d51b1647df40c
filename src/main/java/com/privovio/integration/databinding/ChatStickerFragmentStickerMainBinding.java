/*
 * Binds the folder list layout: a ConstraintLayout root holding a RecyclerView and a download-all
 * button. inflate creates the tree and delegates to bind, which finds both children before calling
 * the private constructor, so neither public field is null. A missing child stops binding with a
 * NullPointerException that names it.
 */
package com.privovio.integration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.privovio.integration.R;

/**
 * Binding for R.layout.chat_sticker_fragment_sticker_main: the sticker store's folder list.
 */
public final class ChatStickerFragmentStickerMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView chatStickerStickersRecyclerView;

  @NonNull
  public final Button chatStickerDownloadAllButton;

  /**
   * Reached only from bind, after both lookups succeed.
   */
  private ChatStickerFragmentStickerMainBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView chatStickerStickersRecyclerView, @NonNull Button chatStickerDownloadAllButton) {
    this.rootView = rootView;
    this.chatStickerStickersRecyclerView = chatStickerStickersRecyclerView;
    this.chatStickerDownloadAllButton = chatStickerDownloadAllButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root typed as ConstraintLayout, narrower than the View that ViewBinding
    // declares.
    return rootView;
  }

  @NonNull
  public static ChatStickerFragmentStickerMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatStickerFragmentStickerMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates unattached; parent, when given, only shapes layout params, and the addView below
    // needs it non-null.
    View root = inflater.inflate(R.layout.chat_sticker_fragment_sticker_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatStickerFragmentStickerMainBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // The RecyclerView is checked first, so a layout missing both views reports
      // chat_sticker_stickers_recyclerView.
      id = R.id.chat_sticker_stickers_recyclerView;
      RecyclerView chatStickerStickersRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (chatStickerStickersRecyclerView == null) {
        break missingId;
      }

      id = R.id.chat_sticker_download_all_button;
      Button chatStickerDownloadAllButton = ViewBindings.findChildViewById(rootView, id);
      if (chatStickerDownloadAllButton == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is some other layout class.
      return new ChatStickerFragmentStickerMainBinding((ConstraintLayout) rootView, chatStickerStickersRecyclerView, chatStickerDownloadAllButton);
    }
    // The error message carries the resource name, not the raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
