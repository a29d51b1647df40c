/*
 * Gives typed access to a video list page: a container layout, a swipe-refresh layout and the list
 * itself. The inflate overloads create the tree and pass it to bind. Bind looks up three ids in
 * order and throws a NullPointerException naming the first one missing. The container is found by
 * id among the root's descendants, so it is a separate view from getRoot().
 */
package com.privovio.integration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.privovio.integration.R;

/**
 * Binding for R.layout.community_fragment_video: the community's video list.
 */
public final class CommunityFragmentVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A descendant found by id in bind, distinct from rootView.
   */
  @NonNull
  public final ConstraintLayout videoContainerConstraintLayout;

  @NonNull
  public final SwipeRefreshLayout videoSwipeRefreshLayout;

  @NonNull
  public final RecyclerView videoPostRecyclerView;

  /**
   * Private, so instances come only from bind once all three lookups succeed.
   */
  private CommunityFragmentVideoBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout videoContainerConstraintLayout, @NonNull SwipeRefreshLayout videoSwipeRefreshLayout, @NonNull RecyclerView videoPostRecyclerView) {
    this.rootView = rootView;
    this.videoContainerConstraintLayout = videoContainerConstraintLayout;
    this.videoSwipeRefreshLayout = videoSwipeRefreshLayout;
    this.videoPostRecyclerView = videoPostRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityFragmentVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityFragmentVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is false so parent only shapes layout parameters. When attachToParent is true, parent
    // must be non-null for addView.
    View root = inflater.inflate(R.layout.community_fragment_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityFragmentVideoBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // findChildViewById does not match rootView itself, so the container id must be on a child.
      // The lookup order here decides which name appears when several ids are missing.
      id = R.id.video_container_constraintLayout;
      ConstraintLayout videoContainerConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoContainerConstraintLayout == null) {
        break missingId;
      }

      id = R.id.video_swipe_refresh_layout;
      SwipeRefreshLayout videoSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoSwipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.video_post_recyclerView;
      RecyclerView videoPostRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (videoPostRecyclerView == null) {
        break missingId;
      }

      // The root is cast only after all lookups pass, so a non-ConstraintLayout root fails with
      // ClassCastException here.
      return new CommunityFragmentVideoBinding((ConstraintLayout) rootView, videoContainerConstraintLayout, videoSwipeRefreshLayout, videoPostRecyclerView);
    }
    // Turns the failing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
