/*
 * Wraps one inflated item_app_pick_stock_single_view_holder layout and exposes its eleven required
 * children as final fields. Those children use the same ids and field names as the custom-group
 * item binding, so code that fills one row can mirror the other. inflate builds the tree and
 * passes it to bind. bind resolves each id in a fixed order and either returns a fully populated
 * instance or throws, naming the first id it could not resolve. After construction nothing in the
 * object changes.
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

public final class ItemAppPickStockSingleViewHolderBinding implements ViewBinding {
    /**
     * Private root reached through getRoot; its ConstraintLayout type comes from the cast in bind.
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
     * Declared as a plain View, so callers get only generic View methods on it without casting.
     */
    @NonNull
    public final View appFlashView;
    
    /**
     * This and the other two guidelines draw nothing, yet bind treats them like any visible child;
     * removing one from the layout makes bind always throw.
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
     * Private, so the only path to an instance is bind, after every argument has been checked for
     * null.
     */
    private ItemAppPickStockSingleViewHolderBinding(@NonNull ConstraintLayout rootView, @NonNull TextView appChangeAndChangeRateTextView, @NonNull TextView appChipStatusTextView, @NonNull TextView appCommKeyTextView, @NonNull TextView appCommNameTextView, @NonNull TextView appDealPriceTextView, @NonNull View appFlashView, @NonNull Guideline appStockHolderInfoEndGuideline, @NonNull TextView appStockHolderNearOneWeekChangeTextView, @NonNull TextView appStockHolderTextView, @NonNull Guideline appStockKeyNameEndGuideline, @NonNull Guideline appStockRealtimeInfoEndGuideline) {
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
        // Returns the same view for the instance's whole life.
        return rootView;
    }

    @NonNull
    public static ItemAppPickStockSingleViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the inflater skips turning the root's layout_ attributes into layout
        // params; the caller must attach the view and set params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemAppPickStockSingleViewHolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the inflater derive layout params; false keeps it from attaching, so
        // the call returns the item root rather than the parent.
        View root = inflater.inflate(R.layout.item_app_pick_stock_single_view_holder, parent, false);
        if (attachToParent) {
            // Attachment is done by hand after inflation, which requires a non-null parent
            // whenever attachToParent is true.
            parent.addView(root);
        }
        // Validates the new tree at once, so a layout missing any required id fails here and not
        // on first use.
        return bind(root);
    }

    /**
     * Usable on any inflated tree holding all eleven ids. A root that is not a ConstraintLayout
     * ends in ClassCastException at construction.
     */
    @NonNull
    public static ItemAppPickStockSingleViewHolderBinding bind(@NonNull View rootView) {
        // The first missing child view breaks out of the block and its id is reported.
        int id;
        // id is set before each lookup, so after a break it names the failed one. For example, if
        // the first four text views resolve but app_deal_price_textView does not, the break
        // happens at the fifth lookup and that id is reported.
        missingId: {
            id = R.id.app_change_and_change_rate_textView;
            // findChildViewById looks under rootView and returns null when nothing has the id. A
            // view of a different class under the id fails the assignment's cast rather than
            // returning null.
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

            // Reached only when all eleven lookups return non-null. Many parameters share the type
            // TextView or Guideline, so a reordered argument here would compile and bind the wrong
            // view.
            return new ItemAppPickStockSingleViewHolderBinding((ConstraintLayout) rootView, appChangeAndChangeRateTextView, appChipStatusTextView, appCommKeyTextView, appCommNameTextView, appDealPriceTextView, appFlashView, appStockHolderInfoEndGuideline, appStockHolderNearOneWeekChangeTextView, appStockHolderTextView, appStockKeyNameEndGuideline, appStockRealtimeInfoEndGuideline);
        }
        // getResourceName gives the package:type/entry form, so the message names the exact layout
        // id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
