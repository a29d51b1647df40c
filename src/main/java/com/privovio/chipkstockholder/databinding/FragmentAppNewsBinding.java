/*
 * Connects the news screen's layout, whose root is a CoordinatorLayout, to a toolbar, a tab strip
 * and a ViewPager2. inflate reads fragment_app_news and passes the root to bind, which checks the
 * three views in order. bind either returns a binding with all fields set or throws, naming the
 * first missing id.
 */
package com.privovio.chipkstockholder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.privovio.chipkstockholder.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentAppNewsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Toolbar appNewsMainToolbar;

  @NonNull
  public final TabLayout appNewsTabLayout;

  @NonNull
  public final ViewPager2 appNewsViewPager2;

  private FragmentAppNewsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Toolbar appNewsMainToolbar, @NonNull TabLayout appNewsTabLayout,
      @NonNull ViewPager2 appNewsViewPager2) {
    this.rootView = rootView;
    this.appNewsMainToolbar = appNewsMainToolbar;
    this.appNewsTabLayout = appNewsTabLayout;
    this.appNewsViewPager2 = appNewsViewPager2;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppNewsBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument overload with no parent and no attachment; a null parent is
    // allowed only because the flag is false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to make layout params. Attachment happens below, so the binding's
    // root is the inflated view in both cases.
    View root = inflater.inflate(R.layout.fragment_app_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppNewsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    missingId: {
      id = R.id.app_news_main_toolbar;
      Toolbar appNewsMainToolbar = ViewBindings.findChildViewById(rootView, id);
      if (appNewsMainToolbar == null) {
        break missingId;
      }

      id = R.id.app_news_tabLayout;
      TabLayout appNewsTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (appNewsTabLayout == null) {
        break missingId;
      }

      id = R.id.app_news_viewPager2;
      ViewPager2 appNewsViewPager2 = ViewBindings.findChildViewById(rootView, id);
      if (appNewsViewPager2 == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded. The cast requires the layout's root to be a
      // CoordinatorLayout.
      return new FragmentAppNewsBinding((CoordinatorLayout) rootView, appNewsMainToolbar,
          appNewsTabLayout, appNewsViewPager2);
    }
    // id still holds the last value assigned before the break, which is the first lookup that
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
