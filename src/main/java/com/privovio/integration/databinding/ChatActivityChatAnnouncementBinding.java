/*
 * Wraps the announcement layout in a typed object exposing its ConstraintLayout root, a toolbar
 * and a RecyclerView. inflate builds the view tree and delegates to bind. bind finds both children
 * by id and then calls the private constructor, so both public fields are set and non-null for the
 * object's whole life. A missing child stops binding with an exception that names its id.
 */
package com.privovio.integration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.privovio.integration.R;

/**
 * Binding for R.layout.chat_activity_chat_announcement: the chat room's announcement list.
 */
public final class ChatActivityChatAnnouncementBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RecyclerView chatAnnouncementRecyclerView;

  /**
   * Only bind calls this, so its arguments have already been checked for null.
   */
  private ChatActivityChatAnnouncementBinding(@NonNull ConstraintLayout rootView, @NonNull Toolbar toolbar, @NonNull RecyclerView chatAnnouncementRecyclerView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.chatAnnouncementRecyclerView = chatAnnouncementRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatActivityChatAnnouncementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatActivityChatAnnouncementBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching, so the addView step below decides attachment; with
    // attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.chat_activity_chat_announcement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatActivityChatAnnouncementBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // The toolbar is checked first, so if both ids are absent the error names toolbar.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.chat_announcement_recyclerView;
      RecyclerView chatAnnouncementRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (chatAnnouncementRecyclerView == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with ClassCastException.
      return new ChatActivityChatAnnouncementBinding((ConstraintLayout) rootView, toolbar, chatAnnouncementRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
