/*
 * Holds typed references to the views of the fragment_app_custom_group_single layout, so callers
 * need no findViewById calls of their own. The inflate overloads build the view tree and hand its
 * root to bind. bind looks up each required child by ID in a fixed order and either returns a new
 * binding or throws, naming the first ID it could not find. The private constructor only stores
 * what bind found, so every instance has the root plus all twenty-eight child references set.
 * Callers that already hold an inflated root call bind directly instead of inflate.
 */
package com.privovio.chipkstockholder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.chipkstockholder.R;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot without knowing this
 * layout's fields; every field is final, so the references cannot change after construction.
 */
public final class FragmentAppCustomGroupSingleBinding implements ViewBinding {
  /**
   * Kept private and typed as ConstraintLayout because bind casts the bound root to that type; it
   * is reachable only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Like every public field here, this is marked NonNull because bind throws before construction
   * if the lookup for it returns null, so code reading these fields needs no null checks.
   */
  @NonNull
  public final View appChipStatusIntroductionTouchView;

  @NonNull
  public final Guideline appCustomGroupSingleContentEndGuideline;

  @NonNull
  public final Guideline appCustomGroupSingleContentStartGuideline;

  @NonNull
  public final Button appCustomGroupSingleEmptySuggestionButton;

  /**
   * A ConstraintLayout Group applies its visibility to all the views it references in the layout,
   * so callers can show or hide that set through this one reference instead of view by view.
   */
  @NonNull
  public final Group appCustomGroupSingleEmptySuggestionGroup;

  @NonNull
  public final TextView appCustomGroupSingleEmptySuggestionTextView;

  @NonNull
  public final Button appCustomGroupSingleLimitEditButton;

  /**
   * Also a Group, so changing its visibility changes the visibility of all the views it references
   * at once.
   */
  @NonNull
  public final Group appCustomGroupSingleLimitGroup;

  @NonNull
  public final TextView appCustomGroupSingleLimitInfoTextView;

  /**
   * Bound as found: no adapter or layout manager is set here, so the caller must attach them
   * before the list can show items.
   */
  @NonNull
  public final RecyclerView appCustomGroupSingleRecyclerView;

  /**
   * A nested container found under the root; the views inside it are still looked up from the root
   * in bind, not from this layout.
   */
  @NonNull
  public final ConstraintLayout appCustomGroupSingleTitleSortContainerConstrainLayout;

  @NonNull
  public final ProgressBar appPageLoadingProgressBar;

  @NonNull
  public final ImageView appStockChipStatusHelpIconImageView;

  @NonNull
  public final ImageView appStockChipStatusInfoTitleSortIconImageView;

  @NonNull
  public final TextView appStockChipStatusInfoTitleTextView;

  @NonNull
  public final View appStockChipStatusInfoTouchView;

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
   * Takes one argument per field, in field declaration order, and bind passes them by position.
   * Adding, removing or reordering a view means changing the field, this parameter list, the
   * assignments and the call in bind together. Otherwise arguments of the same type, such as the
   * several TextViews or ImageViews, could silently land in the wrong field.
   */
  private FragmentAppCustomGroupSingleBinding(@NonNull ConstraintLayout rootView,
      @NonNull View appChipStatusIntroductionTouchView,
      @NonNull Guideline appCustomGroupSingleContentEndGuideline,
      @NonNull Guideline appCustomGroupSingleContentStartGuideline,
      @NonNull Button appCustomGroupSingleEmptySuggestionButton,
      @NonNull Group appCustomGroupSingleEmptySuggestionGroup,
      @NonNull TextView appCustomGroupSingleEmptySuggestionTextView,
      @NonNull Button appCustomGroupSingleLimitEditButton,
      @NonNull Group appCustomGroupSingleLimitGroup,
      @NonNull TextView appCustomGroupSingleLimitInfoTextView,
      @NonNull RecyclerView appCustomGroupSingleRecyclerView,
      @NonNull ConstraintLayout appCustomGroupSingleTitleSortContainerConstrainLayout,
      @NonNull ProgressBar appPageLoadingProgressBar,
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
    // Only stores references; no listener, text or visibility is touched, so the views keep
    // whatever state the layout or earlier code gave them.
    this.rootView = rootView;
    this.appChipStatusIntroductionTouchView = appChipStatusIntroductionTouchView;
    this.appCustomGroupSingleContentEndGuideline = appCustomGroupSingleContentEndGuideline;
    this.appCustomGroupSingleContentStartGuideline = appCustomGroupSingleContentStartGuideline;
    this.appCustomGroupSingleEmptySuggestionButton = appCustomGroupSingleEmptySuggestionButton;
    this.appCustomGroupSingleEmptySuggestionGroup = appCustomGroupSingleEmptySuggestionGroup;
    this.appCustomGroupSingleEmptySuggestionTextView = appCustomGroupSingleEmptySuggestionTextView;
    this.appCustomGroupSingleLimitEditButton = appCustomGroupSingleLimitEditButton;
    this.appCustomGroupSingleLimitGroup = appCustomGroupSingleLimitGroup;
    this.appCustomGroupSingleLimitInfoTextView = appCustomGroupSingleLimitInfoTextView;
    this.appCustomGroupSingleRecyclerView = appCustomGroupSingleRecyclerView;
    this.appCustomGroupSingleTitleSortContainerConstrainLayout = appCustomGroupSingleTitleSortContainerConstrainLayout;
    this.appPageLoadingProgressBar = appPageLoadingProgressBar;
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

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view that was inflated or passed to bind, not a copy or wrapper, so
    // attaching or returning it puts all the bound children on screen.
    return rootView;
  }

  @NonNull
  public static FragmentAppCustomGroupSingleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout_ attributes on the root are not resolved against any
    // container; use the three-argument form when the container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppCustomGroupSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attach, even when attachToParent is true, so the parent is used only
    // to build layout params for the root. The addView call below does the attaching, and bind
    // gets the inflated root rather than the parent that LayoutInflater returns when it attaches
    // itself.
    View root = inflater.inflate(R.layout.fragment_app_custom_group_single, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      // Adds the root as the parent's last child, using the layout params that inflate built from
      // the parent above.
      parent.addView(root);
    }
    // Binding runs after attaching, so if a required view is missing the exception is thrown after
    // the root is already in the parent.
    return bind(root);
  }

  /**
   * Works on any view already inflated from this layout. The view must be a ConstraintLayout and
   * hold every required ID beneath it, or this throws.
   */
  @NonNull
  public static FragmentAppCustomGroupSingleBinding bind(@NonNull View rootView) {
    // Set before each lookup, so when a lookup fails and control leaves the block, it still holds
    // the ID of the view that was missing.
    int id;
    // Labeled block used as an early exit. Each failed lookup breaks out to the error code after
    // the block, and full success reaches the return inside it, so code after the block runs only
    // on failure.
    missingId: {
      id = R.id.app_chip_status_introduction_touch_view;
      // ViewBindings.findChildViewById searches the views beneath rootView and returns null when
      // none has this ID. Its result takes the type of the variable it is assigned to, so a view
      // of another class under this ID fails with a ClassCastException here rather than returning
      // null.
      View appChipStatusIntroductionTouchView = ViewBindings.findChildViewById(rootView, id);
      // Stops at the first missing view and skips the later lookups, so the error names only that
      // ID even when several are absent.
      if (appChipStatusIntroductionTouchView == null) {
        break missingId;
      }

      id = R.id.app_custom_group_single_content_end_guideline;
      // Guidelines never draw anything, but they are still views with IDs, and bind requires them
      // like any other child.
      Guideline appCustomGroupSingleContentEndGuideline = ViewBindings.findChildViewById(rootView, id);
      if (appCustomGroupSingleContentEndGuideline == null) {
        break missingId;
      }

      id = R.id.app_custom_group_single_content_start_guideline;
      Guideline appCustomGroupSingleContentStartGuideline = ViewBindings.findChildViewById(rootView, id);
      if (appCustomGroupSingleContentStartGuideline == null) {
        break missingId;
      }

      id = R.id.app_custom_group_single_empty_suggestion_button;
      Button appCustomGroupSingleEmptySuggestionButton = ViewBindings.findChildViewById(rootView, id);
      if (appCustomGroupSingleEmptySuggestionButton == null) {
        break missingId;
      }

      id = R.id.app_custom_group_single_empty_suggestion_group;
      Group appCustomGroupSingleEmptySuggestionGroup = ViewBindings.findChildViewById(rootView, id);
      if (appCustomGroupSingleEmptySuggestionGroup == null) {
        break missingId;
      }

      id = R.id.app_custom_group_single_empty_suggestion_textView;
      TextView appCustomGroupSingleEmptySuggestionTextView = ViewBindings.findChildViewById(rootView, id);
      if (appCustomGroupSingleEmptySuggestionTextView == null) {
        break missingId;
      }

      id = R.id.app_custom_group_single_limit_edit_button;
      Button appCustomGroupSingleLimitEditButton = ViewBindings.findChildViewById(rootView, id);
      if (appCustomGroupSingleLimitEditButton == null) {
        break missingId;
      }

      id = R.id.app_custom_group_single_limit_group;
      Group appCustomGroupSingleLimitGroup = ViewBindings.findChildViewById(rootView, id);
      // For example, if every view up to this point exists but the limit group does not, id holds
      // R.id.app_custom_group_single_limit_group when this break fires, and the final message
      // names that resource.
      if (appCustomGroupSingleLimitGroup == null) {
        break missingId;
      }

      id = R.id.app_custom_group_single_limit_info_textView;
      TextView appCustomGroupSingleLimitInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (appCustomGroupSingleLimitInfoTextView == null) {
        break missingId;
      }

      id = R.id.app_custom_group_single_recyclerView;
      RecyclerView appCustomGroupSingleRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (appCustomGroupSingleRecyclerView == null) {
        break missingId;
      }

      id = R.id.app_custom_group_single_title_sort_container_constrainLayout;
      ConstraintLayout appCustomGroupSingleTitleSortContainerConstrainLayout = ViewBindings.findChildViewById(rootView, id);
      if (appCustomGroupSingleTitleSortContainerConstrainLayout == null) {
        break missingId;
      }

      id = R.id.app_page_loading_progress_bar;
      ProgressBar appPageLoadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (appPageLoadingProgressBar == null) {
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

      // This is the last of the twenty-eight lookups; only after it succeeds is the binding built.
      id = R.id.app_stock_realtime_info_touch_view;
      View appStockRealtimeInfoTouchView = ViewBindings.findChildViewById(rootView, id);
      if (appStockRealtimeInfoTouchView == null) {
        break missingId;
      }

      // The cast runs only after all lookups succeed, so a root of another type that still
      // contains every ID fails here with a ClassCastException instead of the missing-ID error.
      return new FragmentAppCustomGroupSingleBinding((ConstraintLayout) rootView,
          appChipStatusIntroductionTouchView, appCustomGroupSingleContentEndGuideline,
          appCustomGroupSingleContentStartGuideline, appCustomGroupSingleEmptySuggestionButton,
          appCustomGroupSingleEmptySuggestionGroup, appCustomGroupSingleEmptySuggestionTextView,
          appCustomGroupSingleLimitEditButton, appCustomGroupSingleLimitGroup,
          appCustomGroupSingleLimitInfoTextView, appCustomGroupSingleRecyclerView,
          appCustomGroupSingleTitleSortContainerConstrainLayout, appPageLoadingProgressBar,
          appStockChipStatusHelpIconImageView, appStockChipStatusInfoTitleSortIconImageView,
          appStockChipStatusInfoTitleTextView, appStockChipStatusInfoTouchView,
          appStockHolderInfoTitleEndGuideline, appStockHolderInfoTitleSortIconImageView,
          appStockHolderInfoTitleTextView, appStockHolderInfoTouchView,
          appStockInfoTitleEndGuideline, appStockInfoTitleSortIconImageView,
          appStockInfoTitleTextView, appStockInfoTouchView, appStockRealtimeInfoTitleEndGuideline,
          appStockRealtimeInfoTitleSortIconImageView, appStockRealtimeInfoTitleTextView,
          appStockRealtimeInfoTouchView);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its full resource
    // name, with package, type and entry, so the message is readable. It throws
    // Resources.NotFoundException itself if the ID is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the failure as a NullPointerException whose message is the fixed prefix followed by
    // that resource name, for example the full name of the app_custom_group_single_limit_group
    // entry from the case traced above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
