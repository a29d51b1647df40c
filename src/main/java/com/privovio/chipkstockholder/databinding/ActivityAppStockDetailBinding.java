/*
 * Holds typed references to every view of the stock detail layout, so callers reach them as fields
 * instead of repeated id lookups. Callers either call one of the inflate overloads, which inflate
 * the layout and hand its root to bind, or call bind on a root they inflated themselves. bind
 * searches for each required id in a fixed order and throws at the first one that is absent.
 * Otherwise it passes all found views to the private constructor, which only stores them. Every
 * reference is final and set once, and the root view doubles as
 * appSingleStockContainerConstrainLayout.
 */
package com.privovio.chipkstockholder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.privovio.chipkstockholder.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Instances come only from bind, since the constructor is private; bind never passes a null view,
 * so every field stays non-null for the life of the object. The class has no behaviour of its own
 * beyond lookup and exposes the views directly.
 */
public final class ActivityAppStockDetailBinding implements ViewBinding {
  /**
   * The top view of the layout, cast to ConstraintLayout in bind and returned by getRoot; it is
   * what a caller must attach, since inflating without a parent leaves it detached.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView: bind fills it from the root itself rather than from a lookup, so
   * it can never be missing, and changes made through either reference act on one view.
   */
  @NonNull
  public final ConstraintLayout appSingleStockContainerConstrainLayout;

  @NonNull
  public final ImageView appStockDetailCustomGroupStatusImageView;

  /**
   * A plain View with its own id, distinct from the image view above; bind requires it like any
   * other, and since its type is only View, only View methods apply without a cast.
   */
  @NonNull
  public final View appStockDetailCustomGroupStatusTouchView;

  @NonNull
  public final ImageView appStockDetailNextImageView;

  @NonNull
  public final View appStockDetailNextTouchView;

  @NonNull
  public final ImageView appStockDetailPreviousImageView;

  @NonNull
  public final View appStockDetailPreviousTouchView;

  /**
   * Barriers and guidelines are ConstraintLayout helpers that help position other views but draw
   * nothing; bind still requires each of them, so removing one from the layout makes binding
   * throw.
   */
  @NonNull
  public final Barrier appStockDetailRealtimeAmountEndBarrier;

  @NonNull
  public final Barrier appStockDetailRealtimeAmountStartBarrier;

  @NonNull
  public final TextView appStockDetailRealtimeBaselineTextView;

  @NonNull
  public final Guideline appStockDetailRealtimeBottomGuideline;

  @NonNull
  public final TextView appStockDetailRealtimeChangeRateTextView;

  @NonNull
  public final TextView appStockDetailRealtimeChangeTextView;

  @NonNull
  public final TextView appStockDetailRealtimeDealAmountTextView;

  @NonNull
  public final TextView appStockDetailRealtimeDealPriceTextView;

  @NonNull
  public final TextView appStockDetailRealtimeDealTimeTextView;

  @NonNull
  public final Guideline appStockDetailRealtimeEndGuideline;

  @NonNull
  public final Guideline appStockDetailRealtimeStartGuideline;

  @NonNull
  public final TextView appStockDetailRealtimeTotalAmountTextView;

  @NonNull
  public final View appStockDetailRealtimeZoneFlashView;

  @NonNull
  public final TextView appStockDetailSeeMoreTextView;

  @NonNull
  public final ImageView appStockDetailShareImageView;

  @NonNull
  public final View appStockDetailShareTouchView;

  @NonNull
  public final TextView appStockDetailShowPropertyTextView;

  /**
   * A Material Components TabLayout; the view with this id in the layout must be that class or a
   * subclass, or the cast in bind fails.
   */
  @NonNull
  public final TabLayout appStockDetailTabLayout;

  @NonNull
  public final TextView appStockDetailTitleTextView;

  @NonNull
  public final Guideline appStockDetailTitleZoneEndGuideline;

  @NonNull
  public final Guideline appStockDetailTitleZoneStartGuideline;

  /**
   * The platform android.widget.Toolbar, not the AppCompat Toolbar used by the web view binding;
   * the layout must declare a matching class for this id or bind throws ClassCastException.
   */
  @NonNull
  public final Toolbar appStockDetailToolbar;

  /**
   * An AndroidX ViewPager2 held only as a reference; nothing in this class sets its adapter.
   */
  @NonNull
  public final ViewPager2 appStockDetailViewPager2;

  /**
   * Purely assigns; it checks nothing and relies on bind having found every view. Argument order
   * must match the call in bind exactly. Several parameters share a type, for example ten
   * TextViews and five plain Views, so a swapped pair would still compile but wire fields to the
   * wrong views.
   */
  private ActivityAppStockDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout appSingleStockContainerConstrainLayout,
      @NonNull ImageView appStockDetailCustomGroupStatusImageView,
      @NonNull View appStockDetailCustomGroupStatusTouchView,
      @NonNull ImageView appStockDetailNextImageView, @NonNull View appStockDetailNextTouchView,
      @NonNull ImageView appStockDetailPreviousImageView,
      @NonNull View appStockDetailPreviousTouchView,
      @NonNull Barrier appStockDetailRealtimeAmountEndBarrier,
      @NonNull Barrier appStockDetailRealtimeAmountStartBarrier,
      @NonNull TextView appStockDetailRealtimeBaselineTextView,
      @NonNull Guideline appStockDetailRealtimeBottomGuideline,
      @NonNull TextView appStockDetailRealtimeChangeRateTextView,
      @NonNull TextView appStockDetailRealtimeChangeTextView,
      @NonNull TextView appStockDetailRealtimeDealAmountTextView,
      @NonNull TextView appStockDetailRealtimeDealPriceTextView,
      @NonNull TextView appStockDetailRealtimeDealTimeTextView,
      @NonNull Guideline appStockDetailRealtimeEndGuideline,
      @NonNull Guideline appStockDetailRealtimeStartGuideline,
      @NonNull TextView appStockDetailRealtimeTotalAmountTextView,
      @NonNull View appStockDetailRealtimeZoneFlashView,
      @NonNull TextView appStockDetailSeeMoreTextView,
      @NonNull ImageView appStockDetailShareImageView, @NonNull View appStockDetailShareTouchView,
      @NonNull TextView appStockDetailShowPropertyTextView, @NonNull TabLayout appStockDetailTabLayout,
      @NonNull TextView appStockDetailTitleTextView,
      @NonNull Guideline appStockDetailTitleZoneEndGuideline,
      @NonNull Guideline appStockDetailTitleZoneStartGuideline, @NonNull Toolbar appStockDetailToolbar,
      @NonNull ViewPager2 appStockDetailViewPager2) {
    this.rootView = rootView;
    this.appSingleStockContainerConstrainLayout = appSingleStockContainerConstrainLayout;
    this.appStockDetailCustomGroupStatusImageView = appStockDetailCustomGroupStatusImageView;
    this.appStockDetailCustomGroupStatusTouchView = appStockDetailCustomGroupStatusTouchView;
    this.appStockDetailNextImageView = appStockDetailNextImageView;
    this.appStockDetailNextTouchView = appStockDetailNextTouchView;
    this.appStockDetailPreviousImageView = appStockDetailPreviousImageView;
    this.appStockDetailPreviousTouchView = appStockDetailPreviousTouchView;
    this.appStockDetailRealtimeAmountEndBarrier = appStockDetailRealtimeAmountEndBarrier;
    this.appStockDetailRealtimeAmountStartBarrier = appStockDetailRealtimeAmountStartBarrier;
    this.appStockDetailRealtimeBaselineTextView = appStockDetailRealtimeBaselineTextView;
    this.appStockDetailRealtimeBottomGuideline = appStockDetailRealtimeBottomGuideline;
    this.appStockDetailRealtimeChangeRateTextView = appStockDetailRealtimeChangeRateTextView;
    this.appStockDetailRealtimeChangeTextView = appStockDetailRealtimeChangeTextView;
    this.appStockDetailRealtimeDealAmountTextView = appStockDetailRealtimeDealAmountTextView;
    this.appStockDetailRealtimeDealPriceTextView = appStockDetailRealtimeDealPriceTextView;
    this.appStockDetailRealtimeDealTimeTextView = appStockDetailRealtimeDealTimeTextView;
    this.appStockDetailRealtimeEndGuideline = appStockDetailRealtimeEndGuideline;
    this.appStockDetailRealtimeStartGuideline = appStockDetailRealtimeStartGuideline;
    this.appStockDetailRealtimeTotalAmountTextView = appStockDetailRealtimeTotalAmountTextView;
    this.appStockDetailRealtimeZoneFlashView = appStockDetailRealtimeZoneFlashView;
    this.appStockDetailSeeMoreTextView = appStockDetailSeeMoreTextView;
    this.appStockDetailShareImageView = appStockDetailShareImageView;
    this.appStockDetailShareTouchView = appStockDetailShareTouchView;
    this.appStockDetailShowPropertyTextView = appStockDetailShowPropertyTextView;
    this.appStockDetailTabLayout = appStockDetailTabLayout;
    this.appStockDetailTitleTextView = appStockDetailTitleTextView;
    this.appStockDetailTitleZoneEndGuideline = appStockDetailTitleZoneEndGuideline;
    this.appStockDetailTitleZoneStartGuideline = appStockDetailTitleZoneStartGuideline;
    this.appStockDetailToolbar = appStockDetailToolbar;
    this.appStockDetailViewPager2 = appStockDetailViewPager2;
  }

  /**
   * Returns the same instance on every call: the view that inflate produced, or the one passed to
   * bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so the root element's layout params are not applied
   * against any parent, and the returned root stays detached until the caller adds it somewhere.
   */
  @NonNull
  public static ActivityAppStockDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppStockDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so LayoutInflater returns the layout root itself; with
    // true it would return parent, and bind would then search the wrong view. Passing parent still
    // lets the root's layout params be built for that parent type.
    View root = inflater.inflate(R.layout.activity_app_stock_detail, parent, false);
    // An attachToParent value of true needs a non-null parent, since addView is called on it
    // directly; the root is added as the parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds an already inflated instance of this layout without inflating or attaching anything.
   * rootView must be a ConstraintLayout, as it is cast twice, and every required id must be found
   * beneath it.
   */
  @NonNull
  public static ActivityAppStockDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported after the block.
    int id;
    // Labelled block: each failed lookup breaks out to the code after it, while success returns
    // from inside, so the lines after the block run only when a view is missing.
    missingId: {
      // A root of another class throws ClassCastException here, before any lookup is tried.
      ConstraintLayout appSingleStockContainerConstrainLayout = (ConstraintLayout) rootView;

      // Lookups run in this fixed order and stop at the first miss, so only one missing id is ever
      // reported; if both the next image and the toolbar were absent, the message would name the
      // next image's id.
      id = R.id.app_stock_detail_custom_group_status_imageView;
      // findChildViewById yields null when no view under the root has this id; the result is cast
      // on assignment, so a view of another class with this id throws ClassCastException instead
      // of reaching the null check.
      ImageView appStockDetailCustomGroupStatusImageView = ViewBindings.findChildViewById(rootView, id);
      if (appStockDetailCustomGroupStatusImageView == null) {
        break missingId;
      }

      id = R.id.app_stock_detail_custom_group_status_touch_view;
      View appStockDetailCustomGroupStatusTouchView = ViewBindings.findChildViewById(rootView, id);
      if (appStockDetailCustomGroupStatusTouchView == null) {
        break missingId;
      }

      id = R.id.app_stock_detail_next_imageView;
      ImageView appStockDetailNextImageView = ViewBindings.findChildViewById(rootView, id);
      if (appStockDetailNextImageView == null) {
        break missingId;
      }

      id = R.id.app_stock_detail_next_touch_view;
      View appStockDetailNextTouchView = ViewBindings.findChildViewById(rootView, id);
      if (appStockDetailNextTouchView == null) {
        break missingId;
      }

      id = R.id.app_stock_detail_previous_imageView;
      ImageView appStockDetailPreviousImageView = ViewBindings.findChildViewById(rootView, id);
      if (appStockDetailPreviousImageView == null) {
        break missingId;
      }

      id = R.id.app_stock_detail_previous_touch_view;
      View appStockDetailPreviousTouchView = ViewBindings.findChildViewById(rootView, id);
      if (appStockDetailPreviousTouchView == null) {
        break missingId;
      }

      id = R.id.app_stock_detail_realtime_amount_end_barrier;
      Barrier appStockDetailRealtimeAmountEndBarrier = ViewBindings.findChildViewById(rootView, id);
      if (appStockDetailRealtimeAmountEndBarrier == null) {
        break missingId;
      }

      id = R.id.app_stock_detail_realtime_amount_start_barrier;
      Barrier appStockDetailRealtimeAmountStartBarrier = ViewBindings.findChildViewById(rootView, id);
      if (appStockDetailRealtimeAmountStartBarrier == null) {
        break missingId;
      }

      id = R.id.app_stock_detail_realtime_baseline_textView;
      TextView appStockDetailRealtimeBaselineTextView = ViewBindings.findChildViewById(rootView, id);
      if (appStockDetailRealtimeBaselineTextView == null) {
        break missingId;
      }

      id = R.id.app_stock_detail_realtime_bottom_guideline;
      Guideline appStockDetailRealtimeBottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (appStockDetailRealtimeBottomGuideline == null) {
        break missingId;
      }

      id = R.id.app_stock_detail_realtime_change_rate_textView;
      TextView appStockDetailRealtimeChangeRateTextView = ViewBindings.findChildViewById(rootView, id);
      if (appStockDetailRealtimeChangeRateTextView == null) {
        break missingId;
      }

      id = R.id.app_stock_detail_realtime_change_textView;
      TextView appStockDetailRealtimeChangeTextView = ViewBindings.findChildViewById(rootView, id);
      if (appStockDetailRealtimeChangeTextView == null) {
        break missingId;
      }

      id = R.id.app_stock_detail_realtime_deal_amount_textView;
      TextView appStockDetailRealtimeDealAmountTextView = ViewBindings.findChildViewById(rootView, id);
      if (appStockDetailRealtimeDealAmountTextView == null) {
        break missingId;
      }

      id = R.id.app_stock_detail_realtime_deal_price_textView;
      TextView appStockDetailRealtimeDealPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (appStockDetailRealtimeDealPriceTextView == null) {
        break missingId;
      }

      id = R.id.app_stock_detail_realtime_deal_time_textView;
      TextView appStockDetailRealtimeDealTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (appStockDetailRealtimeDealTimeTextView == null) {
        break missingId;
      }

      id = R.id.app_stock_detail_realtime_end_guideline;
      Guideline appStockDetailRealtimeEndGuideline = ViewBindings.findChildViewById(rootView, id);
      if (appStockDetailRealtimeEndGuideline == null) {
        break missingId;
      }

      id = R.id.app_stock_detail_realtime_start_guideline;
      Guideline appStockDetailRealtimeStartGuideline = ViewBindings.findChildViewById(rootView, id);
      if (appStockDetailRealtimeStartGuideline == null) {
        break missingId;
      }

      id = R.id.app_stock_detail_realtime_total_amount_textView;
      TextView appStockDetailRealtimeTotalAmountTextView = ViewBindings.findChildViewById(rootView, id);
      if (appStockDetailRealtimeTotalAmountTextView == null) {
        break missingId;
      }

      id = R.id.app_stock_detail_realtime_zone_flash_view;
      View appStockDetailRealtimeZoneFlashView = ViewBindings.findChildViewById(rootView, id);
      if (appStockDetailRealtimeZoneFlashView == null) {
        break missingId;
      }

      id = R.id.app_stock_detail_see_more_textView;
      TextView appStockDetailSeeMoreTextView = ViewBindings.findChildViewById(rootView, id);
      if (appStockDetailSeeMoreTextView == null) {
        break missingId;
      }

      id = R.id.app_stock_detail_share_imageView;
      ImageView appStockDetailShareImageView = ViewBindings.findChildViewById(rootView, id);
      if (appStockDetailShareImageView == null) {
        break missingId;
      }

      id = R.id.app_stock_detail_share_touch_view;
      View appStockDetailShareTouchView = ViewBindings.findChildViewById(rootView, id);
      if (appStockDetailShareTouchView == null) {
        break missingId;
      }

      id = R.id.app_stock_detail_show_property_textView;
      TextView appStockDetailShowPropertyTextView = ViewBindings.findChildViewById(rootView, id);
      if (appStockDetailShowPropertyTextView == null) {
        break missingId;
      }

      id = R.id.app_stock_detail_tabLayout;
      TabLayout appStockDetailTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (appStockDetailTabLayout == null) {
        break missingId;
      }

      id = R.id.app_stock_detail_title_textView;
      TextView appStockDetailTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (appStockDetailTitleTextView == null) {
        break missingId;
      }

      id = R.id.app_stock_detail_title_zone_end_guideline;
      Guideline appStockDetailTitleZoneEndGuideline = ViewBindings.findChildViewById(rootView, id);
      if (appStockDetailTitleZoneEndGuideline == null) {
        break missingId;
      }

      id = R.id.app_stock_detail_title_zone_start_guideline;
      Guideline appStockDetailTitleZoneStartGuideline = ViewBindings.findChildViewById(rootView, id);
      if (appStockDetailTitleZoneStartGuideline == null) {
        break missingId;
      }

      id = R.id.app_stock_detail_toolbar;
      Toolbar appStockDetailToolbar = ViewBindings.findChildViewById(rootView, id);
      if (appStockDetailToolbar == null) {
        break missingId;
      }

      id = R.id.app_stock_detail_viewPager2;
      ViewPager2 appStockDetailViewPager2 = ViewBindings.findChildViewById(rootView, id);
      if (appStockDetailViewPager2 == null) {
        break missingId;
      }

      // Reached only when every lookup found a view; the root is cast again for rootView, so
      // rootView and appSingleStockContainerConstrainLayout are one object.
      return new ActivityAppStockDetailBinding((ConstraintLayout) rootView,
          appSingleStockContainerConstrainLayout, appStockDetailCustomGroupStatusImageView,
          appStockDetailCustomGroupStatusTouchView, appStockDetailNextImageView,
          appStockDetailNextTouchView, appStockDetailPreviousImageView,
          appStockDetailPreviousTouchView, appStockDetailRealtimeAmountEndBarrier,
          appStockDetailRealtimeAmountStartBarrier, appStockDetailRealtimeBaselineTextView,
          appStockDetailRealtimeBottomGuideline, appStockDetailRealtimeChangeRateTextView,
          appStockDetailRealtimeChangeTextView, appStockDetailRealtimeDealAmountTextView,
          appStockDetailRealtimeDealPriceTextView, appStockDetailRealtimeDealTimeTextView,
          appStockDetailRealtimeEndGuideline, appStockDetailRealtimeStartGuideline,
          appStockDetailRealtimeTotalAmountTextView, appStockDetailRealtimeZoneFlashView,
          appStockDetailSeeMoreTextView, appStockDetailShareImageView,
          appStockDetailShareTouchView, appStockDetailShowPropertyTextView,
          appStockDetailTabLayout, appStockDetailTitleTextView,
          appStockDetailTitleZoneEndGuideline, appStockDetailTitleZoneStartGuideline,
          appStockDetailToolbar, appStockDetailViewPager2);
    }
    // id still holds the lookup that failed, because it is set before each search; getResourceName
    // expands it to the full package:type/entry form, for example ending in
    // id/app_stock_detail_toolbar, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here surfaces a layout that lacks a required view at bind time, rather than later
    // when a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
