/*
 * Binds the dialog layout to typed fields. inflate creates the view tree, and bind looks up every
 * required child by id. bind either builds the binding or throws an error naming the first missing
 * id. The constructor is private, so every instance has passed that check, which is what lets each
 * field be @NonNull.
 */
package com.privovio.publicfeature.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.privovio.publicfeature.ui.R;

/**
 * Binding for public_feature_dialog_style: a LinearLayout root holding the dialog's title,
 * message, three image places, the two places of the positive button and the negative and
 * neutral buttons, all required.
 */
public final class PublicFeatureDialogStyleBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, which returns it as the LinearLayout it was
     * cast to in bind.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView bottomImageView;

    @NonNull
    public final TextView messageTextView;

    @NonNull
    public final ImageView middleImageView;

    @NonNull
    public final MaterialButton negativeMaterialButton;

    @NonNull
    public final MaterialButton neutralMaterialButton;

    /**
     * The positive button has two containers, this one and positiveTopFrameLayout, and both must
     * exist in the layout for bind to succeed.
     */
    @NonNull
    public final FrameLayout positiveFrameLayout;

    @NonNull
    public final FrameLayout positiveTopFrameLayout;

    @NonNull
    public final Space space;

    @NonNull
    public final TextView titleTextView;

    @NonNull
    public final ImageView topImageView;

    /**
     * Only bind calls this, after every lookup has returned a view, so no argument is null here.
     */
    private PublicFeatureDialogStyleBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView bottomImageView, @NonNull TextView messageTextView,
            @NonNull ImageView middleImageView, @NonNull MaterialButton negativeMaterialButton,
            @NonNull MaterialButton neutralMaterialButton, @NonNull FrameLayout positiveFrameLayout,
            @NonNull FrameLayout positiveTopFrameLayout, @NonNull Space space,
            @NonNull TextView titleTextView, @NonNull ImageView topImageView) {
        this.rootView = rootView;
        this.bottomImageView = bottomImageView;
        this.messageTextView = messageTextView;
        this.middleImageView = middleImageView;
        this.negativeMaterialButton = negativeMaterialButton;
        this.neutralMaterialButton = neutralMaterialButton;
        this.positiveFrameLayout = positiveFrameLayout;
        this.positiveTopFrameLayout = positiveTopFrameLayout;
        this.space = space;
        this.titleTextView = titleTextView;
        this.topImageView = topImageView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and does not attach, so the root has no parent until the caller adds
     * it somewhere.
     */
    @NonNull
    public static PublicFeatureDialogStyleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PublicFeatureDialogStyleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching, so inflate returns the layout's
        // own root rather than parent, which is what bind needs. Attaching is done by hand below.
        View root = inflater.inflate(R.layout.public_feature_dialog_style, parent, false);
        // When attachToParent is true, parent must be non-null or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks the required views in a fixed order, and the first missing one decides the error
     * message even if later ones are missing too.
     */
    @NonNull
    public static PublicFeatureDialogStyleBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // Each failed lookup breaks out of this labeled block with id still holding the missing
        // view's id, which the code after the block reads.
        missingId: {
            id = R.id.bottom_image_view;
            ImageView bottomImageView = ViewBindings.findChildViewById(rootView, id);
            if (bottomImageView == null) {
                break missingId;
            }

            id = R.id.message_text_view;
            TextView messageTextView = ViewBindings.findChildViewById(rootView, id);
            if (messageTextView == null) {
                break missingId;
            }

            id = R.id.middle_image_view;
            ImageView middleImageView = ViewBindings.findChildViewById(rootView, id);
            if (middleImageView == null) {
                break missingId;
            }

            id = R.id.negative_material_button;
            MaterialButton negativeMaterialButton = ViewBindings.findChildViewById(rootView, id);
            if (negativeMaterialButton == null) {
                break missingId;
            }

            id = R.id.neutral_material_button;
            MaterialButton neutralMaterialButton = ViewBindings.findChildViewById(rootView, id);
            if (neutralMaterialButton == null) {
                break missingId;
            }

            id = R.id.positive_frame_layout;
            FrameLayout positiveFrameLayout = ViewBindings.findChildViewById(rootView, id);
            if (positiveFrameLayout == null) {
                break missingId;
            }

            id = R.id.positive_top_frame_layout;
            FrameLayout positiveTopFrameLayout = ViewBindings.findChildViewById(rootView, id);
            if (positiveTopFrameLayout == null) {
                break missingId;
            }

            id = R.id.space;
            Space space = ViewBindings.findChildViewById(rootView, id);
            if (space == null) {
                break missingId;
            }

            id = R.id.title_text_view;
            TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) {
                break missingId;
            }

            id = R.id.top_image_view;
            ImageView topImageView = ViewBindings.findChildViewById(rootView, id);
            if (topImageView == null) {
                break missingId;
            }

            // Reached only when all ten lookups succeeded. The cast throws ClassCastException if
            // the given root is not a LinearLayout.
            return new PublicFeatureDialogStyleBinding((LinearLayout) rootView, bottomImageView,
                    messageTextView, middleImageView, negativeMaterialButton, neutralMaterialButton,
                    positiveFrameLayout, positiveTopFrameLayout, space, titleTextView, topImageView);
        }
        // getResourceName gives the full package:type/entry name of id, so the message names the
        // view that is absent from the layout.
        String missingId = rootView.getResources().getResourceName(id);
        // bind never returns null: a missing view surfaces as a NullPointerException carrying that
        // name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
