/*
 * Wraps one inflated item_chip_chip_status_introduction_detail_view_holder layout, whose
 * ConstraintLayout root must contain four children: a guideline, two text views and a plain View.
 * inflate builds the tree and passes it to bind. bind looks up each id in order and builds the
 * wrapper only when all four are found; otherwise it throws, naming the first absent id. The
 * fields are final, so an instance is fixed once built.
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

public final class ItemChipChipStatusIntroductionDetailViewHolderBinding implements ViewBinding {
    /**
     * Private root exposed through getRoot; bind's cast sets its type as ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;
    
    @NonNull
    public final Guideline appChipStatusItemContentStartGuideline;
    
    @NonNull
    public final TextView appChipStatusItemContentTextView;
    
    /**
     * Held as a plain View, so only generic View operations apply to it without a cast.
     */
    @NonNull
    public final View appChipStatusItemInfoStartIndicatorView;
    
    @NonNull
    public final TextView appChipStatusItemInfoTextView;
    
    /**
     * Private, so every instance has passed bind's null checks.
     */
    private ItemChipChipStatusIntroductionDetailViewHolderBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline appChipStatusItemContentStartGuideline, @NonNull TextView appChipStatusItemContentTextView, @NonNull View appChipStatusItemInfoStartIndicatorView, @NonNull TextView appChipStatusItemInfoTextView) {
        this.rootView = rootView;
        this.appChipStatusItemContentStartGuideline = appChipStatusItemContentStartGuideline;
        this.appChipStatusItemContentTextView = appChipStatusItemContentTextView;
        this.appChipStatusItemInfoStartIndicatorView = appChipStatusItemInfoStartIndicatorView;
        this.appChipStatusItemInfoTextView = appChipStatusItemInfoTextView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemChipChipStatusIntroductionDetailViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes produce no layout params; the caller
        // attaches the view and supplies them.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemChipChipStatusIntroductionDetailViewHolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent serves only for layout params; false keeps the inflater from attaching, so
        // root is the item view itself.
        View root = inflater.inflate(R.layout.item_chip_chip_status_introduction_detail_view_holder, parent, false);
        if (attachToParent) {
            // Manual attach after inflation; attachToParent set to true needs a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any tree containing the four ids. The root must be a ConstraintLayout, or the cast
     * on construction throws ClassCastException.
     */
    @NonNull
    public static ItemChipChipStatusIntroductionDetailViewHolderBinding bind(@NonNull View rootView) {
        // The first missing child view breaks out of the block and its id is reported.
        int id;
        // id holds the lookup in progress. For example, if the guideline and content text view
        // resolve but the indicator view does not, the break leaves id as
        // app_chip_status_item_info_start_indicator_view.
        missingId: {
            id = R.id.app_chip_status_item_content_start_guideline;
            // A guideline draws nothing, yet it is checked like the visible children, so dropping
            // it from the layout makes bind throw.
            Guideline appChipStatusItemContentStartGuideline = ViewBindings.findChildViewById(rootView, id);
            if (appChipStatusItemContentStartGuideline == null) {
                break missingId;
            }

            id = R.id.app_chip_status_item_content_textView;
            TextView appChipStatusItemContentTextView = ViewBindings.findChildViewById(rootView, id);
            if (appChipStatusItemContentTextView == null) {
                break missingId;
            }

            id = R.id.app_chip_status_item_info_start_indicator_view;
            View appChipStatusItemInfoStartIndicatorView = ViewBindings.findChildViewById(rootView, id);
            if (appChipStatusItemInfoStartIndicatorView == null) {
                break missingId;
            }

            id = R.id.app_chip_status_item_info_textView;
            TextView appChipStatusItemInfoTextView = ViewBindings.findChildViewById(rootView, id);
            if (appChipStatusItemInfoTextView == null) {
                break missingId;
            }

            // Reached only after all four lookups succeed. The two TextView arguments share a
            // type, so the compiler does not catch their order against the constructor.
            return new ItemChipChipStatusIntroductionDetailViewHolderBinding((ConstraintLayout) rootView, appChipStatusItemContentStartGuideline, appChipStatusItemContentTextView, appChipStatusItemInfoStartIndicatorView, appChipStatusItemInfoTextView);
        }
        // The full resource name tells which child is absent, where the integer id alone would
        // not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
