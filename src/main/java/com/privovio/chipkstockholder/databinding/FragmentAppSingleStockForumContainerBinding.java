/*
 * Wraps the fragment_app_single_stock_forum_container layout, whose ConstraintLayout root holds
 * one FragmentContainerView reached through a final field. inflate builds the layout unattached,
 * adds it to the parent if asked, and hands it to bind. bind either finds that one child or throws
 * an exception naming its id.
 */
package com.privovio.chipkstockholder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.chipkstockholder.R;

public final class FragmentAppSingleStockForumContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView appSingleStockForumPageContainerFragmentContainerView;

  private FragmentAppSingleStockForumContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView appSingleStockForumPageContainerFragmentContainerView) {
    this.rootView = rootView;
    this.appSingleStockForumPageContainerFragmentContainerView = appSingleStockForumPageContainerFragmentContainerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppSingleStockForumContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppSingleStockForumContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters. attachToRoot false
    // keeps the returned view the layout root, and attachToParent true needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.fragment_app_single_stock_forum_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppSingleStockForumContainerBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, a break can mean only that this container id is absent, so that is the
    // name the exception reports.
    missingId: {
      id = R.id.app_single_stock_forum_page_container_fragmentContainerView;
      FragmentContainerView appSingleStockForumPageContainerFragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (appSingleStockForumPageContainerFragmentContainerView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after the child was found, so a root of another
      // class throws ClassCastException here.
      return new FragmentAppSingleStockForumContainerBinding((ConstraintLayout) rootView,
          appSingleStockForumPageContainerFragmentContainerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
