/*
 * Wraps the activity_app_market layout in typed references to its root and five required children:
 * two text views, a tab layout, a platform Toolbar and a ViewPager2. The inflate overloads inflate
 * the layout without attaching, add it to the parent on request, then delegate to bind. bind looks
 * the children up one at a time in a fixed order. It either returns a complete binding or throws a
 * NullPointerException naming the first ID it could not find.
 */
package com.privovio.chipkstockholder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.privovio.chipkstockholder.R;
import com.google.android.material.tabs.TabLayout;

public final class ActivityAppMarketBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView appMarketMainSeeMoreTextView;

  @NonNull
  public final TabLayout appMarketMainTabLayout;

  @NonNull
  public final TextView appMarketMainTitleTextView;

  @NonNull
  public final Toolbar appMarketMainToolbar;

  @NonNull
  public final ViewPager2 appMarketMainViewPage2;

  private ActivityAppMarketBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView appMarketMainSeeMoreTextView, @NonNull TabLayout appMarketMainTabLayout,
      @NonNull TextView appMarketMainTitleTextView, @NonNull Toolbar appMarketMainToolbar,
      @NonNull ViewPager2 appMarketMainViewPage2) {
    this.rootView = rootView;
    this.appMarketMainSeeMoreTextView = appMarketMainSeeMoreTextView;
    this.appMarketMainTabLayout = appMarketMainTabLayout;
    this.appMarketMainTitleTextView = appMarketMainTitleTextView;
    this.appMarketMainToolbar = appMarketMainToolbar;
    this.appMarketMainViewPage2 = appMarketMainViewPage2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppMarketBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppMarketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_app_market, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppMarketBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Each failed lookup breaks out of this block with id still set to the ID that failed, and the
    // code after the block turns that ID into the error message.
    missingId: {
      id = R.id.app_market_main_see_more_textView;
      TextView appMarketMainSeeMoreTextView = ViewBindings.findChildViewById(rootView, id);
      if (appMarketMainSeeMoreTextView == null) {
        break missingId;
      }

      id = R.id.app_market_main_tabLayout;
      TabLayout appMarketMainTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (appMarketMainTabLayout == null) {
        break missingId;
      }

      id = R.id.app_market_main_title_textView;
      TextView appMarketMainTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (appMarketMainTitleTextView == null) {
        break missingId;
      }

      id = R.id.app_market_main_toolbar;
      // This is android.widget.Toolbar, so the layout must use the platform class at this ID;
      // another view type here would fail the assignment with ClassCastException.
      Toolbar appMarketMainToolbar = ViewBindings.findChildViewById(rootView, id);
      if (appMarketMainToolbar == null) {
        break missingId;
      }

      id = R.id.app_market_main_viewPage2;
      ViewPager2 appMarketMainViewPage2 = ViewBindings.findChildViewById(rootView, id);
      if (appMarketMainViewPage2 == null) {
        break missingId;
      }

      // The root is cast only here, after all five children are found, so a wrong root type
      // surfaces as ClassCastException rather than as a missing ID.
      return new ActivityAppMarketBinding((ConstraintLayout) rootView,
          appMarketMainSeeMoreTextView, appMarketMainTabLayout, appMarketMainTitleTextView,
          appMarketMainToolbar, appMarketMainViewPage2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
