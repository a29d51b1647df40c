/*
 * Binds the views of the fragment_app_market_taiex_history layout to typed, final fields so
 * callers reach each child without their own id lookups. A caller either inflates the layout
 * through one of the two inflate methods or passes an already inflated root to bind. bind looks up
 * every required child by id in a fixed order. It builds the binding only when all of them are
 * found, and otherwise throws with the resource name of the first id that failed. Fields are set
 * once by the private constructor and never reassigned, so a binding stays tied to the one view
 * tree it was built from.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.chipkstockholder.R;
import com.privovio.chipkstockholder.view.chart.LockableBarChart;
import com.privovio.chipkstockholder.view.chart.LockableCombinedChart;

/**
 * Instances come only from inflate or bind, because the constructor is private. Any view these
 * factories return has already passed the lookup for every required id.
 */
public final class FragmentAppMarketTaiexHistoryBinding implements ViewBinding {
  /**
   * Holds the same view object that was handed to bind, cast to ConstraintLayout. getRoot returns
   * it as is.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline appMarketTaiexInfoTopGuideline;

  /**
   * The barriers and the numbered guidelines below are layout helpers from the same XML. They are
   * bound like every other child, so removing one from the layout makes bind fail unless its
   * lookup is removed too.
   */
  @NonNull
  public final Barrier barrier8;

  @NonNull
  public final Barrier barrier9;

  /**
   * Typed as the project's LockableCombinedChart, so the layout element with this id must be that
   * class or a subclass of it. Otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LockableCombinedChart candleChartCombinedChart;

  @NonNull
  public final TextView closePriceTextView;

  /**
   * A nested ConstraintLayout found by the id constraintLayout. It is separate from rootView,
   * which is the layout's root itself and is never looked up by id.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final Guideline guideline20;

  @NonNull
  public final Guideline guideline21;

  @NonNull
  public final Guideline guideline22;

  @NonNull
  public final Guideline guideline23;

  @NonNull
  public final Guideline guideline24;

  @NonNull
  public final Guideline guideline25;

  @NonNull
  public final Guideline guideline26;

  @NonNull
  public final TextView highestPriceTextView;

  @NonNull
  public final TextView highlightDateTextView;

  @NonNull
  public final TextView highlightPriceTextView;

  /**
   * The two LockableBarChart fields have the same type rule as the combined chart: the XML element
   * must be of that class.
   */
  @NonNull
  public final LockableBarChart legalPersonBarChart;

  @NonNull
  public final TextView legalPersonValueTextView;

  @NonNull
  public final TextView lowestPriceTextView;

  @NonNull
  public final TextView ma20TextView;

  @NonNull
  public final TextView ma20TitleTextView;

  @NonNull
  public final TextView ma5TextView;

  @NonNull
  public final TextView ma5TitleTextView;

  @NonNull
  public final TextView ma60TextView;

  @NonNull
  public final TextView ma60TitleTextView;

  @NonNull
  public final TextView openPriceTextView;

  @NonNull
  public final TextView taiexClosePriceTextView;

  @NonNull
  public final TextView taiexDateTextView;

  @NonNull
  public final TextView taiexPriceChangeTextView;

  @NonNull
  public final TextView taiexSingleVolumeTextView;

  @NonNull
  public final TextView taiexTimeTextView;

  @NonNull
  public final TextView taiexTotalVolumeTextView;

  /**
   * The generic textViewN ids are required exactly like the named ones. A missing one aborts the
   * whole bind just as a missing chart would.
   */
  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final TextView textView13;

  @NonNull
  public final TextView textView17;

  @NonNull
  public final TextView textView18;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView9;

  @NonNull
  public final TextView totalVolumeTextView;

  @NonNull
  public final LockableBarChart volumeBarChart;

  /**
   * Only assigns fields and checks nothing for null. It relies on bind having rejected every
   * missing view first. Parameters are positional and most share the TextView type, so swapping
   * two arguments still compiles but binds the wrong views.
   */
  private FragmentAppMarketTaiexHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline appMarketTaiexInfoTopGuideline, @NonNull Barrier barrier8,
      @NonNull Barrier barrier9, @NonNull LockableCombinedChart candleChartCombinedChart,
      @NonNull TextView closePriceTextView, @NonNull ConstraintLayout constraintLayout,
      @NonNull Guideline guideline20, @NonNull Guideline guideline21,
      @NonNull Guideline guideline22, @NonNull Guideline guideline23,
      @NonNull Guideline guideline24, @NonNull Guideline guideline25, @NonNull Guideline guideline26,
      @NonNull TextView highestPriceTextView, @NonNull TextView highlightDateTextView,
      @NonNull TextView highlightPriceTextView, @NonNull LockableBarChart legalPersonBarChart,
      @NonNull TextView legalPersonValueTextView, @NonNull TextView lowestPriceTextView,
      @NonNull TextView ma20TextView, @NonNull TextView ma20TitleTextView,
      @NonNull TextView ma5TextView, @NonNull TextView ma5TitleTextView,
      @NonNull TextView ma60TextView, @NonNull TextView ma60TitleTextView,
      @NonNull TextView openPriceTextView, @NonNull TextView taiexClosePriceTextView,
      @NonNull TextView taiexDateTextView, @NonNull TextView taiexPriceChangeTextView,
      @NonNull TextView taiexSingleVolumeTextView, @NonNull TextView taiexTimeTextView,
      @NonNull TextView taiexTotalVolumeTextView, @NonNull TextView textView10,
      @NonNull TextView textView12, @NonNull TextView textView13, @NonNull TextView textView17,
      @NonNull TextView textView18, @NonNull TextView textView3, @NonNull TextView textView5,
      @NonNull TextView textView7, @NonNull TextView textView9, @NonNull TextView totalVolumeTextView,
      @NonNull LockableBarChart volumeBarChart) {
    this.rootView = rootView;
    this.appMarketTaiexInfoTopGuideline = appMarketTaiexInfoTopGuideline;
    this.barrier8 = barrier8;
    this.barrier9 = barrier9;
    this.candleChartCombinedChart = candleChartCombinedChart;
    this.closePriceTextView = closePriceTextView;
    this.constraintLayout = constraintLayout;
    this.guideline20 = guideline20;
    this.guideline21 = guideline21;
    this.guideline22 = guideline22;
    this.guideline23 = guideline23;
    this.guideline24 = guideline24;
    this.guideline25 = guideline25;
    this.guideline26 = guideline26;
    this.highestPriceTextView = highestPriceTextView;
    this.highlightDateTextView = highlightDateTextView;
    this.highlightPriceTextView = highlightPriceTextView;
    this.legalPersonBarChart = legalPersonBarChart;
    this.legalPersonValueTextView = legalPersonValueTextView;
    this.lowestPriceTextView = lowestPriceTextView;
    this.ma20TextView = ma20TextView;
    this.ma20TitleTextView = ma20TitleTextView;
    this.ma5TextView = ma5TextView;
    this.ma5TitleTextView = ma5TitleTextView;
    this.ma60TextView = ma60TextView;
    this.ma60TitleTextView = ma60TitleTextView;
    this.openPriceTextView = openPriceTextView;
    this.taiexClosePriceTextView = taiexClosePriceTextView;
    this.taiexDateTextView = taiexDateTextView;
    this.taiexPriceChangeTextView = taiexPriceChangeTextView;
    this.taiexSingleVolumeTextView = taiexSingleVolumeTextView;
    this.taiexTimeTextView = taiexTimeTextView;
    this.taiexTotalVolumeTextView = taiexTotalVolumeTextView;
    this.textView10 = textView10;
    this.textView12 = textView12;
    this.textView13 = textView13;
    this.textView17 = textView17;
    this.textView18 = textView18;
    this.textView3 = textView3;
    this.textView5 = textView5;
    this.textView7 = textView7;
    this.textView9 = textView9;
    this.totalVolumeTextView = totalVolumeTextView;
    this.volumeBarChart = volumeBarChart;
  }

  /**
   * Satisfies ViewBinding and hands back the exact root object passed to bind, not a copy or a
   * wrapper.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and attachToParent false. The caller must add the returned root to a
   * hierarchy itself.
   */
  @NonNull
  public static FragmentAppMarketTaiexHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent is passed to the inflater so the root's layout attributes are resolved
   * against it. When attachToParent is true, parent must not be null, or the addView call throws
   * NullPointerException.
   */
  @NonNull
  public static FragmentAppMarketTaiexHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, then adds the view manually. LayoutInflater
    // returns the parent rather than the inflated view when asked to attach, and bind needs the
    // inflated root itself.
    View root = inflater.inflate(R.layout.fragment_app_market_taiex_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The view is already in the parent when this is reached with attachToParent true. If bind
    // then throws, the view stays attached to the parent.
    return bind(root);
  }

  /**
   * Expects a root that actually is a ConstraintLayout, since it is cast when the binding is
   * built. All lookups run before that cast, so a missing child is reported before a wrong root
   * type would show up as ClassCastException.
   */
  @NonNull
  public static FragmentAppMarketTaiexHistoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The labelled block lets any failed lookup jump straight past the return to the error path
    // below. When the jump happens, id still holds the id that failed.
    missingId: {
      id = R.id.app_market_taiex_info_top_guideline;
      // ViewBindings.findChildViewById returns null when no view with this id exists under
      // rootView. Its generic result is cast to the declared local type at assignment, so a view
      // of another class fails here with ClassCastException, not with the missing-view message.
      Guideline appMarketTaiexInfoTopGuideline = ViewBindings.findChildViewById(rootView, id);
      if (appMarketTaiexInfoTopGuideline == null) {
        break missingId;
      }

      id = R.id.barrier8;
      Barrier barrier8 = ViewBindings.findChildViewById(rootView, id);
      if (barrier8 == null) {
        break missingId;
      }

      id = R.id.barrier9;
      Barrier barrier9 = ViewBindings.findChildViewById(rootView, id);
      if (barrier9 == null) {
        break missingId;
      }

      id = R.id.candle_chart_combinedChart;
      // If the chart's class in the XML differs from LockableCombinedChart, this assignment throws
      // before any null check runs.
      LockableCombinedChart candleChartCombinedChart = ViewBindings.findChildViewById(rootView, id);
      if (candleChartCombinedChart == null) {
        break missingId;
      }

      id = R.id.close_price_textView;
      TextView closePriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (closePriceTextView == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      // The lookup is for the nested layout's id, not for rootView. A root that carries this id
      // but has no such descendant still counts as missing.
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.guideline20;
      Guideline guideline20 = ViewBindings.findChildViewById(rootView, id);
      if (guideline20 == null) {
        break missingId;
      }

      id = R.id.guideline21;
      Guideline guideline21 = ViewBindings.findChildViewById(rootView, id);
      if (guideline21 == null) {
        break missingId;
      }

      id = R.id.guideline22;
      Guideline guideline22 = ViewBindings.findChildViewById(rootView, id);
      if (guideline22 == null) {
        break missingId;
      }

      id = R.id.guideline23;
      Guideline guideline23 = ViewBindings.findChildViewById(rootView, id);
      if (guideline23 == null) {
        break missingId;
      }

      id = R.id.guideline24;
      Guideline guideline24 = ViewBindings.findChildViewById(rootView, id);
      if (guideline24 == null) {
        break missingId;
      }

      id = R.id.guideline25;
      Guideline guideline25 = ViewBindings.findChildViewById(rootView, id);
      if (guideline25 == null) {
        break missingId;
      }

      id = R.id.guideline26;
      Guideline guideline26 = ViewBindings.findChildViewById(rootView, id);
      if (guideline26 == null) {
        break missingId;
      }

      id = R.id.highest_price_textView;
      TextView highestPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (highestPriceTextView == null) {
        break missingId;
      }

      id = R.id.highlight_date_textView;
      TextView highlightDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (highlightDateTextView == null) {
        break missingId;
      }

      id = R.id.highlight_price_textView;
      TextView highlightPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (highlightPriceTextView == null) {
        break missingId;
      }

      id = R.id.legal_person_barChart;
      // Needs the same LockableBarChart type match as volume_barChart further down.
      LockableBarChart legalPersonBarChart = ViewBindings.findChildViewById(rootView, id);
      if (legalPersonBarChart == null) {
        break missingId;
      }

      id = R.id.legal_person_value_textView;
      TextView legalPersonValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (legalPersonValueTextView == null) {
        break missingId;
      }

      id = R.id.lowest_price_textView;
      TextView lowestPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (lowestPriceTextView == null) {
        break missingId;
      }

      id = R.id.ma20_textView;
      TextView ma20TextView = ViewBindings.findChildViewById(rootView, id);
      if (ma20TextView == null) {
        break missingId;
      }

      id = R.id.ma20_title_textView;
      TextView ma20TitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (ma20TitleTextView == null) {
        break missingId;
      }

      id = R.id.ma5_textView;
      TextView ma5TextView = ViewBindings.findChildViewById(rootView, id);
      if (ma5TextView == null) {
        break missingId;
      }

      id = R.id.ma5_title_textView;
      TextView ma5TitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (ma5TitleTextView == null) {
        break missingId;
      }

      id = R.id.ma60_textView;
      TextView ma60TextView = ViewBindings.findChildViewById(rootView, id);
      if (ma60TextView == null) {
        break missingId;
      }

      id = R.id.ma60_title_textView;
      TextView ma60TitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (ma60TitleTextView == null) {
        break missingId;
      }

      id = R.id.open_price_textView;
      TextView openPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (openPriceTextView == null) {
        break missingId;
      }

      id = R.id.taiex_close_price_textView;
      TextView taiexClosePriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (taiexClosePriceTextView == null) {
        break missingId;
      }

      id = R.id.taiex_date_textView;
      TextView taiexDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (taiexDateTextView == null) {
        break missingId;
      }

      id = R.id.taiex_price_change_textView;
      TextView taiexPriceChangeTextView = ViewBindings.findChildViewById(rootView, id);
      if (taiexPriceChangeTextView == null) {
        break missingId;
      }

      id = R.id.taiex_single_volume_textView;
      TextView taiexSingleVolumeTextView = ViewBindings.findChildViewById(rootView, id);
      if (taiexSingleVolumeTextView == null) {
        break missingId;
      }

      id = R.id.taiex_time_textView;
      TextView taiexTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (taiexTimeTextView == null) {
        break missingId;
      }

      id = R.id.taiex_total_volume_textView;
      TextView taiexTotalVolumeTextView = ViewBindings.findChildViewById(rootView, id);
      if (taiexTotalVolumeTextView == null) {
        break missingId;
      }

      id = R.id.textView10;
      // The order of the lookups decides which id is reported when several are absent. For
      // example, if both textView10 and textView3 are missing, the message names textView10,
      // because its lookup runs first.
      TextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      id = R.id.textView12;
      TextView textView12 = ViewBindings.findChildViewById(rootView, id);
      if (textView12 == null) {
        break missingId;
      }

      id = R.id.textView13;
      TextView textView13 = ViewBindings.findChildViewById(rootView, id);
      if (textView13 == null) {
        break missingId;
      }

      id = R.id.textView17;
      TextView textView17 = ViewBindings.findChildViewById(rootView, id);
      if (textView17 == null) {
        break missingId;
      }

      id = R.id.textView18;
      TextView textView18 = ViewBindings.findChildViewById(rootView, id);
      if (textView18 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.textView9;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      id = R.id.total_volume_textView;
      TextView totalVolumeTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalVolumeTextView == null) {
        break missingId;
      }

      id = R.id.volume_barChart;
      // Last lookup. Reaching the return below means all required children were found and are
      // non-null.
      LockableBarChart volumeBarChart = ViewBindings.findChildViewById(rootView, id);
      if (volumeBarChart == null) {
        break missingId;
      }

      // rootView is cast here, after every lookup has succeeded. Arguments must stay in the
      // constructor's parameter order, because the compiler cannot catch a swap between same-typed
      // TextViews.
      return new FragmentAppMarketTaiexHistoryBinding((ConstraintLayout) rootView,
          appMarketTaiexInfoTopGuideline, barrier8, barrier9, candleChartCombinedChart,
          closePriceTextView, constraintLayout, guideline20, guideline21, guideline22, guideline23,
          guideline24, guideline25, guideline26, highestPriceTextView, highlightDateTextView,
          highlightPriceTextView, legalPersonBarChart, legalPersonValueTextView,
          lowestPriceTextView, ma20TextView, ma20TitleTextView, ma5TextView, ma5TitleTextView,
          ma60TextView, ma60TitleTextView, openPriceTextView, taiexClosePriceTextView,
          taiexDateTextView, taiexPriceChangeTextView, taiexSingleVolumeTextView, taiexTimeTextView,
          taiexTotalVolumeTextView, textView10, textView12, textView13, textView17, textView18,
          textView3, textView5, textView7, textView9, totalVolumeTextView, volumeBarChart);
    }
    // Runs only after a break out of missingId. getResourceName gives the full name in
    // package:type/entry form, so a missing volume_barChart is reported with an entry of
    // id/volume_barChart. It throws Resources.NotFoundException if the id is unknown to the
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException reaches the caller, who gets no partly filled binding. Callers that
    // want to survive a layout mismatch must catch this themselves.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
