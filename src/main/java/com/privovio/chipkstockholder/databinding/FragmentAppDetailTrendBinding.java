/*
 * Looks up each view of the trend layout once, under its root ConstraintLayout, and keeps the
 * views as final fields so callers need no further lookups. The inflate methods build the layout
 * and hand its root to bind. bind either finds all twenty-two child views or throws naming the
 * first id it could not find, so a built binding never holds a null view. Each field's declared
 * type must match the view the layout declares for that id, and the root must be a
 * ConstraintLayout, because bind casts to these types.
 */
package com.privovio.chipkstockholder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.chipkstockholder.R;
import com.privovio.chipkstockholder.view.stockdetail.trend.DetailTrendCustomBarChart;
import com.privovio.chipkstockholder.view.stockdetail.trend.DetailTrendCustomLineChart;

/**
 * Binds the views of R.layout.fragment_app_detail_trend to typed fields, in the form of the other
 * bindings of this package.
 */
public final class FragmentAppDetailTrendBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot; it is not looked up by id.
   */
  @NonNull
  private final ConstraintLayout rootView;
  /**
   * The custom chart types must be the classes the layout uses for these ids, or the assignment in
   * bind fails with a ClassCastException.
   */
  @NonNull
  public final DetailTrendCustomBarChart appDetailTrendBarChart;
  /**
   * The four line views are typed only as View, so a view of any class under these ids binds.
   */
  @NonNull
  public final View appDetailTrendBottomLineView;
  @NonNull
  public final ImageView appDetailTrendChangePriceImageView;
  @NonNull
  public final TextView appDetailTrendChangePriceTextView;
  @NonNull
  public final TextView appDetailTrendChangeRateTextView;
  @NonNull
  public final ImageView appDetailTrendChangeInterfaceImageView;
  /**
   * Each price value field has a matching title field, for close, high, low and open, and bind
   * looks up each pair one after the other.
   */
  @NonNull
  public final TextView appDetailTrendClosePriceTextView;
  @NonNull
  public final TextView appDetailTrendClosePriceTitleTextView;
  @NonNull
  public final TextView appDetailTrendHighPriceTextView;
  @NonNull
  public final TextView appDetailTrendHighPriceTitleTextView;
  @NonNull
  public final View appDetailTrendLeftLineView;
  @NonNull
  public final DetailTrendCustomLineChart appDetailTrendLineChart;
  @NonNull
  public final TextView appDetailTrendLowPriceTextView;
  @NonNull
  public final TextView appDetailTrendLowPriceTitleTextView;
  @NonNull
  public final TextView appDetailTrendOpenPriceTextView;
  @NonNull
  public final TextView appDetailTrendOpenPriceTitleTextView;
  @NonNull
  public final View appDetailTrendRightLineView;
  @NonNull
  public final View appDetailTrendTopLineView;
  @NonNull
  public final TextView appDetailTrendTrendInfoAmountTextView;
  /**
   * The only child view typed as a ConstraintLayout. Because it is found by id, it is a different
   * view from rootView.
   */
  @NonNull
  public final ConstraintLayout appDetailTrendTrendInfoConstraintLayout;
  @NonNull
  public final TextView appDetailTrendTrendInfoPriceTextView;
  @NonNull
  public final TextView appDetailTrendTrendInfoTimeTextView;
  /**
   * Private, so bind is the only way to build a binding. bind passes each view, in this parameter
   * order, only after checking that it is not null.
   */
  private FragmentAppDetailTrendBinding(@NonNull ConstraintLayout rootView,
      @NonNull DetailTrendCustomBarChart appDetailTrendBarChart,
      @NonNull View appDetailTrendBottomLineView,
      @NonNull ImageView appDetailTrendChangePriceImageView,
      @NonNull TextView appDetailTrendChangePriceTextView,
      @NonNull TextView appDetailTrendChangeRateTextView,
      @NonNull ImageView appDetailTrendChangeInterfaceImageView,
      @NonNull TextView appDetailTrendClosePriceTextView,
      @NonNull TextView appDetailTrendClosePriceTitleTextView,
      @NonNull TextView appDetailTrendHighPriceTextView,
      @NonNull TextView appDetailTrendHighPriceTitleTextView,
      @NonNull View appDetailTrendLeftLineView,
      @NonNull DetailTrendCustomLineChart appDetailTrendLineChart,
      @NonNull TextView appDetailTrendLowPriceTextView,
      @NonNull TextView appDetailTrendLowPriceTitleTextView,
      @NonNull TextView appDetailTrendOpenPriceTextView,
      @NonNull TextView appDetailTrendOpenPriceTitleTextView,
      @NonNull View appDetailTrendRightLineView,
      @NonNull View appDetailTrendTopLineView,
      @NonNull TextView appDetailTrendTrendInfoAmountTextView,
      @NonNull ConstraintLayout appDetailTrendTrendInfoConstraintLayout,
      @NonNull TextView appDetailTrendTrendInfoPriceTextView,
      @NonNull TextView appDetailTrendTrendInfoTimeTextView) {
    // Plain assignment with no checks, since bind has already checked every view.
    this.rootView = rootView;
    this.appDetailTrendBarChart = appDetailTrendBarChart;
    this.appDetailTrendBottomLineView = appDetailTrendBottomLineView;
    this.appDetailTrendChangePriceImageView = appDetailTrendChangePriceImageView;
    this.appDetailTrendChangePriceTextView = appDetailTrendChangePriceTextView;
    this.appDetailTrendChangeRateTextView = appDetailTrendChangeRateTextView;
    this.appDetailTrendChangeInterfaceImageView = appDetailTrendChangeInterfaceImageView;
    this.appDetailTrendClosePriceTextView = appDetailTrendClosePriceTextView;
    this.appDetailTrendClosePriceTitleTextView = appDetailTrendClosePriceTitleTextView;
    this.appDetailTrendHighPriceTextView = appDetailTrendHighPriceTextView;
    this.appDetailTrendHighPriceTitleTextView = appDetailTrendHighPriceTitleTextView;
    this.appDetailTrendLeftLineView = appDetailTrendLeftLineView;
    this.appDetailTrendLineChart = appDetailTrendLineChart;
    this.appDetailTrendLowPriceTextView = appDetailTrendLowPriceTextView;
    this.appDetailTrendLowPriceTitleTextView = appDetailTrendLowPriceTitleTextView;
    this.appDetailTrendOpenPriceTextView = appDetailTrendOpenPriceTextView;
    this.appDetailTrendOpenPriceTitleTextView = appDetailTrendOpenPriceTitleTextView;
    this.appDetailTrendRightLineView = appDetailTrendRightLineView;
    this.appDetailTrendTopLineView = appDetailTrendTopLineView;
    this.appDetailTrendTrendInfoAmountTextView = appDetailTrendTrendInfoAmountTextView;
    this.appDetailTrendTrendInfoConstraintLayout = appDetailTrendTrendInfoConstraintLayout;
    this.appDetailTrendTrendInfoPriceTextView = appDetailTrendTrendInfoPriceTextView;
    this.appDetailTrendTrendInfoTimeTextView = appDetailTrendTrendInfoTimeTextView;
  }

  /**
   * Returns the same root that bind received, typed as ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout attributes from XML are dropped, and the caller must attach
   * the root itself.
   */
  @NonNull
  public static FragmentAppDetailTrendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Both inflate methods end in bind, so a layout without one of the ids fails at inflation time,
   * not when the field is first used.
   */
  @NonNull
  public static FragmentAppDetailTrendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params generated from it. Attaching is
    // done separately below, and attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_app_detail_trend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppDetailTrendBinding bind(@NonNull View rootView) {
    // Holds the id last tried, so after a break it names the view that was not found.
    int id;
    // A break out of this labeled block skips the return and reaches the throw below.
    missingId: {
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // when no view has the id.
      id = R.id.app_detail_trend_barChart;
      DetailTrendCustomBarChart appDetailTrendBarChart = ViewBindings.findChildViewById(rootView, id);
      if (appDetailTrendBarChart == null) {
        break missingId;
      }

      id = R.id.app_detail_trend_bottom_line_view;
      View appDetailTrendBottomLineView = ViewBindings.findChildViewById(rootView, id);
      if (appDetailTrendBottomLineView == null) {
        break missingId;
      }

      // The image and text views are found the same way. A view of another type under one of these
      // ids throws ClassCastException at this assignment rather than giving null.
      id = R.id.app_detail_trend_changePrice_imageView;
      ImageView appDetailTrendChangePriceImageView = ViewBindings.findChildViewById(rootView, id);
      if (appDetailTrendChangePriceImageView == null) {
        break missingId;
      }

      id = R.id.app_detail_trend_changePrice_textView;
      TextView appDetailTrendChangePriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (appDetailTrendChangePriceTextView == null) {
        break missingId;
      }

      id = R.id.app_detail_trend_changeRate_textView;
      TextView appDetailTrendChangeRateTextView = ViewBindings.findChildViewById(rootView, id);
      if (appDetailTrendChangeRateTextView == null) {
        break missingId;
      }

      id = R.id.app_detail_trend_change_interface_imageView;
      ImageView appDetailTrendChangeInterfaceImageView = ViewBindings.findChildViewById(rootView, id);
      if (appDetailTrendChangeInterfaceImageView == null) {
        break missingId;
      }

      id = R.id.app_detail_trend_closePrice_textView;
      TextView appDetailTrendClosePriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (appDetailTrendClosePriceTextView == null) {
        break missingId;
      }

      id = R.id.app_detail_trend_closePrice_title_textView;
      TextView appDetailTrendClosePriceTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (appDetailTrendClosePriceTitleTextView == null) {
        break missingId;
      }

      id = R.id.app_detail_trend_highPrice_textView;
      TextView appDetailTrendHighPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (appDetailTrendHighPriceTextView == null) {
        break missingId;
      }

      id = R.id.app_detail_trend_highPrice_title_textView;
      TextView appDetailTrendHighPriceTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (appDetailTrendHighPriceTitleTextView == null) {
        break missingId;
      }

      id = R.id.app_detail_trend_left_line_view;
      View appDetailTrendLeftLineView = ViewBindings.findChildViewById(rootView, id);
      if (appDetailTrendLeftLineView == null) {
        break missingId;
      }

      // Lookups run in a fixed order, so a missing line chart is reported only if the eleven views
      // before it were all found.
      id = R.id.app_detail_trend_lineChart;
      DetailTrendCustomLineChart appDetailTrendLineChart = ViewBindings.findChildViewById(rootView, id);
      if (appDetailTrendLineChart == null) {
        break missingId;
      }

      id = R.id.app_detail_trend_lowPrice_textView;
      TextView appDetailTrendLowPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (appDetailTrendLowPriceTextView == null) {
        break missingId;
      }

      id = R.id.app_detail_trend_lowPrice_title_textView;
      TextView appDetailTrendLowPriceTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (appDetailTrendLowPriceTitleTextView == null) {
        break missingId;
      }

      id = R.id.app_detail_trend_openPrice_textView;
      TextView appDetailTrendOpenPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (appDetailTrendOpenPriceTextView == null) {
        break missingId;
      }

      id = R.id.app_detail_trend_openPrice_title_textView;
      TextView appDetailTrendOpenPriceTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (appDetailTrendOpenPriceTitleTextView == null) {
        break missingId;
      }

      id = R.id.app_detail_trend_right_line_view;
      View appDetailTrendRightLineView = ViewBindings.findChildViewById(rootView, id);
      if (appDetailTrendRightLineView == null) {
        break missingId;
      }

      id = R.id.app_detail_trend_top_line_view;
      View appDetailTrendTopLineView = ViewBindings.findChildViewById(rootView, id);
      if (appDetailTrendTopLineView == null) {
        break missingId;
      }

      id = R.id.app_detail_trend_trend_info_amount_textView;
      TextView appDetailTrendTrendInfoAmountTextView = ViewBindings.findChildViewById(rootView, id);
      if (appDetailTrendTrendInfoAmountTextView == null) {
        break missingId;
      }

      // The nested trend info layout is found like any other child. The three info text views are
      // not looked up inside it but from the root, like the rest.
      id = R.id.app_detail_trend_trend_info_constraintLayout;
      ConstraintLayout appDetailTrendTrendInfoConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (appDetailTrendTrendInfoConstraintLayout == null) {
        break missingId;
      }

      id = R.id.app_detail_trend_trend_info_price_textView;
      TextView appDetailTrendTrendInfoPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (appDetailTrendTrendInfoPriceTextView == null) {
        break missingId;
      }

      // This is the last lookup, so reaching the return means all twenty-two views were found.
      id = R.id.app_detail_trend_trend_info_time_textView;
      TextView appDetailTrendTrendInfoTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (appDetailTrendTrendInfoTimeTextView == null) {
        break missingId;
      }

      // The cast to ConstraintLayout throws ClassCastException if the inflated root is another
      // view type. The arguments follow the constructor's order.
      return new FragmentAppDetailTrendBinding((ConstraintLayout) rootView, appDetailTrendBarChart, appDetailTrendBottomLineView, appDetailTrendChangePriceImageView, appDetailTrendChangePriceTextView, appDetailTrendChangeRateTextView, appDetailTrendChangeInterfaceImageView, appDetailTrendClosePriceTextView, appDetailTrendClosePriceTitleTextView, appDetailTrendHighPriceTextView, appDetailTrendHighPriceTitleTextView, appDetailTrendLeftLineView, appDetailTrendLineChart, appDetailTrendLowPriceTextView, appDetailTrendLowPriceTitleTextView, appDetailTrendOpenPriceTextView, appDetailTrendOpenPriceTitleTextView, appDetailTrendRightLineView, appDetailTrendTopLineView, appDetailTrendTrendInfoAmountTextView, appDetailTrendTrendInfoConstraintLayout, appDetailTrendTrendInfoPriceTextView, appDetailTrendTrendInfoTimeTextView);
    }
    // getResourceName gives the full "package:id/name" form. For example, if the line chart is
    // missing, id holds R.id.app_detail_trend_lineChart and the message ends with
    // "id/app_detail_trend_lineChart".
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is thrown rather than null being returned, so callers of bind or inflate get
    // either a complete binding or this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
