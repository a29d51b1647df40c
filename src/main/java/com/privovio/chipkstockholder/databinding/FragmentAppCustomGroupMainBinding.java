/*
 * Wraps the inflated fragment_app_custom_group_main layout and gives typed, non-null references to
 * its eight named views. These are a tab layout, a framework toolbar, a right-hand image button, a
 * ViewPager2, a marquee background view, a marquee text switcher, a page progress bar and the
 * marquee's frame layout. Both inflate methods end in bind. bind looks up the eight views in
 * declaration order and throws on the first one that is absent, so a returned binding has every
 * field set.
 */
package com.privovio.chipkstockholder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.privovio.chipkstockholder.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentAppCustomGroupMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TabLayout appCustomGroupMainTabLayout;

  /**
   * This is the framework android.widget.Toolbar, so a toolbar of another class with this id makes
   * bind throw ClassCastException.
   */
  @NonNull
  public final Toolbar appCustomGroupMainToolbar;

  @NonNull
  public final ImageButton appCustomGroupRightButton;

  /**
   * This is the androidx ViewPager2. The lookup only binds it, and no adapter or page setup
   * happens here.
   */
  @NonNull
  public final ViewPager2 appCustomGroupViewPager2;

  @NonNull
  public final View appMarketMarqueeBackgroundView;

  /**
   * A TextSwitcher only switches between the child views it holds. This binding does not create or
   * check those children.
   */
  @NonNull
  public final TextSwitcher appMarketMarqueeTextSwitcher;

  @NonNull
  public final ProgressBar appPageLoadingProgressBar;

  /**
   * This view is found by id among the root's descendants, unlike rootView, which is the layout
   * root itself.
   */
  @NonNull
  public final FrameLayout marqueeFrameLayout;

  private FragmentAppCustomGroupMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull TabLayout appCustomGroupMainTabLayout, @NonNull Toolbar appCustomGroupMainToolbar,
      @NonNull ImageButton appCustomGroupRightButton,
      @NonNull ViewPager2 appCustomGroupViewPager2,
      @NonNull View appMarketMarqueeBackgroundView,
      @NonNull TextSwitcher appMarketMarqueeTextSwitcher,
      @NonNull ProgressBar appPageLoadingProgressBar,
      @NonNull FrameLayout marqueeFrameLayout) {
    this.rootView = rootView;
    this.appCustomGroupMainTabLayout = appCustomGroupMainTabLayout;
    this.appCustomGroupMainToolbar = appCustomGroupMainToolbar;
    this.appCustomGroupRightButton = appCustomGroupRightButton;
    this.appCustomGroupViewPager2 = appCustomGroupViewPager2;
    this.appMarketMarqueeBackgroundView = appMarketMarqueeBackgroundView;
    this.appMarketMarqueeTextSwitcher = appMarketMarqueeTextSwitcher;
    this.appPageLoadingProgressBar = appPageLoadingProgressBar;
    this.marqueeFrameLayout = marqueeFrameLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppCustomGroupMainBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload uses no parent, so the root is returned detached and without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppCustomGroupMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed, so the inflater never attaches. The parent only provides layout
    // params, and attaching happens only through the explicit addView.
    View root = inflater.inflate(R.layout.fragment_app_custom_group_main, parent, false);
    // attachToParent true with a null parent fails at addView with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppCustomGroupMainBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its id before searching, so after a break id holds the first missing view.
    // Later views in the list are not checked.
    missingId: {
      id = R.id.app_custom_group_main_tabLayout;
      TabLayout appCustomGroupMainTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (appCustomGroupMainTabLayout == null) {
        break missingId;
      }

      id = R.id.app_custom_group_main_toolbar;
      Toolbar appCustomGroupMainToolbar = ViewBindings.findChildViewById(rootView, id);
      if (appCustomGroupMainToolbar == null) {
        break missingId;
      }

      id = R.id.app_custom_group_right_button;
      ImageButton appCustomGroupRightButton = ViewBindings.findChildViewById(rootView, id);
      if (appCustomGroupRightButton == null) {
        break missingId;
      }

      // A view with this id that is not a ViewPager2 makes the generic return of findChildViewById
      // throw ClassCastException here, not a missing-view error.
      id = R.id.app_custom_group_viewPager2;
      ViewPager2 appCustomGroupViewPager2 = ViewBindings.findChildViewById(rootView, id);
      if (appCustomGroupViewPager2 == null) {
        break missingId;
      }

      id = R.id.app_market_marquee_background_view;
      View appMarketMarqueeBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (appMarketMarqueeBackgroundView == null) {
        break missingId;
      }

      id = R.id.app_market_marquee_textSwitcher;
      TextSwitcher appMarketMarqueeTextSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (appMarketMarqueeTextSwitcher == null) {
        break missingId;
      }

      id = R.id.app_page_loading_progress_bar;
      ProgressBar appPageLoadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (appPageLoadingProgressBar == null) {
        break missingId;
      }

      id = R.id.marquee_frameLayout;
      FrameLayout marqueeFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (marqueeFrameLayout == null) {
        break missingId;
      }

      // All eight views were found at this point. A root that is not a ConstraintLayout fails at
      // this cast with ClassCastException.
      return new FragmentAppCustomGroupMainBinding((ConstraintLayout) rootView,
          appCustomGroupMainTabLayout, appCustomGroupMainToolbar, appCustomGroupRightButton,
          appCustomGroupViewPager2, appMarketMarqueeBackgroundView, appMarketMarqueeTextSwitcher,
          appPageLoadingProgressBar, marqueeFrameLayout);
    }
    // For example, if the tab layout and the progress bar are both absent, the tab layout is
    // checked first, so only package:id/app_custom_group_main_tabLayout is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
