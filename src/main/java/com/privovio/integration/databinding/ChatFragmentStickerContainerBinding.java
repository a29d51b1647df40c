/*
 * Binds the sticker picker layout: a LinearLayout root holding a TabLayout and a ViewPager2.
 * inflate creates the tree and delegates to bind, which looks up both children and only then
 * builds the object, so neither public field can be null. A missing child stops binding with an
 * exception naming its id.
 */
package com.privovio.integration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import com.privovio.integration.R;

/**
 * Binding for R.layout.chat_fragment_sticker_container: the chat room's sticker picker (folder tabs over their pages).
 */
public final class ChatFragmentStickerContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout stickerTabLayout;

  @NonNull
  public final ViewPager2 stickerViewPager2;

  /**
   * Called only from bind, once both views were found.
   */
  private ChatFragmentStickerContainerBinding(@NonNull LinearLayout rootView, @NonNull TabLayout stickerTabLayout, @NonNull ViewPager2 stickerViewPager2) {
    this.rootView = rootView;
    this.stickerTabLayout = stickerTabLayout;
    this.stickerViewPager2 = stickerViewPager2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatFragmentStickerContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatFragmentStickerContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // addView below applies attachToParent, not the inflater, so parent must be non-null when it
    // is true.
    View root = inflater.inflate(R.layout.chat_fragment_sticker_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatFragmentStickerContainerBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // The tab layout is looked up first; if both ids are missing, the message names
      // sticker_tabLayout.
      id = R.id.sticker_tabLayout;
      TabLayout stickerTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (stickerTabLayout == null) {
        break missingId;
      }

      id = R.id.sticker_viewPager2;
      ViewPager2 stickerViewPager2 = ViewBindings.findChildViewById(rootView, id);
      if (stickerViewPager2 == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root is not a LinearLayout.
      return new ChatFragmentStickerContainerBinding((LinearLayout) rootView, stickerTabLayout, stickerViewPager2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
