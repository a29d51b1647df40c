/*
 * Connects the widgets of the fragment_app_market_trend layout to typed final fields, so callers
 * can reach each widget without looking it up again. Callers either use inflate to build the view
 * tree from the layout resource and bind it, or call bind on a root that is already inflated. bind
 * searches for each required child by resource id in a fixed order. It either builds the object
 * with every view found or throws, naming the first id it could not find. The root must be a
 * NestedScrollView, because bind casts it to one; getRoot returns that same view.
 */
package com.privovio.chipkstockholder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.chipkstockholder.R;
import com.privovio.chipkstockholder.view.chart.LockableBarChart;
import com.privovio.chipkstockholder.view.chart.LockableLineChart;

/**
 * Instances are immutable once built. Every public field is final and comes from one successful
 * bind call, so a maintainer can read any field without a null check.
 */
public final class FragmentAppMarketTrendBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as NestedScrollView
   * rather than as a plain View.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Barrier barrier10;

  @NonNull
  public final Barrier barrier6;

  @NonNull
  public final Barrier barrier7;

  @NonNull
  public final ConstraintLayout constraintLayout3;

  @NonNull
  public final TextView growthCountTextView;

  @NonNull
  public final TextView growthCountTitleTextView;

  @NonNull
  public final Guideline guideline16;

  @NonNull
  public final Guideline guideline19;

  @NonNull
  public final Guideline guideline27;

  @NonNull
  public final Guideline guideline28;

  @NonNull
  public final Guideline guideline29;

  @NonNull
  public final TextView highestPriceTextView;

  @NonNull
  public final TextView highestPriceTitleTextView;

  @NonNull
  public final ConstraintLayout highlightContainerConstraintLayout;

  @NonNull
  public final TextView lowestPriceTextView;

  @NonNull
  public final TextView lowestPriceTitleTextView;

  @NonNull
  public final RecyclerView marketTrendRecyclerView;

  @NonNull
  public final TextView openPriceTextView;

  @NonNull
  public final TextView openPriceTitleTextView;

  @NonNull
  public final TextView previousClosePriceTextView;

  @NonNull
  public final TextView previousClosePriceTitleTextView;

  /**
   * Typed as the app's own chart class. The view with id price_trend_lineChart must be this class
   * or a subclass, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final LockableLineChart priceTrendLineChart;

  @NonNull
  public final TextView shrinkCountTextView;

  @NonNull
  public final TextView shrinkCountTitleTextView;

  /**
   * The field name follows the id time_highligh_textView exactly, spelling included. Renaming the
   * id in the layout also means changing the lookup in bind.
   */
  @NonNull
  public final TextView timeHighlighTextView;

  @NonNull
  public final TextView timeHighlightTitleTextView;

  @NonNull
  public final TextView totalVolumeTextView;

  @NonNull
  public final TextView totalVolumeTitleTextView;

  @NonNull
  public final TextView twa00IndicatorTextView;

  @NonNull
  public final TextView twa00PriceHighlightTextView;

  @NonNull
  public final TextView twa00PriceHighlightTitleTextView;

  @NonNull
  public final TextView txf1IndicatorTextView;

  @NonNull
  public final TextView txf1PriceHighlightTextView;

  @NonNull
  public final TextView txf1PriceHighlightTitleTextView;

  @NonNull
  public final TextView volumeHighlightTextView;

  @NonNull
  public final TextView volumeHighlightTitleTextView;

  /**
   * Like priceTrendLineChart, this must match its layout view's class. A mismatch shows up as
   * ClassCastException during bind, not later when the chart is first used.
   */
  @NonNull
  public final LockableBarChart volumeTrendBarChart;

  /**
   * Private, so bind is the only way to get an instance. That is why the constructor takes every
   * view on trust: bind has already rejected null for each one before calling it.
   */
  private FragmentAppMarketTrendBinding(@NonNull NestedScrollView rootView,
      @NonNull Barrier barrier10, @NonNull Barrier barrier6, @NonNull Barrier barrier7,
      @NonNull ConstraintLayout constraintLayout3, @NonNull TextView growthCountTextView,
      @NonNull TextView growthCountTitleTextView, @NonNull Guideline guideline16,
      @NonNull Guideline guideline19, @NonNull Guideline guideline27, @NonNull Guideline guideline28,
      @NonNull Guideline guideline29, @NonNull TextView highestPriceTextView,
      @NonNull TextView highestPriceTitleTextView,
      @NonNull ConstraintLayout highlightContainerConstraintLayout,
      @NonNull TextView lowestPriceTextView, @NonNull TextView lowestPriceTitleTextView,
      @NonNull RecyclerView marketTrendRecyclerView, @NonNull TextView openPriceTextView,
      @NonNull TextView openPriceTitleTextView, @NonNull TextView previousClosePriceTextView,
      @NonNull TextView previousClosePriceTitleTextView,
      @NonNull LockableLineChart priceTrendLineChart, @NonNull TextView shrinkCountTextView,
      @NonNull TextView shrinkCountTitleTextView, @NonNull TextView timeHighlighTextView,
      @NonNull TextView timeHighlightTitleTextView, @NonNull TextView totalVolumeTextView,
      @NonNull TextView totalVolumeTitleTextView, @NonNull TextView twa00IndicatorTextView,
      @NonNull TextView twa00PriceHighlightTextView,
      @NonNull TextView twa00PriceHighlightTitleTextView,
      @NonNull TextView txf1IndicatorTextView, @NonNull TextView txf1PriceHighlightTextView,
      @NonNull TextView txf1PriceHighlightTitleTextView,
      @NonNull TextView volumeHighlightTextView,
      @NonNull TextView volumeHighlightTitleTextView,
      @NonNull LockableBarChart volumeTrendBarChart) {
    // Plain assignments in parameter order. Adding a widget means adding the field, the parameter,
    // this assignment and the argument in bind's return together.
    this.rootView = rootView;
    this.barrier10 = barrier10;
    this.barrier6 = barrier6;
    this.barrier7 = barrier7;
    this.constraintLayout3 = constraintLayout3;
    this.growthCountTextView = growthCountTextView;
    this.growthCountTitleTextView = growthCountTitleTextView;
    this.guideline16 = guideline16;
    this.guideline19 = guideline19;
    this.guideline27 = guideline27;
    this.guideline28 = guideline28;
    this.guideline29 = guideline29;
    this.highestPriceTextView = highestPriceTextView;
    this.highestPriceTitleTextView = highestPriceTitleTextView;
    this.highlightContainerConstraintLayout = highlightContainerConstraintLayout;
    this.lowestPriceTextView = lowestPriceTextView;
    this.lowestPriceTitleTextView = lowestPriceTitleTextView;
    this.marketTrendRecyclerView = marketTrendRecyclerView;
    this.openPriceTextView = openPriceTextView;
    this.openPriceTitleTextView = openPriceTitleTextView;
    this.previousClosePriceTextView = previousClosePriceTextView;
    this.previousClosePriceTitleTextView = previousClosePriceTitleTextView;
    this.priceTrendLineChart = priceTrendLineChart;
    this.shrinkCountTextView = shrinkCountTextView;
    this.shrinkCountTitleTextView = shrinkCountTitleTextView;
    this.timeHighlighTextView = timeHighlighTextView;
    this.timeHighlightTitleTextView = timeHighlightTitleTextView;
    this.totalVolumeTextView = totalVolumeTextView;
    this.totalVolumeTitleTextView = totalVolumeTitleTextView;
    this.twa00IndicatorTextView = twa00IndicatorTextView;
    this.twa00PriceHighlightTextView = twa00PriceHighlightTextView;
    this.twa00PriceHighlightTitleTextView = twa00PriceHighlightTitleTextView;
    this.txf1IndicatorTextView = txf1IndicatorTextView;
    this.txf1PriceHighlightTextView = txf1PriceHighlightTextView;
    this.txf1PriceHighlightTitleTextView = txf1PriceHighlightTitleTextView;
    this.volumeHighlightTextView = volumeHighlightTextView;
    this.volumeHighlightTitleTextView = volumeHighlightTitleTextView;
    this.volumeTrendBarChart = volumeTrendBarChart;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    // Returns the same root object on every call. Adding it to a parent or returning it from a
    // fragment affects the view this binding already refers to.
    return rootView;
  }

  @NonNull
  public static FragmentAppMarketTrendBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false. The layout's root layout_ attributes then have no parent to
    // be resolved against, and the caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppMarketTrendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when attaching is wanted. The parent is still
    // given so the root gets layout params of the parent's type, and attaching is done by hand
    // just below.
    View root = inflater.inflate(R.layout.fragment_app_market_trend, parent, false);
    // A precondition of this path: with attachToParent true, parent must be non-null, or the
    // addView call fails with NullPointerException.
    if (attachToParent) {
      // Adds the root as the parent's last child. This happens before bind, so if bind then
      // throws, the root stays attached to the parent.
      parent.addView(root);
    }
    // Everything is inflated before any id is checked. A missing id is only reported after the
    // whole tree has been built.
    return bind(root);
  }

  @NonNull
  public static FragmentAppMarketTrendBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up. After a break, the code below the block uses it to
    // name the view that was not found.
    int id;
    // A labeled block. Any break jumps to the error code after it, and the only normal way out is
    // the return at its end. A new lookup must follow the same pattern of setting id first, then
    // breaking on null.
    missingId: {
      id = R.id.barrier10;
      // findChildViewById searches the descendants of rootView, not rootView itself. Its result is
      // cast to the local's declared type.
      Barrier barrier10 = ViewBindings.findChildViewById(rootView, id);
      // The first null stops all further lookups. If both barrier6 and guideline16 were missing,
      // only barrier6 would be named, because barrier10 and barrier6 come earlier in this order.
      if (barrier10 == null) {
        break missingId;
      }

      id = R.id.barrier6;
      Barrier barrier6 = ViewBindings.findChildViewById(rootView, id);
      if (barrier6 == null) {
        break missingId;
      }

      id = R.id.barrier7;
      Barrier barrier7 = ViewBindings.findChildViewById(rootView, id);
      if (barrier7 == null) {
        break missingId;
      }

      id = R.id.constraintLayout3;
      ConstraintLayout constraintLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout3 == null) {
        break missingId;
      }

      id = R.id.growth_count_textView;
      TextView growthCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (growthCountTextView == null) {
        break missingId;
      }

      id = R.id.growth_count_title_textView;
      TextView growthCountTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (growthCountTitleTextView == null) {
        break missingId;
      }

      id = R.id.guideline16;
      Guideline guideline16 = ViewBindings.findChildViewById(rootView, id);
      if (guideline16 == null) {
        break missingId;
      }

      id = R.id.guideline19;
      Guideline guideline19 = ViewBindings.findChildViewById(rootView, id);
      if (guideline19 == null) {
        break missingId;
      }

      id = R.id.guideline27;
      Guideline guideline27 = ViewBindings.findChildViewById(rootView, id);
      if (guideline27 == null) {
        break missingId;
      }

      id = R.id.guideline28;
      Guideline guideline28 = ViewBindings.findChildViewById(rootView, id);
      if (guideline28 == null) {
        break missingId;
      }

      id = R.id.guideline29;
      Guideline guideline29 = ViewBindings.findChildViewById(rootView, id);
      if (guideline29 == null) {
        break missingId;
      }

      id = R.id.highest_price_textView;
      TextView highestPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (highestPriceTextView == null) {
        break missingId;
      }

      id = R.id.highest_price_title_textView;
      TextView highestPriceTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (highestPriceTitleTextView == null) {
        break missingId;
      }

      id = R.id.highlight_container_constraintLayout;
      // Looked up from rootView like every other widget, not from inside another container. Moving
      // this view into a nested layout does not change the lookup, as long as it stays somewhere
      // below the root.
      ConstraintLayout highlightContainerConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (highlightContainerConstraintLayout == null) {
        break missingId;
      }

      id = R.id.lowest_price_textView;
      TextView lowestPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (lowestPriceTextView == null) {
        break missingId;
      }

      id = R.id.lowest_price_title_textView;
      TextView lowestPriceTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (lowestPriceTitleTextView == null) {
        break missingId;
      }

      id = R.id.market_trend_recyclerView;
      // Only the RecyclerView itself is bound here. Its adapter and layout manager are not set by
      // this class and must be supplied by whoever uses the binding.
      RecyclerView marketTrendRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (marketTrendRecyclerView == null) {
        break missingId;
      }

      id = R.id.open_price_textView;
      TextView openPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (openPriceTextView == null) {
        break missingId;
      }

      id = R.id.open_price_title_textView;
      TextView openPriceTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (openPriceTitleTextView == null) {
        break missingId;
      }

      id = R.id.previous_close_price_textView;
      TextView previousClosePriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (previousClosePriceTextView == null) {
        break missingId;
      }

      id = R.id.previous_close_price_title_textView;
      TextView previousClosePriceTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (previousClosePriceTitleTextView == null) {
        break missingId;
      }

      id = R.id.price_trend_lineChart;
      // If the view with this id exists but is another class, the cast on assignment throws
      // ClassCastException here. In that case the labeled-block error path is never reached.
      LockableLineChart priceTrendLineChart = ViewBindings.findChildViewById(rootView, id);
      if (priceTrendLineChart == null) {
        break missingId;
      }

      id = R.id.shrink_count_textView;
      TextView shrinkCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (shrinkCountTextView == null) {
        break missingId;
      }

      id = R.id.shrink_count_title_textView;
      TextView shrinkCountTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (shrinkCountTitleTextView == null) {
        break missingId;
      }

      // The id keeps the spelling highligh, while the next lookup uses highlight. Both must match
      // the layout exactly for either view to be found.
      id = R.id.time_highligh_textView;
      TextView timeHighlighTextView = ViewBindings.findChildViewById(rootView, id);
      if (timeHighlighTextView == null) {
        break missingId;
      }

      id = R.id.time_highlight_title_textView;
      TextView timeHighlightTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (timeHighlightTitleTextView == null) {
        break missingId;
      }

      id = R.id.total_volume_textView;
      TextView totalVolumeTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalVolumeTextView == null) {
        break missingId;
      }

      id = R.id.total_volume_title_textView;
      TextView totalVolumeTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalVolumeTitleTextView == null) {
        break missingId;
      }

      id = R.id.twa00_indicator_textView;
      TextView twa00IndicatorTextView = ViewBindings.findChildViewById(rootView, id);
      if (twa00IndicatorTextView == null) {
        break missingId;
      }

      id = R.id.twa00_price_highlight_textView;
      TextView twa00PriceHighlightTextView = ViewBindings.findChildViewById(rootView, id);
      if (twa00PriceHighlightTextView == null) {
        break missingId;
      }

      id = R.id.twa00_price_highlight_title_textView;
      TextView twa00PriceHighlightTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (twa00PriceHighlightTitleTextView == null) {
        break missingId;
      }

      id = R.id.txf1_indicator_textView;
      TextView txf1IndicatorTextView = ViewBindings.findChildViewById(rootView, id);
      if (txf1IndicatorTextView == null) {
        break missingId;
      }

      id = R.id.txf1_price_highlight_textView;
      TextView txf1PriceHighlightTextView = ViewBindings.findChildViewById(rootView, id);
      if (txf1PriceHighlightTextView == null) {
        break missingId;
      }

      id = R.id.txf1_price_highlight_title_textView;
      TextView txf1PriceHighlightTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (txf1PriceHighlightTitleTextView == null) {
        break missingId;
      }

      id = R.id.volume_highlight_textView;
      TextView volumeHighlightTextView = ViewBindings.findChildViewById(rootView, id);
      if (volumeHighlightTextView == null) {
        break missingId;
      }

      id = R.id.volume_highlight_title_textView;
      TextView volumeHighlightTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (volumeHighlightTitleTextView == null) {
        break missingId;
      }

      id = R.id.volume_trend_barChart;
      // The last required view. Once this lookup passes, all 37 child views are non-null and the
      // object can be built.
      LockableBarChart volumeTrendBarChart = ViewBindings.findChildViewById(rootView, id);
      if (volumeTrendBarChart == null) {
        break missingId;
      }

      // The cast to NestedScrollView comes only after every child lookup has passed. A layout
      // whose root is another type therefore fails here with ClassCastException, not with the
      // missing-id message.
      return new FragmentAppMarketTrendBinding((NestedScrollView) rootView, barrier10, barrier6,
          barrier7, constraintLayout3, growthCountTextView, growthCountTitleTextView, guideline16,
          guideline19, guideline27, guideline28, guideline29, highestPriceTextView,
          highestPriceTitleTextView, highlightContainerConstraintLayout, lowestPriceTextView,
          lowestPriceTitleTextView, marketTrendRecyclerView, openPriceTextView,
          openPriceTitleTextView, previousClosePriceTextView, previousClosePriceTitleTextView,
          priceTrendLineChart, shrinkCountTextView, shrinkCountTitleTextView, timeHighlighTextView,
          timeHighlightTitleTextView, totalVolumeTextView, totalVolumeTitleTextView,
          twa00IndicatorTextView, twa00PriceHighlightTextView, twa00PriceHighlightTitleTextView,
          txf1IndicatorTextView, txf1PriceHighlightTextView, txf1PriceHighlightTitleTextView,
          volumeHighlightTextView, volumeHighlightTitleTextView, volumeTrendBarChart);
    }
    // Reached only through a break. getResourceName turns the numeric id into the
    // package:type/entry form, so a missing barrier6 is reported with a name ending in id/barrier6
    // rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException with the resolved name appended. No binding object is
    // created, so the caller gets no fields for the views that were found before the failure.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
