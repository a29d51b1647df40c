/*
 * Gives typed access to the forum page's views: a swipe-refresh layout, the post list, a nested
 * scroll view and a button, with the root ConstraintLayout also exposed as the container field.
 * The inflate overloads build the tree and pass it to bind. Bind casts the root, then looks up
 * four ids in order and throws a NullPointerException that names the first one missing. Both the
 * post list and the scroll view are bound on every call, and the binding itself shows or hides
 * neither.
 */
package com.privovio.integration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.privovio.integration.R;

/**
 * Binding for R.layout.community_fragment_forum: the club forum page (its posts, or the way in for a member not in the club).
 */
public final class CommunityFragmentForumBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView. Bind assigns it from the cast root, not through a lookup.
   */
  @NonNull
  public final ConstraintLayout forumContainerConstraintLayout;

  @NonNull
  public final SwipeRefreshLayout forumPostSwipeRefreshLayout;

  @NonNull
  public final RecyclerView forumPostRecyclerView;

  @NonNull
  public final NestedScrollView noJoinNestedScrollView;

  @NonNull
  public final Button noAuthButton;

  /**
   * Private, so bind is the only source of instances and has already checked every view.
   */
  private CommunityFragmentForumBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout forumContainerConstraintLayout, @NonNull SwipeRefreshLayout forumPostSwipeRefreshLayout, @NonNull RecyclerView forumPostRecyclerView, @NonNull NestedScrollView noJoinNestedScrollView, @NonNull Button noAuthButton) {
    this.rootView = rootView;
    this.forumContainerConstraintLayout = forumContainerConstraintLayout;
    this.forumPostSwipeRefreshLayout = forumPostSwipeRefreshLayout;
    this.forumPostRecyclerView = forumPostRecyclerView;
    this.noJoinNestedScrollView = noJoinNestedScrollView;
    this.noAuthButton = noAuthButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityFragmentForumBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and no container layout parameters apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityFragmentForumBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout parameters only. Attachment follows through addView, which needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.community_fragment_forum, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityFragmentForumBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // Casting before any lookup means a root of another type fails with ClassCastException ahead
      // of any missing-id error.
      ConstraintLayout forumContainerConstraintLayout = (ConstraintLayout) rootView;

      // Lookups run in this order. For example, if both the recycler view and no_auth_button are
      // missing, id is forum_post_recyclerView at the break and that is the name reported.
      id = R.id.forum_post_swipeRefreshLayout;
      SwipeRefreshLayout forumPostSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (forumPostSwipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.forum_post_recyclerView;
      RecyclerView forumPostRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (forumPostRecyclerView == null) {
        break missingId;
      }

      id = R.id.no_join_nestedScrollView;
      NestedScrollView noJoinNestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (noJoinNestedScrollView == null) {
        break missingId;
      }

      id = R.id.no_auth_button;
      Button noAuthButton = ViewBindings.findChildViewById(rootView, id);
      if (noAuthButton == null) {
        break missingId;
      }

      // Reached only when all four lookups returned views.
      return new CommunityFragmentForumBinding((ConstraintLayout) rootView, forumContainerConstraintLayout, forumPostSwipeRefreshLayout, forumPostRecyclerView, noJoinNestedScrollView, noAuthButton);
    }
    // Resolves the failed id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
