/*
 * Holds typed references to the views of the forum post header layout and builds them from either
 * a fresh inflation or an existing view tree. Both inflate overloads end in bind, which looks up
 * every required child by id and throws if any is absent. Because of that check, a constructed
 * instance never holds a null view. The root must be a ConstraintLayout, because bind casts it
 * before calling the private constructor. Instances hold only view references and keep no other
 * state.
 */
package com.privovio.integration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.privovio.integration.R;

/**
 * Binding for R.layout.community_layout_forum_post_header: a post's author header (avatar, name, rank, time, more button, stock labels).
 */
public final class CommunityLayoutForumPostHeaderBinding implements ViewBinding {
  /**
   * Root of the inflated tree. It is kept private and handed out through getRoot, so callers add
   * or show the whole header through one view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView profileImageView;

  @NonNull
  public final TextView authorNameTextView;

  /**
   * A ConstraintLayout Group, so visibility set on it applies to each view it references in the
   * layout, not to a container of its own.
   */
  @NonNull
  public final Group rankingGroup;

  @NonNull
  public final ImageView authorRankingIconImageView;

  @NonNull
  public final TextView authorRankingTextView;

  @NonNull
  public final TextView postCreateTimeTextView;

  @NonNull
  public final ImageView moreActionImageView;

  /**
   * A plain View with no widget type; bind only checks that a view with this id exists.
   */
  @NonNull
  public final View moreActionTouchView;

  @NonNull
  public final RecyclerView stockTagContainerRecyclerView;

  /**
   * Only bind calls this, and only after every lookup succeeded, so each argument is non-null.
   */
  private CommunityLayoutForumPostHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView profileImageView, @NonNull TextView authorNameTextView, @NonNull Group rankingGroup, @NonNull ImageView authorRankingIconImageView, @NonNull TextView authorRankingTextView, @NonNull TextView postCreateTimeTextView, @NonNull ImageView moreActionImageView, @NonNull View moreActionTouchView, @NonNull RecyclerView stockTagContainerRecyclerView) {
    this.rootView = rootView;
    this.profileImageView = profileImageView;
    this.authorNameTextView = authorNameTextView;
    this.rankingGroup = rankingGroup;
    this.authorRankingIconImageView = authorRankingIconImageView;
    this.authorRankingTextView = authorRankingTextView;
    this.postCreateTimeTextView = postCreateTimeTextView;
    this.moreActionImageView = moreActionImageView;
    this.moreActionTouchView = moreActionTouchView;
    this.stockTagContainerRecyclerView = stockTagContainerRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityLayoutForumPostHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no layout params from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityLayoutForumPostHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root and not the
    // parent. The parent, when given, only supplies layout params.
    View root = inflater.inflate(R.layout.community_layout_forum_post_header, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityLayoutForumPostHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Ids are checked in this fixed order, so when several views are missing the error names the
    // earliest one. For example, with both the name and time views absent, it reports
    // author_name_textView.
    missingId: {
      id = R.id.profile_imageView;
      ImageView profileImageView = ViewBindings.findChildViewById(rootView, id);
      if (profileImageView == null) {
        break missingId;
      }

      id = R.id.author_name_textView;
      TextView authorNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (authorNameTextView == null) {
        break missingId;
      }

      id = R.id.ranking_group;
      Group rankingGroup = ViewBindings.findChildViewById(rootView, id);
      if (rankingGroup == null) {
        break missingId;
      }

      id = R.id.author_ranking_icon_imageView;
      ImageView authorRankingIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (authorRankingIconImageView == null) {
        break missingId;
      }

      id = R.id.author_ranking_textView;
      TextView authorRankingTextView = ViewBindings.findChildViewById(rootView, id);
      if (authorRankingTextView == null) {
        break missingId;
      }

      id = R.id.post_createTime_textView;
      TextView postCreateTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (postCreateTimeTextView == null) {
        break missingId;
      }

      id = R.id.more_action_imageView;
      ImageView moreActionImageView = ViewBindings.findChildViewById(rootView, id);
      if (moreActionImageView == null) {
        break missingId;
      }

      id = R.id.more_action_touch_view;
      View moreActionTouchView = ViewBindings.findChildViewById(rootView, id);
      if (moreActionTouchView == null) {
        break missingId;
      }

      id = R.id.stockTag_container_recyclerView;
      RecyclerView stockTagContainerRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (stockTagContainerRecyclerView == null) {
        break missingId;
      }

      // A root of any type other than ConstraintLayout throws ClassCastException here, after every
      // child was found.
      return new CommunityLayoutForumPostHeaderBinding((ConstraintLayout) rootView, profileImageView, authorNameTextView, rankingGroup, authorRankingIconImageView, authorRankingTextView, postCreateTimeTextView, moreActionImageView, moreActionTouchView, stockTagContainerRecyclerView);
    }
    // This line is reached only through a break, so id holds the first missing view's id.
    // getResourceName turns it into the full resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
