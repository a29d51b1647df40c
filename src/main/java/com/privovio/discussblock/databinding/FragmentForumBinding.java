/*
 * Binds the fragment_forum layout, a ConstraintLayout root holding a list, a refresh wrapper, an
 * empty-list container and two included layouts. bind looks up each child in order. For each
 * include it finds the include's root view and hands it to that layout's own binding type, so
 * callers reach the included views through nested binding fields. Only a complete set of children
 * yields an instance; otherwise bind throws, naming the missing id.
 */
package com.privovio.discussblock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.discussblock.R;

public final class FragmentForumBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding rather than a View: the included layout's views are reached through this
   * object's own fields.
   */
  @NonNull
  public final LayoutCreateArticleInputCollapseBinding createCarticleInputInclude;

  @NonNull
  public final FrameLayout emptyListFrameLayout;

  @NonNull
  public final RecyclerView forumContentRecyclerView;

  @NonNull
  public final SwipeRefreshLayout forumSwipeRefreshLayout;

  @NonNull
  public final LayoutLoadingFailedBinding loadingFailedLayout;

  private FragmentForumBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutCreateArticleInputCollapseBinding createCarticleInputInclude,
      @NonNull FrameLayout emptyListFrameLayout, @NonNull RecyclerView forumContentRecyclerView,
      @NonNull SwipeRefreshLayout forumSwipeRefreshLayout,
      @NonNull LayoutLoadingFailedBinding loadingFailedLayout) {
    this.rootView = rootView;
    this.createCarticleInputInclude = createCarticleInputInclude;
    this.emptyListFrameLayout = emptyListFrameLayout;
    this.forumContentRecyclerView = forumContentRecyclerView;
    this.forumSwipeRefreshLayout = forumSwipeRefreshLayout;
    this.loadingFailedLayout = loadingFailedLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params; when attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_forum, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForumBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up id so a missing view can be reported by name.
    int id;
    // Lookups and the two nested binds run in a fixed order, so an absent include root stops the
    // method before any later child is looked up.
    missingId: {
      id = R.id.create_carticle_input_include;
      // Found as a plain View because the include's root is passed on to
      // LayoutCreateArticleInputCollapseBinding.bind instead of being stored directly.
      View createCarticleInputInclude = ViewBindings.findChildViewById(rootView, id);
      if (createCarticleInputInclude == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups; if that call throws, the exception
      // leaves this method directly and never reaches the missingId report below.
      LayoutCreateArticleInputCollapseBinding binding_createCarticleInputInclude = LayoutCreateArticleInputCollapseBinding.bind(createCarticleInputInclude);

      id = R.id.empty_list_frameLayout;
      FrameLayout emptyListFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyListFrameLayout == null) {
        break missingId;
      }

      id = R.id.forum_content_recyclerView;
      RecyclerView forumContentRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (forumContentRecyclerView == null) {
        break missingId;
      }

      id = R.id.forum_swipeRefreshLayout;
      SwipeRefreshLayout forumSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (forumSwipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.loading_failed_layout;
      View loadingFailedLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingFailedLayout == null) {
        break missingId;
      }
      // Same pattern as the first include: loading_failed_layout is reported by this method only
      // when its root view is absent.
      LayoutLoadingFailedBinding binding_loadingFailedLayout = LayoutLoadingFailedBinding.bind(loadingFailedLayout);

      // The stored fields hold the nested bindings, not the raw include views found above.
      return new FragmentForumBinding((ConstraintLayout) rootView, binding_createCarticleInputInclude,
          emptyListFrameLayout, forumContentRecyclerView, forumSwipeRefreshLayout,
          binding_loadingFailedLayout);
    }
    // id holds the last id assigned before the break, which for an absent include is the include's
    // own id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
