/*
 * Binds the search screen layout. It covers a search field with a clear control, popular-search
 * chips in a FlexboxLayout, a history list, a results list, Groups that toggle sections, and three
 * included sub-layouts. bind makes 15 id lookups in order and throws a NullPointerException on the
 * first missing id. Each include's root is passed to that include's own binding class through its
 * bind method. One field, searchContainerConstraintLayout, is not looked up: it is the root view
 * itself, passed to the constructor twice.
 */
package com.privovio.integration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.flexbox.FlexboxLayout;
import com.privovio.integration.R;

/**
 * Binding for R.layout.fragment_search: the search field, popular stocks, history and results.
 */
public final class FragmentSearchBinding implements ViewBinding {
  /**
   * The same object as searchContainerConstraintLayout. Both come from the one cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FlexboxLayout hotSearchFlexboxLayout;

  /**
   * The Group fields are ConstraintLayout Groups. Visibility set on one applies to every view it
   * references, so whole sections can be switched together.
   */
  @NonNull
  public final Group hotSearchHistoryGroup;

  @NonNull
  public final FrameLayout hotSearchTitleContainerFrameLayout;

  /**
   * A typed binding of an included layout, not a View. Views inside the include are reached
   * through this object's own fields.
   */
  @NonNull
  public final LayoutHotSearchTitleBinding hotSearchTitleInclude;

  @NonNull
  public final LayoutSearchResultTitleBinding layoutSearchResultTitleInclude;

  @NonNull
  public final View popularZoneBackgroundView;

  @NonNull
  public final ImageView searchClearImageView;

  /**
   * A plain View; bind only requires that something with this id exists.
   */
  @NonNull
  public final View searchClearTouchView;

  /**
   * Not found by id. bind passes the cast rootView here, so this field and getRoot return the same
   * view.
   */
  @NonNull
  public final ConstraintLayout searchContainerConstraintLayout;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final Group searchGroup;

  @NonNull
  public final Group searchHistoryGroup;

  @NonNull
  public final RecyclerView searchHistoryRecyclerView;

  @NonNull
  public final FrameLayout searchHistoryTitleContainerFrameLayout;

  @NonNull
  public final LayoutSearchHistoryTitleBinding searchHistoryTitleInclude;

  @NonNull
  public final RecyclerView searchRecyclerView;

  private FragmentSearchBinding(@NonNull ConstraintLayout rootView, @NonNull FlexboxLayout hotSearchFlexboxLayout, @NonNull Group hotSearchHistoryGroup, @NonNull FrameLayout hotSearchTitleContainerFrameLayout, @NonNull LayoutHotSearchTitleBinding hotSearchTitleInclude, @NonNull LayoutSearchResultTitleBinding layoutSearchResultTitleInclude, @NonNull View popularZoneBackgroundView, @NonNull ImageView searchClearImageView, @NonNull View searchClearTouchView, @NonNull ConstraintLayout searchContainerConstraintLayout, @NonNull EditText searchEditText, @NonNull Group searchGroup, @NonNull Group searchHistoryGroup, @NonNull RecyclerView searchHistoryRecyclerView, @NonNull FrameLayout searchHistoryTitleContainerFrameLayout, @NonNull LayoutSearchHistoryTitleBinding searchHistoryTitleInclude, @NonNull RecyclerView searchRecyclerView) {
    this.rootView = rootView;
    this.hotSearchFlexboxLayout = hotSearchFlexboxLayout;
    this.hotSearchHistoryGroup = hotSearchHistoryGroup;
    this.hotSearchTitleContainerFrameLayout = hotSearchTitleContainerFrameLayout;
    this.hotSearchTitleInclude = hotSearchTitleInclude;
    this.layoutSearchResultTitleInclude = layoutSearchResultTitleInclude;
    this.popularZoneBackgroundView = popularZoneBackgroundView;
    this.searchClearImageView = searchClearImageView;
    this.searchClearTouchView = searchClearTouchView;
    this.searchContainerConstraintLayout = searchContainerConstraintLayout;
    this.searchEditText = searchEditText;
    this.searchGroup = searchGroup;
    this.searchHistoryGroup = searchHistoryGroup;
    this.searchHistoryRecyclerView = searchHistoryRecyclerView;
    this.searchHistoryTitleContainerFrameLayout = searchHistoryTitleContainerFrameLayout;
    this.searchHistoryTitleInclude = searchHistoryTitleInclude;
    this.searchRecyclerView = searchRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is told not to attach. When attachToParent is true, the addView below attaches
    // the view, and that call needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // Lookups run in field order, so when several views are missing the error names the
      // earliest. For example, with both the edit text and the result list missing, it reports
      // search_editText.
      id = R.id.hot_search_flexboxLayout;
      FlexboxLayout hotSearchFlexboxLayout = ViewBindings.findChildViewById(rootView, id);
      if (hotSearchFlexboxLayout == null) {
        break missingId;
      }
      id = R.id.hot_search_history_group;
      Group hotSearchHistoryGroup = ViewBindings.findChildViewById(rootView, id);
      if (hotSearchHistoryGroup == null) {
        break missingId;
      }
      id = R.id.hot_search_title_container_frameLayout;
      FrameLayout hotSearchTitleContainerFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (hotSearchTitleContainerFrameLayout == null) {
        break missingId;
      }
      id = R.id.hot_search_title_include;
      // The include is found as a plain View first, and the null check runs before any typed
      // binding is made from it.
      View hotSearchTitleInclude = ViewBindings.findChildViewById(rootView, id);
      if (hotSearchTitleInclude == null) {
        break missingId;
      }
      // The include's root view goes to LayoutHotSearchTitleBinding.bind right after its null
      // check, before the next lookup. The resulting binding, not the view, is what the
      // constructor receives.
      LayoutHotSearchTitleBinding binding_hotSearchTitleInclude = LayoutHotSearchTitleBinding.bind(hotSearchTitleInclude);
      id = R.id.layout_search_result_title_include;
      View layoutSearchResultTitleInclude = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchResultTitleInclude == null) {
        break missingId;
      }
      // As with the first include, the found view is replaced by its typed binding before being
      // passed on.
      LayoutSearchResultTitleBinding binding_layoutSearchResultTitleInclude = LayoutSearchResultTitleBinding.bind(layoutSearchResultTitleInclude);
      id = R.id.popular_zone_background_view;
      View popularZoneBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (popularZoneBackgroundView == null) {
        break missingId;
      }
      id = R.id.search_clear_imageView;
      ImageView searchClearImageView = ViewBindings.findChildViewById(rootView, id);
      if (searchClearImageView == null) {
        break missingId;
      }
      id = R.id.search_clear_touch_view;
      View searchClearTouchView = ViewBindings.findChildViewById(rootView, id);
      if (searchClearTouchView == null) {
        break missingId;
      }
      id = R.id.search_editText;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }
      id = R.id.search_group;
      Group searchGroup = ViewBindings.findChildViewById(rootView, id);
      if (searchGroup == null) {
        break missingId;
      }
      id = R.id.search_history_group;
      Group searchHistoryGroup = ViewBindings.findChildViewById(rootView, id);
      if (searchHistoryGroup == null) {
        break missingId;
      }
      id = R.id.search_history_recyclerView;
      RecyclerView searchHistoryRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (searchHistoryRecyclerView == null) {
        break missingId;
      }
      id = R.id.search_history_title_container_frameLayout;
      FrameLayout searchHistoryTitleContainerFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchHistoryTitleContainerFrameLayout == null) {
        break missingId;
      }
      id = R.id.search_history_title_include;
      View searchHistoryTitleInclude = ViewBindings.findChildViewById(rootView, id);
      if (searchHistoryTitleInclude == null) {
        break missingId;
      }
      // The third include is wrapped the same way. The raw include views are never stored in
      // fields.
      LayoutSearchHistoryTitleBinding binding_searchHistoryTitleInclude = LayoutSearchHistoryTitleBinding.bind(searchHistoryTitleInclude);
      id = R.id.search_recyclerView;
      RecyclerView searchRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (searchRecyclerView == null) {
        break missingId;
      }

      // The root is cast twice, once for rootView and once for searchContainerConstraintLayout,
      // with no id lookup for the latter. A root other than ConstraintLayout throws
      // ClassCastException here.
      return new FragmentSearchBinding((ConstraintLayout) rootView, hotSearchFlexboxLayout, hotSearchHistoryGroup, hotSearchTitleContainerFrameLayout, binding_hotSearchTitleInclude, binding_layoutSearchResultTitleInclude, popularZoneBackgroundView, searchClearImageView, searchClearTouchView, (ConstraintLayout) rootView, searchEditText, searchGroup, searchHistoryGroup, searchHistoryRecyclerView, searchHistoryTitleContainerFrameLayout, binding_searchHistoryTitleInclude, searchRecyclerView);
    }
    // id holds the id set just before the failing lookup. getResourceName expands it into the full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
