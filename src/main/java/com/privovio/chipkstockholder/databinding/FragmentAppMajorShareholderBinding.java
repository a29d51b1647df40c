/*
 * Binds the views of the fragment_app_major_shareholder layout to typed, non-null fields so
 * callers can reach them without their own lookups. Callers either inflate the layout through one
 * of the two inflate methods, which both end in bind, or pass an already inflated root straight to
 * bind. bind looks up each required child by id in a fixed order, stops at the first one that is
 * absent and throws a NullPointerException naming it. When every lookup succeeds, it hands all
 * views to the private constructor. The resulting object only holds view references and keeps no
 * other state.
 */
package com.privovio.chipkstockholder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.chipkstockholder.R;
import com.privovio.chipkstockholder.view.chart.LockableCombinedChart;
import com.privovio.chipkstockholder.view.chart.LockableLineChart;
import com.google.android.material.tabs.TabLayout;

/**
 * Instances come only from bind through the private constructor, so once an object exists every
 * looked-up field has already passed a null check.
 */
public final class FragmentAppMajorShareholderBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as appMajorShareHolderContainerNestedScrollView,
   * since bind passes the one root view, cast to NestedScrollView, for both fields.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final NestedScrollView appMajorShareHolderContainerNestedScrollView;

  @NonNull
  public final TextView closePriceFirstChartTextView;

  @NonNull
  public final TextView dateFirstChartTextView;

  @NonNull
  public final TextView dateSecondChartTextView;

  @NonNull
  public final View dividerFirstChartView;

  @NonNull
  public final View dividerSecondChartView;

  /**
   * Typed as LockableCombinedChart, so the view declared under first_chart_combinedChart must be
   * of that class or a subclass, or bind fails with a ClassCastException instead of the
   * missing-view error.
   */
  @NonNull
  public final LockableCombinedChart firstChartCombinedChart;

  /**
   * The four guidelines are bound like any other view, and their lookups are just as required, so
   * removing one of them from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final TextView majorShareholdingPercentFirstChartTextView;

  @NonNull
  public final TextView majorShareholdingPercentSecondChartTextView;

  @NonNull
  public final TextView retailShareholdingPercentSecondChartTextView;

  @NonNull
  public final LockableLineChart secondChartLineChart;

  @NonNull
  public final RecyclerView shareholdingDetailRecyclerView;

  @NonNull
  public final TextView tableTitleDateTextView;

  @NonNull
  public final TextView tableTitleMajorShareholderTextView;

  @NonNull
  public final TextView tableTitleMajorShareholdingChangePercentTextView;

  @NonNull
  public final TextView tableTitleMajorShareholdingPercentTextView;

  @NonNull
  public final TextView tableTitleRetailShareholdingPercentTextView;

  @NonNull
  public final ConstraintLayout tableTitleShareholdingChangeDetailContainerConstraintLayout;

  /**
   * The major and retail threshold tabs are two independent TabLayout references; this class adds
   * no tabs and links no selection state between them.
   */
  @NonNull
  public final TabLayout thresholdMajorTabLayout;

  @NonNull
  public final TabLayout thresholdRetailTabLayout;

  @NonNull
  public final TextView titleClosePriceFirstChartTextView;

  @NonNull
  public final TextView titleMajorShareholdingFirstChartTextView;

  @NonNull
  public final TextView titleMajorShareholdingSecondChartTextView;

  @NonNull
  public final TextView titleMajorThresholdTextView;

  @NonNull
  public final TextView titleRetailShareholdingSecondChartTextView;

  @NonNull
  public final TextView titleRetailThresholdTextView;

  @NonNull
  public final TextView titleSectionShareholdingChangeDetailTextView;

  @NonNull
  public final TextView titleSectionShareholdingChangeTextView;

  /**
   * Reached only from bind, which has already checked each child for null; the references are
   * stored as given, with no further checks or copies.
   */
  private FragmentAppMajorShareholderBinding(@NonNull NestedScrollView rootView,
      @NonNull NestedScrollView appMajorShareHolderContainerNestedScrollView,
      @NonNull TextView closePriceFirstChartTextView, @NonNull TextView dateFirstChartTextView,
      @NonNull TextView dateSecondChartTextView, @NonNull View dividerFirstChartView,
      @NonNull View dividerSecondChartView, @NonNull LockableCombinedChart firstChartCombinedChart,
      @NonNull Guideline guideline, @NonNull Guideline guideline2, @NonNull Guideline guideline3,
      @NonNull Guideline guideline4, @NonNull TextView majorShareholdingPercentFirstChartTextView,
      @NonNull TextView majorShareholdingPercentSecondChartTextView,
      @NonNull TextView retailShareholdingPercentSecondChartTextView,
      @NonNull LockableLineChart secondChartLineChart,
      @NonNull RecyclerView shareholdingDetailRecyclerView, @NonNull TextView tableTitleDateTextView,
      @NonNull TextView tableTitleMajorShareholderTextView,
      @NonNull TextView tableTitleMajorShareholdingChangePercentTextView,
      @NonNull TextView tableTitleMajorShareholdingPercentTextView,
      @NonNull TextView tableTitleRetailShareholdingPercentTextView,
      @NonNull ConstraintLayout tableTitleShareholdingChangeDetailContainerConstraintLayout,
      @NonNull TabLayout thresholdMajorTabLayout, @NonNull TabLayout thresholdRetailTabLayout,
      @NonNull TextView titleClosePriceFirstChartTextView,
      @NonNull TextView titleMajorShareholdingFirstChartTextView,
      @NonNull TextView titleMajorShareholdingSecondChartTextView,
      @NonNull TextView titleMajorThresholdTextView,
      @NonNull TextView titleRetailShareholdingSecondChartTextView,
      @NonNull TextView titleRetailThresholdTextView,
      @NonNull TextView titleSectionShareholdingChangeDetailTextView,
      @NonNull TextView titleSectionShareholdingChangeTextView) {
    this.rootView = rootView;
    this.appMajorShareHolderContainerNestedScrollView = appMajorShareHolderContainerNestedScrollView;
    this.closePriceFirstChartTextView = closePriceFirstChartTextView;
    this.dateFirstChartTextView = dateFirstChartTextView;
    this.dateSecondChartTextView = dateSecondChartTextView;
    this.dividerFirstChartView = dividerFirstChartView;
    this.dividerSecondChartView = dividerSecondChartView;
    this.firstChartCombinedChart = firstChartCombinedChart;
    this.guideline = guideline;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.guideline4 = guideline4;
    this.majorShareholdingPercentFirstChartTextView = majorShareholdingPercentFirstChartTextView;
    this.majorShareholdingPercentSecondChartTextView = majorShareholdingPercentSecondChartTextView;
    this.retailShareholdingPercentSecondChartTextView = retailShareholdingPercentSecondChartTextView;
    this.secondChartLineChart = secondChartLineChart;
    this.shareholdingDetailRecyclerView = shareholdingDetailRecyclerView;
    this.tableTitleDateTextView = tableTitleDateTextView;
    this.tableTitleMajorShareholderTextView = tableTitleMajorShareholderTextView;
    this.tableTitleMajorShareholdingChangePercentTextView = tableTitleMajorShareholdingChangePercentTextView;
    this.tableTitleMajorShareholdingPercentTextView = tableTitleMajorShareholdingPercentTextView;
    this.tableTitleRetailShareholdingPercentTextView = tableTitleRetailShareholdingPercentTextView;
    this.tableTitleShareholdingChangeDetailContainerConstraintLayout = tableTitleShareholdingChangeDetailContainerConstraintLayout;
    this.thresholdMajorTabLayout = thresholdMajorTabLayout;
    this.thresholdRetailTabLayout = thresholdRetailTabLayout;
    this.titleClosePriceFirstChartTextView = titleClosePriceFirstChartTextView;
    this.titleMajorShareholdingFirstChartTextView = titleMajorShareholdingFirstChartTextView;
    this.titleMajorShareholdingSecondChartTextView = titleMajorShareholdingSecondChartTextView;
    this.titleMajorThresholdTextView = titleMajorThresholdTextView;
    this.titleRetailShareholdingSecondChartTextView = titleRetailShareholdingSecondChartTextView;
    this.titleRetailThresholdTextView = titleRetailThresholdTextView;
    this.titleSectionShareholdingChangeDetailTextView = titleSectionShareholdingChangeDetailTextView;
    this.titleSectionShareholdingChangeTextView = titleSectionShareholdingChangeTextView;
  }

  /**
   * Returns the view passed to bind; when the object comes from inflate, that is the freshly
   * inflated layout root.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a parent and the caller
   * must add it to a hierarchy itself.
   */
  @NonNull
  public static FragmentAppMajorShareholderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent requires a non-null parent, because addView is called on it directly.
   */
  @NonNull
  public static FragmentAppMajorShareholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only supplies layout parameters for the root.
    // Attaching is done explicitly below so that the inflated root, not the parent that
    // LayoutInflater would return on attach, is what bind receives.
    View root = inflater.inflate(R.layout.fragment_app_major_shareholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If a required child is missing, bind throws after the root has already been added to parent
    // when attachToParent is true.
    return bind(root);
  }

  /**
   * Accepts a root inflated by any means. The root must be a NestedScrollView and must contain
   * every id looked up below.
   */
  @NonNull
  public static FragmentAppMajorShareholderBinding bind(@NonNull View rootView) {
    // Each missing child breaks out of the block with its id, used in the error below.
    int id;
    // Each break is preceded by an assignment to id, and the block can end only through a break or
    // the return. That is what lets the compiler treat id as definitely assigned when it is read
    // after the block.
    missingId: {
      // The container is the root itself, so it needs no lookup and cannot be missing. A root of
      // any other type fails here with a ClassCastException before any id is checked.
      NestedScrollView appMajorShareHolderContainerNestedScrollView = (NestedScrollView) rootView;

      // Lookups run in alphabetical order of their id names, so when several views are absent, the
      // error names the earliest. For example, with both guideline3 and date_first_chart_textView
      // missing, the failure is reported for date_first_chart_textView.
      id = R.id.close_price_first_chart_textView;
      // findChildViewById returns its generic type inferred from the assignment. A view found
      // under this id but of an unrelated class throws ClassCastException at this line rather than
      // taking the missing-id path.
      TextView closePriceFirstChartTextView = ViewBindings.findChildViewById(rootView, id);
      if (closePriceFirstChartTextView == null) {
        break missingId;
      }

      id = R.id.date_first_chart_textView;
      TextView dateFirstChartTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateFirstChartTextView == null) {
        break missingId;
      }

      id = R.id.date_second_chart_textView;
      TextView dateSecondChartTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateSecondChartTextView == null) {
        break missingId;
      }

      id = R.id.divider_first_chart_view;
      View dividerFirstChartView = ViewBindings.findChildViewById(rootView, id);
      if (dividerFirstChartView == null) {
        break missingId;
      }

      id = R.id.divider_second_chart_view;
      View dividerSecondChartView = ViewBindings.findChildViewById(rootView, id);
      if (dividerSecondChartView == null) {
        break missingId;
      }

      id = R.id.first_chart_combinedChart;
      LockableCombinedChart firstChartCombinedChart = ViewBindings.findChildViewById(rootView, id);
      if (firstChartCombinedChart == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.guideline3;
      Guideline guideline3 = ViewBindings.findChildViewById(rootView, id);
      if (guideline3 == null) {
        break missingId;
      }

      id = R.id.guideline4;
      Guideline guideline4 = ViewBindings.findChildViewById(rootView, id);
      if (guideline4 == null) {
        break missingId;
      }

      id = R.id.major_shareholding_percent_first_chart_textView;
      TextView majorShareholdingPercentFirstChartTextView = ViewBindings.findChildViewById(rootView, id);
      if (majorShareholdingPercentFirstChartTextView == null) {
        break missingId;
      }

      id = R.id.major_shareholding_percent_second_chart_textView;
      TextView majorShareholdingPercentSecondChartTextView = ViewBindings.findChildViewById(rootView, id);
      if (majorShareholdingPercentSecondChartTextView == null) {
        break missingId;
      }

      id = R.id.retail_shareholding_percent_second_chart_textView;
      TextView retailShareholdingPercentSecondChartTextView = ViewBindings.findChildViewById(rootView, id);
      if (retailShareholdingPercentSecondChartTextView == null) {
        break missingId;
      }

      id = R.id.second_chart_lineChart;
      // As with the combined chart, a plain line chart under this id does not satisfy
      // LockableLineChart and fails with a cast error, not with the missing-view message.
      LockableLineChart secondChartLineChart = ViewBindings.findChildViewById(rootView, id);
      if (secondChartLineChart == null) {
        break missingId;
      }

      // The list is only located here; no adapter or layout manager is set by this class, so the
      // caller must attach both.
      id = R.id.shareholding_detail_recyclerView;
      RecyclerView shareholdingDetailRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (shareholdingDetailRecyclerView == null) {
        break missingId;
      }

      id = R.id.table_title_date_textView;
      TextView tableTitleDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (tableTitleDateTextView == null) {
        break missingId;
      }

      id = R.id.table_title_major_shareholder_textView;
      TextView tableTitleMajorShareholderTextView = ViewBindings.findChildViewById(rootView, id);
      if (tableTitleMajorShareholderTextView == null) {
        break missingId;
      }

      id = R.id.table_title_major_shareholding_change_percent_textView;
      TextView tableTitleMajorShareholdingChangePercentTextView = ViewBindings.findChildViewById(rootView, id);
      if (tableTitleMajorShareholdingChangePercentTextView == null) {
        break missingId;
      }

      id = R.id.table_title_major_shareholding_percent_textView;
      TextView tableTitleMajorShareholdingPercentTextView = ViewBindings.findChildViewById(rootView, id);
      if (tableTitleMajorShareholdingPercentTextView == null) {
        break missingId;
      }

      id = R.id.table_title_retail_shareholding_percent_textView;
      TextView tableTitleRetailShareholdingPercentTextView = ViewBindings.findChildViewById(rootView, id);
      if (tableTitleRetailShareholdingPercentTextView == null) {
        break missingId;
      }

      // Bound as one view of its own. The header TextViews before it are each looked up separately
      // from the root, not through this container.
      id = R.id.table_title_shareholding_change_detail_container_constraintLayout;
      ConstraintLayout tableTitleShareholdingChangeDetailContainerConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (tableTitleShareholdingChangeDetailContainerConstraintLayout == null) {
        break missingId;
      }

      // The tab layouts are returned exactly as inflated; whatever tabs they show come from the
      // layout or from the caller.
      id = R.id.threshold_major_tabLayout;
      TabLayout thresholdMajorTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (thresholdMajorTabLayout == null) {
        break missingId;
      }

      id = R.id.threshold_retail_tabLayout;
      TabLayout thresholdRetailTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (thresholdRetailTabLayout == null) {
        break missingId;
      }

      id = R.id.title_close_price_first_chart_textView;
      TextView titleClosePriceFirstChartTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleClosePriceFirstChartTextView == null) {
        break missingId;
      }

      id = R.id.title_major_shareholding_first_chart_textView;
      TextView titleMajorShareholdingFirstChartTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleMajorShareholdingFirstChartTextView == null) {
        break missingId;
      }

      id = R.id.title_major_shareholding_second_chart_textView;
      TextView titleMajorShareholdingSecondChartTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleMajorShareholdingSecondChartTextView == null) {
        break missingId;
      }

      id = R.id.title_major_threshold_textView;
      TextView titleMajorThresholdTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleMajorThresholdTextView == null) {
        break missingId;
      }

      id = R.id.title_retail_shareholding_second_chart_textView;
      TextView titleRetailShareholdingSecondChartTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleRetailShareholdingSecondChartTextView == null) {
        break missingId;
      }

      id = R.id.title_retail_threshold_textView;
      TextView titleRetailThresholdTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleRetailThresholdTextView == null) {
        break missingId;
      }

      id = R.id.title_section_shareholding_change_detail_textView;
      TextView titleSectionShareholdingChangeDetailTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleSectionShareholdingChangeDetailTextView == null) {
        break missingId;
      }

      // This is the last lookup, so reaching the return below means every required view was found.
      id = R.id.title_section_shareholding_change_textView;
      TextView titleSectionShareholdingChangeTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleSectionShareholdingChangeTextView == null) {
        break missingId;
      }

      // rootView is cast again for the root field. It is the same object already passed as the
      // container argument, so both fields refer to one view.
      return new FragmentAppMajorShareholderBinding((NestedScrollView) rootView,
          appMajorShareHolderContainerNestedScrollView, closePriceFirstChartTextView,
          dateFirstChartTextView, dateSecondChartTextView, dividerFirstChartView,
          dividerSecondChartView, firstChartCombinedChart, guideline, guideline2, guideline3,
          guideline4, majorShareholdingPercentFirstChartTextView,
          majorShareholdingPercentSecondChartTextView, retailShareholdingPercentSecondChartTextView,
          secondChartLineChart, shareholdingDetailRecyclerView, tableTitleDateTextView,
          tableTitleMajorShareholderTextView, tableTitleMajorShareholdingChangePercentTextView,
          tableTitleMajorShareholdingPercentTextView, tableTitleRetailShareholdingPercentTextView,
          tableTitleShareholdingChangeDetailContainerConstraintLayout, thresholdMajorTabLayout,
          thresholdRetailTabLayout, titleClosePriceFirstChartTextView,
          titleMajorShareholdingFirstChartTextView, titleMajorShareholdingSecondChartTextView,
          titleMajorThresholdTextView, titleRetailShareholdingSecondChartTextView,
          titleRetailThresholdTextView, titleSectionShareholdingChangeDetailTextView,
          titleSectionShareholdingChangeTextView);
    }
    // id still holds the last value assigned, which is the lookup that failed. getResourceName
    // gives the "package:type/entry" form, e.g. "Missing required view with ID:
    // com.privovio.chipkstockholder:id/guideline3".
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is bound and no partial object is returned on this path. The error type is
    // NullPointerException whichever view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
