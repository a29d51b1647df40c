/*
 * Links the forum container layout to typed fields: a ConstraintLayout holding a
 * FragmentContainerView, a top guideline and a type tab strip. Either inflate overload reads
 * fragment_app_news_forum_container and calls bind, which resolves the three ids in order. The
 * binding is constructed only after every lookup has succeeded, so each public field is non-null.
 * Otherwise a NullPointerException is thrown carrying the resource name of the first id that
 * failed.
 */
package com.privovio.chipkstockholder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.chipkstockholder.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentAppNewsForumContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView appNewsForumFragmentContainerView;

  /**
   * A Guideline is a view, so it is found by id like the others and is required. Removing it from
   * the layout makes bind fail, even though it only serves as a positioning aid.
   */
  @NonNull
  public final Guideline appNewsForumFragmentContainerViewTopGuideline;

  @NonNull
  public final TabLayout appNewsForumTypeTabLayout;

  private FragmentAppNewsForumContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView appNewsForumFragmentContainerView,
      @NonNull Guideline appNewsForumFragmentContainerViewTopGuideline,
      @NonNull TabLayout appNewsForumTypeTabLayout) {
    this.rootView = rootView;
    this.appNewsForumFragmentContainerView = appNewsForumFragmentContainerView;
    this.appNewsForumFragmentContainerViewTopGuideline = appNewsForumFragmentContainerViewTopGuideline;
    this.appNewsForumTypeTabLayout = appNewsForumTypeTabLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppNewsForumContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppNewsForumContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_app_news_forum_container, parent, false);
    // attachToParent requires a non-null parent; with a null parent, this addView call throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppNewsForumContainerBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    missingId: {
      // The order of these lookups decides which id is reported when several are missing. Here the
      // container view is checked before the guideline and the tab layout.
      id = R.id.app_news_forum_fragmentContainerView;
      FragmentContainerView appNewsForumFragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (appNewsForumFragmentContainerView == null) {
        break missingId;
      }

      id = R.id.app_news_forum_fragmentContainerView_top_guideline;
      Guideline appNewsForumFragmentContainerViewTopGuideline = ViewBindings.findChildViewById(rootView, id);
      if (appNewsForumFragmentContainerViewTopGuideline == null) {
        break missingId;
      }

      id = R.id.app_news_forum_type_tabLayout;
      TabLayout appNewsForumTypeTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (appNewsForumTypeTabLayout == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FragmentAppNewsForumContainerBinding((ConstraintLayout) rootView,
          appNewsForumFragmentContainerView, appNewsForumFragmentContainerViewTopGuideline,
          appNewsForumTypeTabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
