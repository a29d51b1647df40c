/*
 * Binds the sticker store's main layout: a ConstraintLayout root, its toolbar and a FrameLayout
 * that holds the store's fragment. Both inflate overloads produce the tree and pass it to bind,
 * the sole caller of the private constructor, so the two public fields are always non-null.
 * Binding fails at once with an exception naming the first id it cannot find.
 */
package com.privovio.integration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.privovio.integration.R;

/**
 * Binding for R.layout.chat_sticker_activity_sticker_main: the sticker store.
 */
public final class ChatStickerActivityStickerMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar chatStickerMainToolbar;

  @NonNull
  public final FrameLayout chatStickerMainFragmentContainerView;

  /**
   * Private, so fields are filled only from views that bind already checked.
   */
  private ChatStickerActivityStickerMainBinding(@NonNull ConstraintLayout rootView, @NonNull Toolbar chatStickerMainToolbar, @NonNull FrameLayout chatStickerMainFragmentContainerView) {
    this.rootView = rootView;
    this.chatStickerMainToolbar = chatStickerMainToolbar;
    this.chatStickerMainFragmentContainerView = chatStickerMainFragmentContainerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatStickerActivityStickerMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent, no layout params from one, and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatStickerActivityStickerMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attachment is left to addView below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.chat_sticker_activity_sticker_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatStickerActivityStickerMainBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // Toolbar first: if both ids are missing, the message names chat_sticker_main_toolbar.
      id = R.id.chat_sticker_main_toolbar;
      Toolbar chatStickerMainToolbar = ViewBindings.findChildViewById(rootView, id);
      if (chatStickerMainToolbar == null) {
        break missingId;
      }

      id = R.id.chat_sticker_main_fragmentContainerView;
      FrameLayout chatStickerMainFragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (chatStickerMainFragmentContainerView == null) {
        break missingId;
      }

      // ClassCastException if the root is not a ConstraintLayout.
      return new ChatStickerActivityStickerMainBinding((ConstraintLayout) rootView, chatStickerMainToolbar, chatStickerMainFragmentContainerView);
    }
    // Puts the id's resource name, not its number, in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
