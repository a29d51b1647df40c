/*
 * Wraps one inflated item_market_trend layout and holds its six required children: three text
 * views, a plain View and two guidelines. inflate builds the tree and hands it to bind. bind
 * resolves each id in sequence and returns a populated instance only when all six exist; otherwise
 * it throws, naming the first missing id. Nothing in the object changes after construction.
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

public final class ItemMarketTrendBinding implements ViewBinding {
    /**
     * Private root reached through getRoot; the cast in bind makes it a ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView closePriceTextView;

    @NonNull
    public final TextView commodityNameTextView;

    /**
     * Typed as a plain View, so callers get only generic View methods without casting.
     */
    @NonNull
    public final View flashView;

    /**
     * guideline17 and guideline18 draw nothing, but bind requires both, so either one missing from
     * the layout fails every bind.
     */
    @NonNull
    public final Guideline guideline17;

    @NonNull
    public final Guideline guideline18;

    @NonNull
    public final TextView priceChangeTextView;

    /**
     * Private, so instances come only from bind after every argument has been checked for null.
     */
    private ItemMarketTrendBinding(@NonNull ConstraintLayout rootView, @NonNull TextView closePriceTextView, @NonNull TextView commodityNameTextView, @NonNull View flashView, @NonNull Guideline guideline17, @NonNull Guideline guideline18, @NonNull TextView priceChangeTextView) {
        this.rootView = rootView;
        this.closePriceTextView = closePriceTextView;
        this.commodityNameTextView = commodityNameTextView;
        this.flashView = flashView;
        this.guideline17 = guideline17;
        this.guideline18 = guideline18;
        this.priceChangeTextView = priceChangeTextView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMarketTrendBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent means the root's layout_ attributes are not turned into layout params; the
        // caller must attach the view and set them.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMarketTrendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent informs layout params only; false stops attachment, so the returned view is the
        // item root.
        View root = inflater.inflate(R.layout.item_market_trend, parent, false);
        if (attachToParent) {
            // Attachment after inflation is manual and needs a non-null parent when the flag is
            // true.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any tree holding the six ids; a root that is not a ConstraintLayout throws
     * ClassCastException at construction.
     */
    @NonNull
    public static ItemMarketTrendBinding bind(@NonNull View rootView) {
        // The first missing child view breaks out of the block and its id is reported.
        int id;
        // id tracks the current lookup. For example, with close_price_textView and
        // commodity_name_textView present but flash_view absent, the third check breaks and
        // flash_view is reported.
        missingId: {
            id = R.id.close_price_textView;
            TextView closePriceTextView = ViewBindings.findChildViewById(rootView, id);
            if (closePriceTextView == null) {
                break missingId;
            }

            id = R.id.commodity_name_textView;
            TextView commodityNameTextView = ViewBindings.findChildViewById(rootView, id);
            if (commodityNameTextView == null) {
                break missingId;
            }

            id = R.id.flash_view;
            View flashView = ViewBindings.findChildViewById(rootView, id);
            if (flashView == null) {
                break missingId;
            }

            id = R.id.guideline17;
            Guideline guideline17 = ViewBindings.findChildViewById(rootView, id);
            if (guideline17 == null) {
                break missingId;
            }

            id = R.id.guideline18;
            Guideline guideline18 = ViewBindings.findChildViewById(rootView, id);
            if (guideline18 == null) {
                break missingId;
            }

            id = R.id.price_change_textView;
            TextView priceChangeTextView = ViewBindings.findChildViewById(rootView, id);
            if (priceChangeTextView == null) {
                break missingId;
            }

            // Reached only when all six lookups succeed. The two Guideline and three TextView
            // arguments depend on matching the constructor's order.
            return new ItemMarketTrendBinding((ConstraintLayout) rootView, closePriceTextView, commodityNameTextView, flashView, guideline17, guideline18, priceChangeTextView);
        }
        // The package:type/entry name from getResourceName identifies the missing child in the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
