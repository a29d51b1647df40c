/*
 * Gives typed, final references to twenty child views of the fragment_app_pick_stock_single layout
 * and to its ConstraintLayout root, so callers reach them without repeated lookups. Both inflate
 * overloads end in bind. The layout is inflated unattached and added to the parent by hand only if
 * asked. bind then looks up the twenty ids in a fixed order. Only when every lookup finds a view
 * does bind call the private constructor, so a built binding never holds a null field. The first
 * id that finds no view stops the walk and becomes a NullPointerException naming that id.
 */
package com.privovio.chipkstockholder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.chipkstockholder.R;

/**
 * All state is final and set once in the constructor, so an instance exists only after bind has
 * resolved every view.
 */
public final class FragmentAppPickStockSingleBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, which narrows the ViewBinding return type from View
   * to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is the view found under the matching R.id in bind. The lookup itself does
   * not check the class, so a layout that puts a different view class under one of these ids fails
   * with ClassCastException when bind assigns the result to its typed local.
   */
  @NonNull
  public final View appChipStatusIntroductionTouchView;

  @NonNull
  public final ProgressBar appPageLoadingProgressBar;

  @NonNull
  public final RecyclerView appPickStockSingleRecyclerView;

  /**
   * A nested ConstraintLayout looked up by its own id under the root, separate from rootView.
   */
  @NonNull
  public final ConstraintLayout appPickStockSingleTitleSortContainerConstrainLayout;

  @NonNull
  public final ImageView appStockChipStatusHelpIconImageView;

  @NonNull
  public final ImageView appStockChipStatusInfoTitleSortIconImageView;

  @NonNull
  public final TextView appStockChipStatusInfoTitleTextView;

  @NonNull
  public final View appStockChipStatusInfoTouchView;

  /**
   * Guideline fields are resolved by id like any other child, and a Guideline missing from the
   * layout stops bind just as a missing text view would.
   */
  @NonNull
  public final Guideline appStockHolderInfoTitleEndGuideline;

  @NonNull
  public final ImageView appStockHolderInfoTitleSortIconImageView;

  @NonNull
  public final TextView appStockHolderInfoTitleTextView;

  @NonNull
  public final View appStockHolderInfoTouchView;

  @NonNull
  public final Guideline appStockInfoTitleEndGuideline;

  @NonNull
  public final ImageView appStockInfoTitleSortIconImageView;

  @NonNull
  public final TextView appStockInfoTitleTextView;

  @NonNull
  public final View appStockInfoTouchView;

  @NonNull
  public final Guideline appStockRealtimeInfoTitleEndGuideline;

  @NonNull
  public final ImageView appStockRealtimeInfoTitleSortIconImageView;

  @NonNull
  public final TextView appStockRealtimeInfoTitleTextView;

  @NonNull
  public final View appStockRealtimeInfoTouchView;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument. Many
   * parameters share a type (View, ImageView, TextView, Guideline), so a swapped argument in bind
   * would still compile; the order here must match the call there.
   */
  private FragmentAppPickStockSingleBinding(@NonNull ConstraintLayout rootView,
      @NonNull View appChipStatusIntroductionTouchView,
      @NonNull ProgressBar appPageLoadingProgressBar,
      @NonNull RecyclerView appPickStockSingleRecyclerView,
      @NonNull ConstraintLayout appPickStockSingleTitleSortContainerConstrainLayout,
      @NonNull ImageView appStockChipStatusHelpIconImageView,
      @NonNull ImageView appStockChipStatusInfoTitleSortIconImageView,
      @NonNull TextView appStockChipStatusInfoTitleTextView,
      @NonNull View appStockChipStatusInfoTouchView,
      @NonNull Guideline appStockHolderInfoTitleEndGuideline,
      @NonNull ImageView appStockHolderInfoTitleSortIconImageView,
      @NonNull TextView appStockHolderInfoTitleTextView, @NonNull View appStockHolderInfoTouchView,
      @NonNull Guideline appStockInfoTitleEndGuideline,
      @NonNull ImageView appStockInfoTitleSortIconImageView,
      @NonNull TextView appStockInfoTitleTextView, @NonNull View appStockInfoTouchView,
      @NonNull Guideline appStockRealtimeInfoTitleEndGuideline,
      @NonNull ImageView appStockRealtimeInfoTitleSortIconImageView,
      @NonNull TextView appStockRealtimeInfoTitleTextView,
      @NonNull View appStockRealtimeInfoTouchView) {
    this.rootView = rootView;
    this.appChipStatusIntroductionTouchView = appChipStatusIntroductionTouchView;
    this.appPageLoadingProgressBar = appPageLoadingProgressBar;
    this.appPickStockSingleRecyclerView = appPickStockSingleRecyclerView;
    this.appPickStockSingleTitleSortContainerConstrainLayout = appPickStockSingleTitleSortContainerConstrainLayout;
    this.appStockChipStatusHelpIconImageView = appStockChipStatusHelpIconImageView;
    this.appStockChipStatusInfoTitleSortIconImageView = appStockChipStatusInfoTitleSortIconImageView;
    this.appStockChipStatusInfoTitleTextView = appStockChipStatusInfoTitleTextView;
    this.appStockChipStatusInfoTouchView = appStockChipStatusInfoTouchView;
    this.appStockHolderInfoTitleEndGuideline = appStockHolderInfoTitleEndGuideline;
    this.appStockHolderInfoTitleSortIconImageView = appStockHolderInfoTitleSortIconImageView;
    this.appStockHolderInfoTitleTextView = appStockHolderInfoTitleTextView;
    this.appStockHolderInfoTouchView = appStockHolderInfoTouchView;
    this.appStockInfoTitleEndGuideline = appStockInfoTitleEndGuideline;
    this.appStockInfoTitleSortIconImageView = appStockInfoTitleSortIconImageView;
    this.appStockInfoTitleTextView = appStockInfoTitleTextView;
    this.appStockInfoTouchView = appStockInfoTouchView;
    this.appStockRealtimeInfoTitleEndGuideline = appStockRealtimeInfoTitleEndGuideline;
    this.appStockRealtimeInfoTitleSortIconImageView = appStockRealtimeInfoTitleSortIconImageView;
    this.appStockRealtimeInfoTitleTextView = appStockRealtimeInfoTitleTextView;
    this.appStockRealtimeInfoTouchView = appStockRealtimeInfoTouchView;
  }

  /**
   * Returns the exact view bind received, typed as ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout parameters from the XML are not applied and nothing is
   * attached.
   */
  @NonNull
  public static FragmentAppPickStockSingleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppPickStockSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout parameters for that parent's type.
    // attachToRoot false keeps inflate returning the new layout root rather than the parent, and
    // bind needs that root.
    View root = inflater.inflate(R.layout.fragment_app_pick_stock_single, parent, false);
    // Attaching happens here, after inflation. attachToParent true requires a non-null parent
    // because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing id surfaces here as a NullPointerException from bind, after the root may already
    // have been added to parent.
    return bind(root);
  }

  /**
   * Works on any already inflated root, not only one from inflate. The root must be a
   * ConstraintLayout and must contain all twenty ids.
   */
  @NonNull
  public static FragmentAppPickStockSingleBinding bind(@NonNull View rootView) {
    // Declared outside the block so that after a break it still holds the id that was not found,
    // for the message below.
    int id;
    // The labeled block gives every failure a single exit. Each null check breaks to the code
    // after the block and skips the return, so lookups stop at the first missing view and later
    // ids are never queried.
    missingId: {
      id = R.id.app_chip_status_introduction_touch_view;
      View appChipStatusIntroductionTouchView = ViewBindings.findChildViewById(rootView, id);
      if (appChipStatusIntroductionTouchView == null) {
        break missingId;
      }

      // Example: if the layout lacks this progress bar, the first lookup succeeds and this one
      // returns null. The break leaves id as R.id.app_page_loading_progress_bar, and the message
      // ends in id/app_page_loading_progress_bar.
      id = R.id.app_page_loading_progress_bar;
      ProgressBar appPageLoadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (appPageLoadingProgressBar == null) {
        break missingId;
      }

      id = R.id.app_pick_stock_single_recyclerView;
      RecyclerView appPickStockSingleRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (appPickStockSingleRecyclerView == null) {
        break missingId;
      }

      id = R.id.app_pick_stock_single_title_sort_container_constrainLayout;
      ConstraintLayout appPickStockSingleTitleSortContainerConstrainLayout = ViewBindings.findChildViewById(rootView, id);
      if (appPickStockSingleTitleSortContainerConstrainLayout == null) {
        break missingId;
      }

      id = R.id.app_stock_chip_status_help_icon_imageView;
      ImageView appStockChipStatusHelpIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (appStockChipStatusHelpIconImageView == null) {
        break missingId;
      }

      id = R.id.app_stock_chip_status_info_title_sort_icon_imageView;
      ImageView appStockChipStatusInfoTitleSortIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (appStockChipStatusInfoTitleSortIconImageView == null) {
        break missingId;
      }

      id = R.id.app_stock_chip_status_info_title_textView;
      TextView appStockChipStatusInfoTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (appStockChipStatusInfoTitleTextView == null) {
        break missingId;
      }

      id = R.id.app_stock_chip_status_info_touch_view;
      View appStockChipStatusInfoTouchView = ViewBindings.findChildViewById(rootView, id);
      if (appStockChipStatusInfoTouchView == null) {
        break missingId;
      }

      id = R.id.app_stock_holder_info_title_end_guideline;
      Guideline appStockHolderInfoTitleEndGuideline = ViewBindings.findChildViewById(rootView, id);
      if (appStockHolderInfoTitleEndGuideline == null) {
        break missingId;
      }

      id = R.id.app_stock_holder_info_title_sort_icon_imageView;
      ImageView appStockHolderInfoTitleSortIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (appStockHolderInfoTitleSortIconImageView == null) {
        break missingId;
      }

      id = R.id.app_stock_holder_info_title_textView;
      TextView appStockHolderInfoTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (appStockHolderInfoTitleTextView == null) {
        break missingId;
      }

      id = R.id.app_stock_holder_info_touch_view;
      View appStockHolderInfoTouchView = ViewBindings.findChildViewById(rootView, id);
      if (appStockHolderInfoTouchView == null) {
        break missingId;
      }

      id = R.id.app_stock_info_title_end_guideline;
      Guideline appStockInfoTitleEndGuideline = ViewBindings.findChildViewById(rootView, id);
      if (appStockInfoTitleEndGuideline == null) {
        break missingId;
      }

      id = R.id.app_stock_info_title_sort_icon_imageView;
      ImageView appStockInfoTitleSortIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (appStockInfoTitleSortIconImageView == null) {
        break missingId;
      }

      id = R.id.app_stock_info_title_textView;
      TextView appStockInfoTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (appStockInfoTitleTextView == null) {
        break missingId;
      }

      id = R.id.app_stock_info_touch_view;
      View appStockInfoTouchView = ViewBindings.findChildViewById(rootView, id);
      if (appStockInfoTouchView == null) {
        break missingId;
      }

      id = R.id.app_stock_realtime_info_title_end_guideline;
      Guideline appStockRealtimeInfoTitleEndGuideline = ViewBindings.findChildViewById(rootView, id);
      if (appStockRealtimeInfoTitleEndGuideline == null) {
        break missingId;
      }

      id = R.id.app_stock_realtime_info_title_sort_icon_imageView;
      ImageView appStockRealtimeInfoTitleSortIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (appStockRealtimeInfoTitleSortIconImageView == null) {
        break missingId;
      }

      id = R.id.app_stock_realtime_info_title_textView;
      TextView appStockRealtimeInfoTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (appStockRealtimeInfoTitleTextView == null) {
        break missingId;
      }

      id = R.id.app_stock_realtime_info_touch_view;
      View appStockRealtimeInfoTouchView = ViewBindings.findChildViewById(rootView, id);
      if (appStockRealtimeInfoTouchView == null) {
        break missingId;
      }

      // Reached only when all twenty lookups returned a view. The cast to ConstraintLayout runs
      // after them, so a missing id is reported before a root of the wrong class would throw
      // ClassCastException.
      return new FragmentAppPickStockSingleBinding((ConstraintLayout) rootView,
          appChipStatusIntroductionTouchView, appPageLoadingProgressBar,
          appPickStockSingleRecyclerView, appPickStockSingleTitleSortContainerConstrainLayout,
          appStockChipStatusHelpIconImageView, appStockChipStatusInfoTitleSortIconImageView,
          appStockChipStatusInfoTitleTextView, appStockChipStatusInfoTouchView,
          appStockHolderInfoTitleEndGuideline, appStockHolderInfoTitleSortIconImageView,
          appStockHolderInfoTitleTextView, appStockHolderInfoTouchView,
          appStockInfoTitleEndGuideline, appStockInfoTitleSortIconImageView,
          appStockInfoTitleTextView, appStockInfoTouchView, appStockRealtimeInfoTitleEndGuideline,
          appStockRealtimeInfoTitleSortIconImageView, appStockRealtimeInfoTitleTextView,
          appStockRealtimeInfoTouchView);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Because bind throws instead of returning null, bind and both inflate overloads yield either
    // a complete binding or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
