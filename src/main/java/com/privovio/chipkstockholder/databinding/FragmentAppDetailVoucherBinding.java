/*
 * Holds typed references to the views of the fragment_app_detail_voucher layout, so callers can
 * reach each chart, label and layout helper without calling findViewById themselves. The inflate
 * overloads turn the layout resource into a view tree and hand it to bind. bind can also be called
 * directly on a tree that was inflated elsewhere. bind looks up every required id beneath the
 * root, stops at the first one that is absent and throws with that id's resource name; otherwise
 * it passes all the found views to the private constructor. The result never changes after it is
 * built: every view field is final and set once, and getRoot returns the top-level
 * ConstraintLayout, which must be placed in a view hierarchy for the other views to show.
 */
package com.privovio.chipkstockholder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.privovio.chipkstockholder.view.chart.LockableLineChart;

/**
 * Implements ViewBinding, whose only required method is getRoot; everything else is public final
 * fields, so callers read views directly, e.g. binding.closePriceTextView.setText(...), and cannot
 * reassign them.
 */
public final class FragmentAppDetailVoucherBinding implements ViewBinding {
  /**
   * Private, unlike the child views, so the root is reached only through getRoot; its
   * ConstraintLayout type relies on the cast in bind, which fails if the layout's top element is
   * any other class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView appBondToAssetRatioInfoTitleTextView;

  /**
   * Barrier fields, like the Guideline fields further down, are ConstraintLayout positioning
   * helpers; they are still required lookups, so deleting one from the layout makes bind throw
   * just as a missing label would.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final Barrier barrier2;

  @NonNull
  public final Barrier barrier3;

  @NonNull
  public final Barrier barrier4;

  @NonNull
  public final Barrier barrier5;

  /**
   * The chart fields use project view classes rather than platform ones; if the layout element
   * with this id is some other class, the ClassCastException surfaces at the matching assignment
   * inside bind.
   */
  @NonNull
  public final LockableLineChart bondToAssetRatioLineChart;

  @NonNull
  public final TextView bondToAssetRatioTextView;

  @NonNull
  public final LockableCombinedChart candleStickCombinedChart;

  @NonNull
  public final TextView closePriceTextView;

  @NonNull
  public final TextView financingChangeTextView;

  @NonNull
  public final TextView financingChangeTitleTextView;

  @NonNull
  public final LockableCombinedChart financingCombinedChart;

  @NonNull
  public final TextView financingTextView;

  @NonNull
  public final TextView financingTitleTextView;

  /**
   * The fields are sorted by name as text, which is why guideline9 comes after guideline16:
   * comparing character by character, '1' sorts before '9'.
   */
  @NonNull
  public final Guideline guideline10;

  @NonNull
  public final Guideline guideline11;

  @NonNull
  public final Guideline guideline12;

  @NonNull
  public final Guideline guideline13;

  @NonNull
  public final Guideline guideline14;

  @NonNull
  public final Guideline guideline15;

  @NonNull
  public final Guideline guideline16;

  @NonNull
  public final Guideline guideline9;

  @NonNull
  public final TextView highestPriceTextView;

  @NonNull
  public final TextView highlightDateTextView;

  @NonNull
  public final TextView highlightPriceTextView;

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

  /**
   * The only ImageView among the bound children; the layout element with this id must stay an
   * ImageView or a subclass for bind's assignment to succeed.
   */
  @NonNull
  public final ImageView priceChangeImageView;

  @NonNull
  public final TextView priceChangeTextView;

  @NonNull
  public final TextView securitiesLendingBalanceTitleTextView;

  @NonNull
  public final TextView securitiesLendingChangeTextView;

  @NonNull
  public final TextView securitiesLendingChangeTitleTextView;

  @NonNull
  public final LockableCombinedChart securitiesLendingCombinedChart;

  @NonNull
  public final TextView securitiesLendingTextView;

  /**
   * The numbered textView fields follow the same text order: textView11, textView16, textView19,
   * textView2, textView22, textView4, textView6, textView8, because '1' sorts before '2' and '2'
   * before '4'.
   */
  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView textView16;

  @NonNull
  public final TextView textView19;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView22;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView timeTextView;

  @NonNull
  public final TextView totalVolumeTextView;

  /**
   * volumeBarChart is last in text order and also the last lookup in bind, so a layout missing
   * several ids reports whichever comes first in this order, not in the order of the XML.
   */
  @NonNull
  public final LockableBarChart volumeBarChart;

  /**
   * Private so the only path to an instance is bind, which has already checked every argument for
   * null. Many parameters share a type (most are TextView, three are LockableCombinedChart), so
   * the argument order in bind must match this list exactly; swapping two TextView arguments would
   * still compile and would attach the wrong label to each field.
   */
  private FragmentAppDetailVoucherBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView appBondToAssetRatioInfoTitleTextView, @NonNull Barrier barrier,
      @NonNull Barrier barrier2, @NonNull Barrier barrier3, @NonNull Barrier barrier4,
      @NonNull Barrier barrier5, @NonNull LockableLineChart bondToAssetRatioLineChart,
      @NonNull TextView bondToAssetRatioTextView,
      @NonNull LockableCombinedChart candleStickCombinedChart, @NonNull TextView closePriceTextView,
      @NonNull TextView financingChangeTextView, @NonNull TextView financingChangeTitleTextView,
      @NonNull LockableCombinedChart financingCombinedChart, @NonNull TextView financingTextView,
      @NonNull TextView financingTitleTextView, @NonNull Guideline guideline10,
      @NonNull Guideline guideline11, @NonNull Guideline guideline12, @NonNull Guideline guideline13,
      @NonNull Guideline guideline14, @NonNull Guideline guideline15, @NonNull Guideline guideline16,
      @NonNull Guideline guideline9, @NonNull TextView highestPriceTextView,
      @NonNull TextView highlightDateTextView, @NonNull TextView highlightPriceTextView,
      @NonNull TextView lowestPriceTextView, @NonNull TextView ma20TextView,
      @NonNull TextView ma20TitleTextView, @NonNull TextView ma5TextView,
      @NonNull TextView ma5TitleTextView, @NonNull TextView ma60TextView,
      @NonNull TextView ma60TitleTextView, @NonNull TextView openPriceTextView,
      @NonNull ImageView priceChangeImageView, @NonNull TextView priceChangeTextView,
      @NonNull TextView securitiesLendingBalanceTitleTextView,
      @NonNull TextView securitiesLendingChangeTextView,
      @NonNull TextView securitiesLendingChangeTitleTextView,
      @NonNull LockableCombinedChart securitiesLendingCombinedChart,
      @NonNull TextView securitiesLendingTextView, @NonNull TextView textView11,
      @NonNull TextView textView16, @NonNull TextView textView19, @NonNull TextView textView2,
      @NonNull TextView textView22, @NonNull TextView textView4, @NonNull TextView textView6,
      @NonNull TextView textView8, @NonNull TextView timeTextView,
      @NonNull TextView totalVolumeTextView, @NonNull LockableBarChart volumeBarChart) {
    // Plain reference stores with no null checks; the non-null guarantee rests entirely on bind
    // having verified each lookup before calling here.
    this.rootView = rootView;
    this.appBondToAssetRatioInfoTitleTextView = appBondToAssetRatioInfoTitleTextView;
    this.barrier = barrier;
    this.barrier2 = barrier2;
    this.barrier3 = barrier3;
    this.barrier4 = barrier4;
    this.barrier5 = barrier5;
    this.bondToAssetRatioLineChart = bondToAssetRatioLineChart;
    this.bondToAssetRatioTextView = bondToAssetRatioTextView;
    this.candleStickCombinedChart = candleStickCombinedChart;
    this.closePriceTextView = closePriceTextView;
    this.financingChangeTextView = financingChangeTextView;
    this.financingChangeTitleTextView = financingChangeTitleTextView;
    this.financingCombinedChart = financingCombinedChart;
    this.financingTextView = financingTextView;
    this.financingTitleTextView = financingTitleTextView;
    this.guideline10 = guideline10;
    this.guideline11 = guideline11;
    this.guideline12 = guideline12;
    this.guideline13 = guideline13;
    this.guideline14 = guideline14;
    this.guideline15 = guideline15;
    this.guideline16 = guideline16;
    this.guideline9 = guideline9;
    this.highestPriceTextView = highestPriceTextView;
    this.highlightDateTextView = highlightDateTextView;
    this.highlightPriceTextView = highlightPriceTextView;
    this.lowestPriceTextView = lowestPriceTextView;
    this.ma20TextView = ma20TextView;
    this.ma20TitleTextView = ma20TitleTextView;
    this.ma5TextView = ma5TextView;
    this.ma5TitleTextView = ma5TitleTextView;
    this.ma60TextView = ma60TextView;
    this.ma60TitleTextView = ma60TitleTextView;
    this.openPriceTextView = openPriceTextView;
    this.priceChangeImageView = priceChangeImageView;
    this.priceChangeTextView = priceChangeTextView;
    this.securitiesLendingBalanceTitleTextView = securitiesLendingBalanceTitleTextView;
    this.securitiesLendingChangeTextView = securitiesLendingChangeTextView;
    this.securitiesLendingChangeTitleTextView = securitiesLendingChangeTitleTextView;
    this.securitiesLendingCombinedChart = securitiesLendingCombinedChart;
    this.securitiesLendingTextView = securitiesLendingTextView;
    this.textView11 = textView11;
    this.textView16 = textView16;
    this.textView19 = textView19;
    this.textView2 = textView2;
    this.textView22 = textView22;
    this.textView4 = textView4;
    this.textView6 = textView6;
    this.textView8 = textView8;
    this.timeTextView = timeTextView;
    this.totalVolumeTextView = totalVolumeTextView;
    this.volumeBarChart = volumeBarChart;
  }

  /**
   * Returns the same ConstraintLayout on every call; the covariant return type lets callers use
   * ConstraintLayout methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the layout's root gets no parent-derived LayoutParams and
   * is not attached; the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static FragmentAppDetailVoucherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent, when given, supplies the LayoutParams for the inflated root; attachToParent decides
   * whether the root is then added to it.
   */
  @NonNull
  public static FragmentAppDetailVoucherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching: LayoutInflater.inflate returns
    // the parent instead of the new view when it attaches. bind needs the layout's own root, so
    // attaching is done by hand on the next lines.
    View root = inflater.inflate(R.layout.fragment_app_detail_voucher, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so a missing id throws only after the root has already
    // been added to parent.
    return bind(root);
  }

  /**
   * Use this overload when the view tree already exists; rootView must be the layout's top
   * ConstraintLayout, not a child or a wrapper, because the cast below is unconditional and the
   * lookups search beneath it.
   */
  @NonNull
  public static FragmentAppDetailVoucherBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A labelled block used as a forward jump: each failed lookup does break missingId, which
    // skips the return and lands on the error path with id still holding the id that failed.
    missingId: {
      // id is assigned before each lookup so the error path can name it. For example, if barrier3
      // is absent, the first three lookups succeed, id is R.id.barrier3 at the break, and the
      // message ends with <package>:id/barrier3.
      id = R.id.app_bond_to_asset_ratio_info_title_textView;
      // ViewBindings.findChildViewById searches the descendants of rootView and returns null when
      // no view has the id; its generic result is cast to TextView on this assignment, which
      // throws ClassCastException if the view is of another class.
      TextView appBondToAssetRatioInfoTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (appBondToAssetRatioInfoTitleTextView == null) {
        break missingId;
      }

      // Lookups run in field order and stop at the first null, so later ids are never checked;
      // fixing one missing id may reveal the next one on the following run.
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.barrier2;
      Barrier barrier2 = ViewBindings.findChildViewById(rootView, id);
      if (barrier2 == null) {
        break missingId;
      }

      id = R.id.barrier3;
      Barrier barrier3 = ViewBindings.findChildViewById(rootView, id);
      if (barrier3 == null) {
        break missingId;
      }

      id = R.id.barrier4;
      Barrier barrier4 = ViewBindings.findChildViewById(rootView, id);
      if (barrier4 == null) {
        break missingId;
      }

      id = R.id.barrier5;
      Barrier barrier5 = ViewBindings.findChildViewById(rootView, id);
      if (barrier5 == null) {
        break missingId;
      }

      id = R.id.bond_to_asset_ratio_lineChart;
      LockableLineChart bondToAssetRatioLineChart = ViewBindings.findChildViewById(rootView, id);
      if (bondToAssetRatioLineChart == null) {
        break missingId;
      }

      id = R.id.bond_to_asset_ratio_textView;
      TextView bondToAssetRatioTextView = ViewBindings.findChildViewById(rootView, id);
      if (bondToAssetRatioTextView == null) {
        break missingId;
      }

      id = R.id.candle_stick_combinedChart;
      LockableCombinedChart candleStickCombinedChart = ViewBindings.findChildViewById(rootView, id);
      if (candleStickCombinedChart == null) {
        break missingId;
      }

      id = R.id.close_price_textView;
      TextView closePriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (closePriceTextView == null) {
        break missingId;
      }

      id = R.id.financing_change_textView;
      TextView financingChangeTextView = ViewBindings.findChildViewById(rootView, id);
      if (financingChangeTextView == null) {
        break missingId;
      }

      id = R.id.financing_change_title_textView;
      TextView financingChangeTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (financingChangeTitleTextView == null) {
        break missingId;
      }

      id = R.id.financing_combinedChart;
      LockableCombinedChart financingCombinedChart = ViewBindings.findChildViewById(rootView, id);
      if (financingCombinedChart == null) {
        break missingId;
      }

      id = R.id.financing_textView;
      TextView financingTextView = ViewBindings.findChildViewById(rootView, id);
      if (financingTextView == null) {
        break missingId;
      }

      id = R.id.financing_title_textView;
      TextView financingTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (financingTitleTextView == null) {
        break missingId;
      }

      id = R.id.guideline10;
      Guideline guideline10 = ViewBindings.findChildViewById(rootView, id);
      if (guideline10 == null) {
        break missingId;
      }

      id = R.id.guideline11;
      Guideline guideline11 = ViewBindings.findChildViewById(rootView, id);
      if (guideline11 == null) {
        break missingId;
      }

      id = R.id.guideline12;
      Guideline guideline12 = ViewBindings.findChildViewById(rootView, id);
      if (guideline12 == null) {
        break missingId;
      }

      id = R.id.guideline13;
      Guideline guideline13 = ViewBindings.findChildViewById(rootView, id);
      if (guideline13 == null) {
        break missingId;
      }

      id = R.id.guideline14;
      Guideline guideline14 = ViewBindings.findChildViewById(rootView, id);
      if (guideline14 == null) {
        break missingId;
      }

      id = R.id.guideline15;
      Guideline guideline15 = ViewBindings.findChildViewById(rootView, id);
      if (guideline15 == null) {
        break missingId;
      }

      id = R.id.guideline16;
      Guideline guideline16 = ViewBindings.findChildViewById(rootView, id);
      if (guideline16 == null) {
        break missingId;
      }

      id = R.id.guideline9;
      Guideline guideline9 = ViewBindings.findChildViewById(rootView, id);
      if (guideline9 == null) {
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

      id = R.id.lowest_price_textView;
      TextView lowestPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (lowestPriceTextView == null) {
        break missingId;
      }

      // The ma20, ma5 and ma60 values each pair a value TextView with a title TextView under
      // separate ids; both are required, so removing only a title still makes bind throw.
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

      id = R.id.price_change_imageView;
      ImageView priceChangeImageView = ViewBindings.findChildViewById(rootView, id);
      if (priceChangeImageView == null) {
        break missingId;
      }

      id = R.id.price_change_textView;
      TextView priceChangeTextView = ViewBindings.findChildViewById(rootView, id);
      if (priceChangeTextView == null) {
        break missingId;
      }

      id = R.id.securities_lending_balance_title_textView;
      TextView securitiesLendingBalanceTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (securitiesLendingBalanceTitleTextView == null) {
        break missingId;
      }

      id = R.id.securities_lending_change_textView;
      TextView securitiesLendingChangeTextView = ViewBindings.findChildViewById(rootView, id);
      if (securitiesLendingChangeTextView == null) {
        break missingId;
      }

      id = R.id.securities_lending_change_title_textView;
      TextView securitiesLendingChangeTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (securitiesLendingChangeTitleTextView == null) {
        break missingId;
      }

      // Resource ids are case-sensitive: this one is securities_lending_CombinedChart with a
      // capital C, unlike the lower-case _combinedChart ids above, and the layout must match it
      // exactly.
      id = R.id.securities_lending_CombinedChart;
      LockableCombinedChart securitiesLendingCombinedChart = ViewBindings.findChildViewById(rootView, id);
      if (securitiesLendingCombinedChart == null) {
        break missingId;
      }

      id = R.id.securities_lending_textView;
      TextView securitiesLendingTextView = ViewBindings.findChildViewById(rootView, id);
      if (securitiesLendingTextView == null) {
        break missingId;
      }

      id = R.id.textView11;
      TextView textView11 = ViewBindings.findChildViewById(rootView, id);
      if (textView11 == null) {
        break missingId;
      }

      id = R.id.textView16;
      TextView textView16 = ViewBindings.findChildViewById(rootView, id);
      if (textView16 == null) {
        break missingId;
      }

      id = R.id.textView19;
      TextView textView19 = ViewBindings.findChildViewById(rootView, id);
      if (textView19 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView22;
      TextView textView22 = ViewBindings.findChildViewById(rootView, id);
      if (textView22 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.time_textView;
      TextView timeTextView = ViewBindings.findChildViewById(rootView, id);
      if (timeTextView == null) {
        break missingId;
      }

      id = R.id.total_volume_textView;
      TextView totalVolumeTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalVolumeTextView == null) {
        break missingId;
      }

      id = R.id.volume_barChart;
      LockableBarChart volumeBarChart = ViewBindings.findChildViewById(rootView, id);
      if (volumeBarChart == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null. The root is cast to ConstraintLayout
      // without a check, so a root of any other class throws ClassCastException here rather than
      // the NullPointerException below.
      return new FragmentAppDetailVoucherBinding((ConstraintLayout) rootView,
          appBondToAssetRatioInfoTitleTextView, barrier, barrier2, barrier3, barrier4, barrier5,
          bondToAssetRatioLineChart, bondToAssetRatioTextView, candleStickCombinedChart,
          closePriceTextView, financingChangeTextView, financingChangeTitleTextView,
          financingCombinedChart, financingTextView, financingTitleTextView, guideline10,
          guideline11, guideline12, guideline13, guideline14, guideline15, guideline16, guideline9,
          highestPriceTextView, highlightDateTextView, highlightPriceTextView, lowestPriceTextView,
          ma20TextView, ma20TitleTextView, ma5TextView, ma5TitleTextView, ma60TextView,
          ma60TitleTextView, openPriceTextView, priceChangeImageView, priceChangeTextView,
          securitiesLendingBalanceTitleTextView, securitiesLendingChangeTextView,
          securitiesLendingChangeTitleTextView, securitiesLendingCombinedChart,
          securitiesLendingTextView, textView11, textView16, textView19, textView2, textView22,
          textView4, textView6, textView8, timeTextView, totalVolumeTextView, volumeBarChart);
    }
    // getResourceName gives the full package:type/entry form, which names the missing id more
    // clearly than the raw integer would.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never receive a partly filled binding; inflate
    // passes the exception on unchanged.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
