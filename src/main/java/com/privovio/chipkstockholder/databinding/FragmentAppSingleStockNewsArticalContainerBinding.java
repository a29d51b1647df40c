/*
 * Binds the fragment_app_single_stock_news_artical_container layout: a ConstraintLayout root with
 * a Guideline, a material TabLayout and a FragmentContainerView. The inflate overloads inflate the
 * layout unattached, add it to the given parent if asked, and pass it to bind. bind resolves the
 * three ids in order and builds the binding only when all three exist. Otherwise it throws a
 * NullPointerException naming the first id it could not find.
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

public final class FragmentAppSingleStockNewsArticalContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline appSingleStockForumFragmentContainerViewTopGuideline;

  @NonNull
  public final TabLayout appSingleStockForumTypeTabLayout;

  /**
   * All three fields are non-null once construction succeeds, since the constructor is reached
   * only from bind after its checks.
   */
  @NonNull
  public final FragmentContainerView appSingleStockNewsPageContainerFragmentContainerView;

  private FragmentAppSingleStockNewsArticalContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline appSingleStockForumFragmentContainerViewTopGuideline,
      @NonNull TabLayout appSingleStockForumTypeTabLayout,
      @NonNull FragmentContainerView appSingleStockNewsPageContainerFragmentContainerView) {
    this.rootView = rootView;
    this.appSingleStockForumFragmentContainerViewTopGuideline = appSingleStockForumFragmentContainerViewTopGuideline;
    this.appSingleStockForumTypeTabLayout = appSingleStockForumTypeTabLayout;
    this.appSingleStockNewsPageContainerFragmentContainerView = appSingleStockNewsPageContainerFragmentContainerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppSingleStockNewsArticalContainerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppSingleStockNewsArticalContainerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout parameters for that parent's
    // type. It also keeps the return value the root itself rather than parent.
    View root = inflater.inflate(R.layout.fragment_app_single_stock_news_artical_container, parent, false);
    // attachToParent true requires a non-null parent, and the view is added before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppSingleStockNewsArticalContainerBinding bind(@NonNull View rootView) {
    int id;
    // Each null result breaks to the throw below, with id still set to the id that failed.
    missingId: {
      id = R.id.app_single_stock_forum_fragmentContainerView_top_guideline;
      Guideline appSingleStockForumFragmentContainerViewTopGuideline = ViewBindings.findChildViewById(rootView, id);
      if (appSingleStockForumFragmentContainerViewTopGuideline == null) {
        break missingId;
      }

      // Example: if the Guideline is present but this TabLayout is not, id ends as
      // R.id.app_single_stock_forum_type_tabLayout. The container is never looked up, and the
      // message names the tab layout's id.
      id = R.id.app_single_stock_forum_type_tabLayout;
      TabLayout appSingleStockForumTypeTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (appSingleStockForumTypeTabLayout == null) {
        break missingId;
      }

      id = R.id.app_single_stock_news_page_container_fragmentContainerView;
      FragmentContainerView appSingleStockNewsPageContainerFragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (appSingleStockNewsPageContainerFragmentContainerView == null) {
        break missingId;
      }

      // Reached only after all three lookups succeeded. The root must be a ConstraintLayout for
      // this cast.
      return new FragmentAppSingleStockNewsArticalContainerBinding((ConstraintLayout) rootView,
          appSingleStockForumFragmentContainerViewTopGuideline, appSingleStockForumTypeTabLayout,
          appSingleStockNewsPageContainerFragmentContainerView);
    }
    // getResourceName supplies the readable name of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
