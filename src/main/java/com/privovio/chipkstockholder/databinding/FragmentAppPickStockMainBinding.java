/*
 * Connects the stock-picking screen's layout to six typed view references: an image button, two
 * tab layouts, a platform Toolbar, a ViewPager2 and a FrameLayout. inflate reads
 * fragment_app_pick_stock_main, optionally adds the root to a parent, then delegates to bind. bind
 * resolves the ids one by one and builds the binding only when all six were found; otherwise it
 * throws with the resource name of the first missing id. Because the constructor is private, bind
 * is the only way to obtain an instance, which keeps every field non-null.
 */
package com.privovio.chipkstockholder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.privovio.chipkstockholder.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentAppPickStockMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton appPickStockActionLeftButton;

  /**
   * Two fields share the TabLayout type, so only their ids keep them apart. Swapping the two ids
   * in the layout would swap these references without any error.
   */
  @NonNull
  public final TabLayout appPickStockMainTabLayout;

  @NonNull
  public final Toolbar appPickStockToolbar;

  @NonNull
  public final TabLayout appPickStockTypeTabLayout;

  @NonNull
  public final ViewPager2 appPickStockTypeViewPager2;

  /**
   * Required like the rest; bind fails if the layout drops this FrameLayout.
   */
  @NonNull
  public final FrameLayout marqueeFrameLayout;

  private FragmentAppPickStockMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton appPickStockActionLeftButton,
      @NonNull TabLayout appPickStockMainTabLayout, @NonNull Toolbar appPickStockToolbar,
      @NonNull TabLayout appPickStockTypeTabLayout,
      @NonNull ViewPager2 appPickStockTypeViewPager2, @NonNull FrameLayout marqueeFrameLayout) {
    this.rootView = rootView;
    this.appPickStockActionLeftButton = appPickStockActionLeftButton;
    this.appPickStockMainTabLayout = appPickStockMainTabLayout;
    this.appPickStockToolbar = appPickStockToolbar;
    this.appPickStockTypeTabLayout = appPickStockTypeTabLayout;
    this.appPickStockTypeViewPager2 = appPickStockTypeViewPager2;
    this.marqueeFrameLayout = marqueeFrameLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppPickStockMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument overload with a null parent, which is allowed only because
    // attachToParent is false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppPickStockMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false regardless of the flag; the flag is honoured by the addView
    // call below.
    View root = inflater.inflate(R.layout.fragment_app_pick_stock_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppPickStockMainBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    missingId: {
      // If every view were absent, the exception would name app_pick_stock_action_left_button,
      // since it is looked up first.
      id = R.id.app_pick_stock_action_left_button;
      ImageButton appPickStockActionLeftButton = ViewBindings.findChildViewById(rootView, id);
      if (appPickStockActionLeftButton == null) {
        break missingId;
      }

      id = R.id.app_pick_stock_main_tabLayout;
      TabLayout appPickStockMainTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (appPickStockMainTabLayout == null) {
        break missingId;
      }

      id = R.id.app_pick_stock_toolbar;
      // Because the variable's type is android.widget.Toolbar, the lookup's generic result is cast
      // to that class at this assignment. An androidx or Material toolbar under this id would
      // therefore raise ClassCastException here.
      Toolbar appPickStockToolbar = ViewBindings.findChildViewById(rootView, id);
      if (appPickStockToolbar == null) {
        break missingId;
      }

      id = R.id.app_pick_stock_type_tabLayout;
      TabLayout appPickStockTypeTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (appPickStockTypeTabLayout == null) {
        break missingId;
      }

      id = R.id.app_pick_stock_type_viewPager2;
      ViewPager2 appPickStockTypeViewPager2 = ViewBindings.findChildViewById(rootView, id);
      if (appPickStockTypeViewPager2 == null) {
        break missingId;
      }

      id = R.id.marquee_frameLayout;
      FrameLayout marqueeFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (marqueeFrameLayout == null) {
        break missingId;
      }

      // Only at this point are all six lookups known to be non-null, so the binding is built here
      // and not earlier.
      return new FragmentAppPickStockMainBinding((ConstraintLayout) rootView,
          appPickStockActionLeftButton, appPickStockMainTabLayout, appPickStockToolbar,
          appPickStockTypeTabLayout, appPickStockTypeViewPager2, marqueeFrameLayout);
    }
    // This line is reached only through a break, so id always holds one of the six values assigned
    // above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
