/*
 * Holds typed references to every view with an ID in the legal-person fragment layout, so callers
 * can read and write those views without looking them up. Callers start from one of the two
 * inflate methods or from bind. Inflate builds the tree from R.layout.fragment_app_legal_person
 * and passes its root to bind. Bind resolves each ID in a fixed order and throws as soon as one
 * cannot be found. Once an instance exists, every field is final and non-null, and getRoot returns
 * the ConstraintLayout at the top of the tree.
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

/**
 * Implements ViewBinding so the instance fits the androidx view-binding contract through getRoot.
 * The constructor is private, so instances come only from bind, which is reached directly or
 * through either inflate overload.
 */
public final class FragmentAppLegalPersonBinding implements ViewBinding {
  /**
   * The root must be a ConstraintLayout because bind casts the passed view to that type. A root of
   * any other class raises ClassCastException before an instance is built. The field is private
   * and exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The five barrier fields and the seven guideline fields are ConstraintLayout helpers that
   * position other views. They are bound like every other ID, so removing any of them from the
   * layout makes bind throw.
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
   * Typed as the app's LockableCombinedChart, so the view carrying this ID in the layout must be
   * that class or a subclass. Otherwise the lookup in bind fails with ClassCastException instead
   * of the missing-ID message.
   */
  @NonNull
  public final LockableCombinedChart candleStickCombinedChart;

  @NonNull
  public final TextView closePriceTextView;

  /**
   * One of three LockableBarChart fields, alongside foreignTradeBarChart and
   * investmentTrustTradeBarChart. Each shares its name prefix with a value text view and a title
   * text view declared near it.
   */
  @NonNull
  public final LockableBarChart dealerTradeBarChart;

  @NonNull
  public final TextView dealerTradeTextView;

  @NonNull
  public final TextView dealerTradeTitleTextView;

  @NonNull
  public final LockableBarChart foreignTradeBarChart;

  @NonNull
  public final TextView forienTradeTextView;

  @NonNull
  public final TextView forienTradeTitleTextView;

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
  public final Guideline guideline9;

  @NonNull
  public final TextView highestPriceTextView;

  @NonNull
  public final TextView highlightDateTextView;

  @NonNull
  public final TextView highlightPriceTextView;

  @NonNull
  public final LockableBarChart investmentTrustTradeBarChart;

  @NonNull
  public final TextView investmentTrustTradeTextView;

  @NonNull
  public final TextView investmentTrustTradeTitleTextView;

  @NonNull
  public final TextView lowestPriceTextView;

  /**
   * The ma5, ma20 and ma60 groups each have a value text view and a title text view. Bind looks
   * them up in the order ma20, ma5, ma60, which decides which one an error names when several are
   * missing.
   */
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
  public final ImageView priceChangeImageView;

  @NonNull
  public final TextView priceChangeTextView;

  /**
   * The numbered text views are bound by ID like the rest. Their names say nothing of their
   * content, so check the layout before writing to one.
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

  private FragmentAppLegalPersonBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier, @NonNull Barrier barrier2, @NonNull Barrier barrier3,
      @NonNull Barrier barrier4, @NonNull Barrier barrier5,
      @NonNull LockableCombinedChart candleStickCombinedChart,
      @NonNull TextView closePriceTextView, @NonNull LockableBarChart dealerTradeBarChart,
      @NonNull TextView dealerTradeTextView, @NonNull TextView dealerTradeTitleTextView,
      @NonNull LockableBarChart foreignTradeBarChart, @NonNull TextView forienTradeTextView,
      @NonNull TextView forienTradeTitleTextView, @NonNull Guideline guideline10,
      @NonNull Guideline guideline11, @NonNull Guideline guideline12, @NonNull Guideline guideline13,
      @NonNull Guideline guideline14, @NonNull Guideline guideline15, @NonNull Guideline guideline9,
      @NonNull TextView highestPriceTextView, @NonNull TextView highlightDateTextView,
      @NonNull TextView highlightPriceTextView,
      @NonNull LockableBarChart investmentTrustTradeBarChart,
      @NonNull TextView investmentTrustTradeTextView,
      @NonNull TextView investmentTrustTradeTitleTextView, @NonNull TextView lowestPriceTextView,
      @NonNull TextView ma20TextView, @NonNull TextView ma20TitleTextView,
      @NonNull TextView ma5TextView, @NonNull TextView ma5TitleTextView,
      @NonNull TextView ma60TextView, @NonNull TextView ma60TitleTextView,
      @NonNull TextView openPriceTextView, @NonNull ImageView priceChangeImageView,
      @NonNull TextView priceChangeTextView, @NonNull TextView textView11,
      @NonNull TextView textView16, @NonNull TextView textView19, @NonNull TextView textView2,
      @NonNull TextView textView22, @NonNull TextView textView4, @NonNull TextView textView6,
      @NonNull TextView textView8, @NonNull TextView timeTextView,
      @NonNull TextView totalVolumeTextView) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.barrier2 = barrier2;
    this.barrier3 = barrier3;
    this.barrier4 = barrier4;
    this.barrier5 = barrier5;
    this.candleStickCombinedChart = candleStickCombinedChart;
    this.closePriceTextView = closePriceTextView;
    this.dealerTradeBarChart = dealerTradeBarChart;
    this.dealerTradeTextView = dealerTradeTextView;
    this.dealerTradeTitleTextView = dealerTradeTitleTextView;
    this.foreignTradeBarChart = foreignTradeBarChart;
    this.forienTradeTextView = forienTradeTextView;
    this.forienTradeTitleTextView = forienTradeTitleTextView;
    this.guideline10 = guideline10;
    this.guideline11 = guideline11;
    this.guideline12 = guideline12;
    this.guideline13 = guideline13;
    this.guideline14 = guideline14;
    this.guideline15 = guideline15;
    this.guideline9 = guideline9;
    this.highestPriceTextView = highestPriceTextView;
    this.highlightDateTextView = highlightDateTextView;
    this.highlightPriceTextView = highlightPriceTextView;
    this.investmentTrustTradeBarChart = investmentTrustTradeBarChart;
    this.investmentTrustTradeTextView = investmentTrustTradeTextView;
    this.investmentTrustTradeTitleTextView = investmentTrustTradeTitleTextView;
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
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout passed to bind on every call. Adding it to a parent is the
    // caller's job unless the three-argument inflate was asked to attach it.
    return rootView;
  }

  @NonNull
  public static FragmentAppLegalPersonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout's root gets no LayoutParams from a container. Use the
    // three-argument form when the root's layout attributes must take effect inside a known
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppLegalPersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes attachToRoot false, even when attachToParent is true. The parent is used only
    // to build the root's LayoutParams. Attaching is done separately below so that inflate returns
    // the layout's own root, which bind then casts, rather than the parent.
    View root = inflater.inflate(R.layout.fragment_app_legal_person, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly. The root is added as the parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    // Bind runs after any attach, so a missing ID throws after the root has already been added to
    // the parent.
    return bind(root);
  }

  /**
   * Resolves each required ID under rootView in declaration order and builds the binding only if
   * all of them are found. For example, if barrier and barrier2 resolve but R.id.barrier3 has no
   * match, the method throws with barrier3's resource name and never looks up the remaining views.
   */
  @NonNull
  public static FragmentAppLegalPersonBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed lookup jump to the shared error code after it with break.
    // The only other way out is the return at the block's end, so the code after the block runs
    // only on a miss.
    missingId: {
      // Id is set before each lookup and never reset. When a break leaves the block, id still
      // holds the ID that was just searched for and not found, and the error message is built from
      // it.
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

      // The lookup result is typed by the variable it is assigned to. If the view with this ID is
      // a different class, this line throws ClassCastException before the null check is reached.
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

      id = R.id.dealer_trade_barChart;
      LockableBarChart dealerTradeBarChart = ViewBindings.findChildViewById(rootView, id);
      if (dealerTradeBarChart == null) {
        break missingId;
      }

      id = R.id.dealer_trade_textView;
      TextView dealerTradeTextView = ViewBindings.findChildViewById(rootView, id);
      if (dealerTradeTextView == null) {
        break missingId;
      }

      id = R.id.dealer_trade_title_textView;
      TextView dealerTradeTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (dealerTradeTitleTextView == null) {
        break missingId;
      }

      id = R.id.foreign_trade_barChart;
      LockableBarChart foreignTradeBarChart = ViewBindings.findChildViewById(rootView, id);
      if (foreignTradeBarChart == null) {
        break missingId;
      }

      id = R.id.forien_trade_textView;
      TextView forienTradeTextView = ViewBindings.findChildViewById(rootView, id);
      if (forienTradeTextView == null) {
        break missingId;
      }

      id = R.id.forien_trade_title_textView;
      TextView forienTradeTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (forienTradeTitleTextView == null) {
        break missingId;
      }

      // Guidelines are checked in the order 10 through 15 and then 9. When several are missing,
      // the error names the first missing one in that order, which is not necessarily the lowest
      // number.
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

      id = R.id.investment_trust_trade_barChart;
      LockableBarChart investmentTrustTradeBarChart = ViewBindings.findChildViewById(rootView, id);
      if (investmentTrustTradeBarChart == null) {
        break missingId;
      }

      id = R.id.investment_trust_trade_textView;
      TextView investmentTrustTradeTextView = ViewBindings.findChildViewById(rootView, id);
      if (investmentTrustTradeTextView == null) {
        break missingId;
      }

      id = R.id.investment_trust_trade_title_textView;
      TextView investmentTrustTradeTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (investmentTrustTradeTitleTextView == null) {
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

      // Numbered text views are checked in the order 11, 16, 19, 2, 22, 4, 6, 8. So a missing
      // textView2 is reported only after textView11, textView16 and textView19 have been found.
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

      // This is the last of 46 lookups, so reaching the return below means every required view
      // resolved.
      id = R.id.total_volume_textView;
      TextView totalVolumeTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalVolumeTextView == null) {
        break missingId;
      }

      // This cast is the only check on the root's own type. The root is never looked up by ID, so
      // it may carry any ID or none.
      return new FragmentAppLegalPersonBinding((ConstraintLayout) rootView, barrier, barrier2,
          barrier3, barrier4, barrier5, candleStickCombinedChart, closePriceTextView,
          dealerTradeBarChart, dealerTradeTextView, dealerTradeTitleTextView, foreignTradeBarChart,
          forienTradeTextView, forienTradeTitleTextView, guideline10, guideline11, guideline12,
          guideline13, guideline14, guideline15, guideline9, highestPriceTextView,
          highlightDateTextView, highlightPriceTextView, investmentTrustTradeBarChart,
          investmentTrustTradeTextView, investmentTrustTradeTitleTextView, lowestPriceTextView,
          ma20TextView, ma20TitleTextView, ma5TextView, ma5TitleTextView, ma60TextView,
          ma60TitleTextView, openPriceTextView, priceChangeImageView, priceChangeTextView,
          textView11, textView16, textView19, textView2, textView22, textView4, textView6,
          textView8, timeTextView, totalVolumeTextView);
    }
    // getResourceName turns the numeric ID into its full resource name for the message. It runs
    // only on this failure path, and the result is appended to a fixed prefix in the thrown
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
