/*
 * Binds the three child views of the fragment_app_market_forum layout, whose root must be a
 * ConstraintLayout, to typed fields. Both inflate methods feed bind, which looks up each child by
 * id and throws a NullPointerException naming the first one that is absent.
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

public final class FragmentAppMarketForumBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Only a reference to the container is held; this class places no fragment in it.
   */
  @NonNull
  public final FragmentContainerView appMarketForumContainerFragmentContainerView;

  @NonNull
  public final Guideline appMarketForumFragmentContainerViewTopGuideline;

  @NonNull
  public final TabLayout appMarketForumTypeTabLayout;

  private FragmentAppMarketForumBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView appMarketForumContainerFragmentContainerView,
      @NonNull Guideline appMarketForumFragmentContainerViewTopGuideline,
      @NonNull TabLayout appMarketForumTypeTabLayout) {
    this.rootView = rootView;
    this.appMarketForumContainerFragmentContainerView = appMarketForumContainerFragmentContainerView;
    this.appMarketForumFragmentContainerViewTopGuideline = appMarketForumFragmentContainerViewTopGuideline;
    this.appMarketForumTypeTabLayout = appMarketForumTypeTabLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppMarketForumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppMarketForumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout parameters here. Attaching is done explicitly below, so bind
    // always receives the inflated root, and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_app_market_forum, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppMarketForumBinding bind(@NonNull View rootView) {
    // Each missing child breaks out of the block with its id, used in the error below.
    int id;
    // All three children are looked up from the root in alphabetical order of their id names, so
    // the first absent one in that order is the one reported.
    missingId: {
      id = R.id.app_market_forum_container_fragmentContainerView;
      FragmentContainerView appMarketForumContainerFragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (appMarketForumContainerFragmentContainerView == null) {
        break missingId;
      }

      id = R.id.app_market_forum_fragmentContainerView_top_guideline;
      Guideline appMarketForumFragmentContainerViewTopGuideline = ViewBindings.findChildViewById(rootView, id);
      if (appMarketForumFragmentContainerViewTopGuideline == null) {
        break missingId;
      }

      id = R.id.app_market_forum_type_tabLayout;
      TabLayout appMarketForumTypeTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (appMarketForumTypeTabLayout == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups have succeeded. A root that is not a
      // ConstraintLayout therefore fails with a ClassCastException only when all three children
      // exist.
      return new FragmentAppMarketForumBinding((ConstraintLayout) rootView,
          appMarketForumContainerFragmentContainerView, appMarketForumFragmentContainerViewTopGuideline,
          appMarketForumTypeTabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the id assigned just before the failed lookup; no binding object exists on this
    // path.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
