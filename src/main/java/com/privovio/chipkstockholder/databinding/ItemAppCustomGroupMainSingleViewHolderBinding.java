/*
 * Wraps one inflated item_app_custom_group_main_single_view_holder layout and exposes its eleven
 * required children as final fields, so callers reach them without repeating id lookups. Both
 * inflate overloads build the view tree and pass it to bind. bind looks up every child by id and
 * then either builds the object through the private constructor or throws, naming the first id it
 * could not find. Once built, the object holds no state that can change, and getRoot hands back
 * the layout root for whatever container shows it.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.chipkstockholder.R;

public final class ItemAppCustomGroupMainSingleViewHolderBinding implements ViewBinding {
    /**
     * Kept private and reached through getRoot; its type is ConstraintLayout because bind casts
     * the root view to that class before storing it.
     */
    @NonNull
    private final ConstraintLayout rootView;
    
    @NonNull
    public final TextView appChangeAndChangeRateTextView;
    
    @NonNull
    public final TextView appChipStatusTextView;
    
    @NonNull
    public final TextView appCommKeyTextView;
    
    @NonNull
    public final TextView appCommNameTextView;
    
    @NonNull
    public final TextView appDealPriceTextView;
    
    /**
     * Held as a plain View rather than a TextView, so only generic View operations are available
     * on it without a cast.
     */
    @NonNull
    public final View appFlashView;
    
    /**
     * A guideline draws nothing, but bind still requires it, so removing it from the layout makes
     * every bind call throw.
     */
    @NonNull
    public final Guideline appStockHolderInfoEndGuideline;
    
    @NonNull
    public final TextView appStockHolderNearOneWeekChangeTextView;
    
    @NonNull
    public final TextView appStockHolderTextView;
    
    @NonNull
    public final Guideline appStockKeyNameEndGuideline;
    
    @NonNull
    public final Guideline appStockRealtimeInfoEndGuideline;
    
    /**
     * Private so that instances come only from bind, which has already checked every argument for
     * null before calling here.
     */
    private ItemAppCustomGroupMainSingleViewHolderBinding(@NonNull ConstraintLayout rootView, @NonNull TextView appChangeAndChangeRateTextView, @NonNull TextView appChipStatusTextView, @NonNull TextView appCommKeyTextView, @NonNull TextView appCommNameTextView, @NonNull TextView appDealPriceTextView, @NonNull View appFlashView, @NonNull Guideline appStockHolderInfoEndGuideline, @NonNull TextView appStockHolderNearOneWeekChangeTextView, @NonNull TextView appStockHolderTextView, @NonNull Guideline appStockKeyNameEndGuideline, @NonNull Guideline appStockRealtimeInfoEndGuideline) {
        this.rootView = rootView;
        this.appChangeAndChangeRateTextView = appChangeAndChangeRateTextView;
        this.appChipStatusTextView = appChipStatusTextView;
        this.appCommKeyTextView = appCommKeyTextView;
        this.appCommNameTextView = appCommNameTextView;
        this.appDealPriceTextView = appDealPriceTextView;
        this.appFlashView = appFlashView;
        this.appStockHolderInfoEndGuideline = appStockHolderInfoEndGuideline;
        this.appStockHolderNearOneWeekChangeTextView = appStockHolderNearOneWeekChangeTextView;
        this.appStockHolderTextView = appStockHolderTextView;
        this.appStockKeyNameEndGuideline = appStockKeyNameEndGuideline;
        this.appStockRealtimeInfoEndGuideline = appStockRealtimeInfoEndGuideline;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // The root is fixed at construction, so every call returns the same view.
        return rootView;
    }

    @NonNull
    public static ItemAppCustomGroupMainSingleViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater does not turn the root's layout_ attributes into layout
        // params, so the caller must attach the view and give it params itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemAppCustomGroupMainSingleViewHolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params from the root's
        // attributes; false keeps the inflater from attaching the view, so the call returns the
        // item root and not the parent.
        View root = inflater.inflate(R.layout.item_app_custom_group_main_single_view_holder, parent, false);
        if (attachToParent) {
            // Attaching happens by hand after inflation; a true attachToParent therefore needs a
            // non-null parent.
            parent.addView(root);
        }
        // Runs the id checks on the fresh tree, so a layout that lacks any required child fails at
        // inflation time rather than on first use.
        return bind(root);
    }

    /**
     * Accepts any inflated view whose tree holds all eleven ids, not only views made by inflate.
     * The root itself must be a ConstraintLayout, or the cast on construction throws
     * ClassCastException.
     */
    @NonNull
    public static ItemAppCustomGroupMainSingleViewHolderBinding bind(@NonNull View rootView) {
        // The first missing child view breaks out of the block and its id is reported.
        int id;
        // id is reassigned before each lookup, so after a break it holds exactly the id that came
        // back null. For example, if the change text view is found but app_chip_status_textView is
        // not, the search stops at the second lookup and that id is reported.
        missingId: {
            id = R.id.app_change_and_change_rate_textView;
            // findChildViewById searches the views under rootView and returns null when none
            // carries the id. The result is cast to the declared type, so a view of another class
            // under this id fails with ClassCastException instead.
            TextView appChangeAndChangeRateTextView = ViewBindings.findChildViewById(rootView, id);
            if (appChangeAndChangeRateTextView == null) {
                break missingId;
            }

            id = R.id.app_chip_status_textView;
            TextView appChipStatusTextView = ViewBindings.findChildViewById(rootView, id);
            if (appChipStatusTextView == null) {
                break missingId;
            }

            id = R.id.app_commKey_textView;
            TextView appCommKeyTextView = ViewBindings.findChildViewById(rootView, id);
            if (appCommKeyTextView == null) {
                break missingId;
            }

            id = R.id.app_commName_textView;
            TextView appCommNameTextView = ViewBindings.findChildViewById(rootView, id);
            if (appCommNameTextView == null) {
                break missingId;
            }

            id = R.id.app_deal_price_textView;
            TextView appDealPriceTextView = ViewBindings.findChildViewById(rootView, id);
            if (appDealPriceTextView == null) {
                break missingId;
            }

            id = R.id.app_flash_view;
            View appFlashView = ViewBindings.findChildViewById(rootView, id);
            if (appFlashView == null) {
                break missingId;
            }

            id = R.id.app_stock_holder_info_end_guideline;
            Guideline appStockHolderInfoEndGuideline = ViewBindings.findChildViewById(rootView, id);
            if (appStockHolderInfoEndGuideline == null) {
                break missingId;
            }

            id = R.id.app_stock_holder_near_one_week_change_textView;
            TextView appStockHolderNearOneWeekChangeTextView = ViewBindings.findChildViewById(rootView, id);
            if (appStockHolderNearOneWeekChangeTextView == null) {
                break missingId;
            }

            id = R.id.app_stock_holder_textView;
            TextView appStockHolderTextView = ViewBindings.findChildViewById(rootView, id);
            if (appStockHolderTextView == null) {
                break missingId;
            }

            id = R.id.app_stock_key_name_end_guideline;
            Guideline appStockKeyNameEndGuideline = ViewBindings.findChildViewById(rootView, id);
            if (appStockKeyNameEndGuideline == null) {
                break missingId;
            }

            id = R.id.app_stock_realtime_info_end_guideline;
            Guideline appStockRealtimeInfoEndGuideline = ViewBindings.findChildViewById(rootView, id);
            if (appStockRealtimeInfoEndGuideline == null) {
                break missingId;
            }

            // Reached only after all eleven lookups succeed. The argument order must match the
            // constructor, because several parameters share the type TextView or Guideline and a
            // swap would still compile.
            return new ItemAppCustomGroupMainSingleViewHolderBinding((ConstraintLayout) rootView, appChangeAndChangeRateTextView, appChipStatusTextView, appCommKeyTextView, appCommNameTextView, appDealPriceTextView, appFlashView, appStockHolderInfoEndGuideline, appStockHolderNearOneWeekChangeTextView, appStockHolderTextView, appStockKeyNameEndGuideline, appStockRealtimeInfoEndGuideline);
        }
        // getResourceName yields the full package:type/entry name, so the message names the layout
        // id rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
